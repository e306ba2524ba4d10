/*
 * Bean adding a question popularity and value type to a code.
 */
package com.obvatra.wquiz.bean;

public class Attribute extends AbstractBean {

	public int questionPopularity;

	public AttributeType attributeType;

}
