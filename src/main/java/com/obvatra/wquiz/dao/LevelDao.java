/*
 * Level lookup by code or position via the base class.
 */
package com.obvatra.wquiz.dao;

import com.obvatra.wquiz.bean.Level;

import java.util.List;

public class LevelDao extends AbstractDao<Level> {
    public LevelDao(List<Level> levels) {
        super(levels);
    }
}
