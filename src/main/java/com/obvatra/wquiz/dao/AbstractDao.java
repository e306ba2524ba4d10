/*
 * Keeps the given list and a map from each bean's code, for lookup by code or by position.
 */
package com.obvatra.wquiz.dao;

import com.obvatra.wquiz.bean.AbstractBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains one object per a code
 */
public class AbstractDao<T extends AbstractBean> {
    private Map<String, T> map = new HashMap<String, T>();

    private List<T> list;

    public AbstractDao(List<T> list) {
        this.list = list;
        for (T bean : list) {
            // A later bean with a repeated code replaces the earlier one in the map, though both
            // stay in the list.
            map.put(bean.code, bean);
        }
    }

    public T findByKey(String code) {
        return map.get(code);
    }

    public T findByIndex(int index) {
        return list.get(index);
    }

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return list.size();

    }
}
