/*
 * Attribute lookup by code or position, relying on the base class indexing.
 */
package com.obvatra.wquiz.dao;

import com.obvatra.wquiz.bean.Attribute;

import java.util.List;

public class AttributeDao extends AbstractDao<Attribute> {

    public AttributeDao(List<Attribute> attributes) {
        super(attributes);
    }
}
