/*
 * Passes country lookups to the CountryDao set through setCountryDao, and forms a country's string
 * resource name from its code.
 */
package com.obvatra.wquiz.service;

import com.obvatra.wquiz.bean.Country;
import com.obvatra.wquiz.dao.CountryDao;

import java.util.List;

public class CountryService {
    private CountryDao countryDao;

    public void setCountryDao(CountryDao dao) {
        countryDao = dao;
    }

    public Country getCountryByIndex(int countryIndex) {
        return countryDao.findByIndex(countryIndex);
    }

    public List<Country> getCountries() {
        return countryDao.getList();
    }

    /**
     * For example, "usa" becomes "country_usa".
     */
    public String getCountryResourceNameByCode(String countryCode) {
        return "country_"+countryCode;
    }

}
