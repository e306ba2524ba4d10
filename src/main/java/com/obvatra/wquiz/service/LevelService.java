/*
 * Level lookups through the LevelDao, plus string resource names for level titles and missions
 * keyed by country and 1-based level number.
 */
package com.obvatra.wquiz.service;

import com.obvatra.wquiz.bean.Level;
import com.obvatra.wquiz.dao.LevelDao;

import java.util.List;

public class LevelService {

	private LevelDao levelDao;

	public void setLevelDao(LevelDao levelDao) {
		this.levelDao = levelDao;
	}

	private String getCountryInfix(String countryCode) {
		// "china" is mapped to "japan", so both countries share resources; for example, ("china",
		// 2) gives "level_japan_2".
		return countryCode.replace("china", "japan");
	}

	public String getLevelResourceName(String countryCode, int level) {
		return "level_"+getCountryInfix(countryCode)+"_"+level;
	}

	public List<Level> getLevels() {
		return levelDao.getList();
	}

	public Level getLevel(int number) {
		// Level numbers are 1-based, while the DAO index is 0-based.
		return levelDao.findByIndex(number-1);
	}

	public String getMissionResourceId(String country, int levelNumber) {
		return "mission_"+getCountryInfix(country)+"_"+levelNumber;
	}
}
