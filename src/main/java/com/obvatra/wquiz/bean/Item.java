package com.obvatra.wquiz.bean;

import java.util.Map;

public class Item extends AbstractBean {

	public String countryCode;
	
	public int id;
	
	public int popularity;

	/**
	 * Maps a string key to an untyped value.
	 */
	public Map<String, Object> values;

}
