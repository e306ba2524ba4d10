/*
 * Holds two int fields, itemFrom and itemTo, with no behavior.
 */
package com.obvatra.wquiz.bean;

public class Transition {

	public int itemFrom;
	public int itemTo;

}
