/*
 * Base class giving each bean one public string code field.
 */
package com.obvatra.wquiz.bean;

public class AbstractBean {

	public String code;

}
