package com.obvatra.wquiz.bean;

import java.util.Map;

public class Item extends AbstractBean {

	public String countryCode;
	
	public int id;
	
	public int popularity;

	/**
	 * Maps an attribute code, or "tier", to the item's value.
	 */
	public Map<String, Double> values;

}
