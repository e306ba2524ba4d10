/*
 * Country lookup by code or position, relying on the base class indexing.
 */
package com.obvatra.wquiz.dao;

import com.obvatra.wquiz.bean.Country;

import java.util.List;

public class CountryDao extends AbstractDao<Country> {
    public CountryDao(List<Country> countries) {
        super(countries);
    }
}
