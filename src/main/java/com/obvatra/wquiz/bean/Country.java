/*
 * Bean holding a code, ranks version, blocked flag and integer fact list.
 */
package com.obvatra.wquiz.bean;

import java.util.List;

public class Country extends AbstractBean {

    public int ranksVersion;
    public boolean blocked;
    public List<Integer> facts;

}
