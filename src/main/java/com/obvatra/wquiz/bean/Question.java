/*
 * Plain holder of question text, its unit and attribute type.
 */
package com.obvatra.wquiz.bean;

public class Question {

    public String text;
    public String unit;
    public AttributeType attributeType;

}
