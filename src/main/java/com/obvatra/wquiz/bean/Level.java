/*
 * Bean with a level's question and option counts plus popularity minimums.
 */
package com.obvatra.wquiz.bean;

public class Level extends AbstractBean {
	
	public int questionCount;
	
	public int optionCount;
	
	public int minQuestionPopularity;
	
	public int minItemPopularity;
}
