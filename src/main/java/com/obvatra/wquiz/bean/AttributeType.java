/*
 * Enumerates the four value kinds an Attribute or Question can carry.
 */
package com.obvatra.wquiz.bean;

public enum AttributeType {

    INT,
    REAL,
    BOOLEAN,
    REAL_LOWER_WIN
}
