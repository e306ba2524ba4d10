/*
 * Keeps per-country progress in memory as a list of LevelScore, where position k-1 holds level k.
 * The map is static, so all instances share it, while maxLevel belongs to each instance. The level
 * right after the last recorded one is open and later ones are locked. levelFinished stores a
 * result only when it improves on the stored one.
 */
package com.obvatra.wquiz.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelStateService {

	private static Map<String, List<LevelScore>> scores = new HashMap<String, List<LevelScore>>();
	private int maxLevel;

	public LevelStateService(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	/**
	 * levelIndex is 1-based and must be at most size+1. It appends when it is exactly the next
	 * level and otherwise replaces the existing entry in place.
	 */
	private void addLevelScore(int levelIndex, LevelScore levelScore, String country) {
		List<LevelScore> countryScores = getCountryScores(country);
		if (levelIndex - 1 == countryScores.size()) {
			countryScores.add(levelScore);
		} else {
			countryScores.remove(levelIndex - 1);
			countryScores.add(levelIndex - 1, levelScore);
		}
	}
	
	private List<LevelScore> getCountryScores(String country) {
		List<LevelScore> res = scores.get(country);
		if (res == null) {
			res = new ArrayList<LevelScore>();
			scores.put(country, res);
		}
		return res;
	}

	/**
	 * Stars are the sum of lives over the recorded levels; for example, lives 3, 2 and 1 give 6.
	 */
	public int getStarCount(String country) {
		int res = 0;
		List<LevelScore> countryScores = getCountryScores(country);
		if (countryScores != null) {
			for (LevelScore levelScore : countryScores) {
				res += levelScore.lives;
			}
		}
		return res;
	}

	/**
	 * Stores the result if the level was not yet passed or more lives were kept, and reports
	 * whether it stored. For example, with 2 lives stored, finishing with 2 returns false and
	 * finishing with 3 returns true.
	 */
	public boolean levelFinished(int levelIndex, int lives, String country) {
		LevelScore prevLevelScore = getLevelScore(country, levelIndex);
		boolean res;
		if (!prevLevelScore.isPassed || prevLevelScore.lives < lives) {
			LevelScore levelScore = createPassedLevelScore(lives);
			addLevelScore(levelIndex, levelScore, country);
			res=true;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * For a list of size 2, levels 1 and 2 return their stored entries, level 3 returns a fresh
	 * unlocked, unpassed score, and level 4 or above returns a locked one.
	 */
	public LevelScore getLevelScore(String country, int levelIndex) {
		List<LevelScore> list = getCountryScores(country);
		LevelScore levelScore;
		if (list.size() >= levelIndex) {
			levelScore = list.get(levelIndex - 1);
		} else if (list.size() == levelIndex - 1) {
			levelScore = new LevelScore();
			levelScore.isPassed = false;
			levelScore.isLocked = false;
		} else {
			levelScore = new LevelScore();
			levelScore.isPassed = false; 
			levelScore.isLocked = true;
		}
		return levelScore;
	}

	private LevelScore createPassedLevelScore(int lives) {
		LevelScore levelScore = new LevelScore();
		levelScore.isPassed = true;
		levelScore.isLocked = false;
		levelScore.lives = lives;
		return levelScore;
	}

	public boolean isCountryLevelsFinished(String country) {
		// True only once an entry for maxLevel has been recorded as passed.
		LevelScore lastLevelScore = getLevelScore(country, maxLevel);
		return lastLevelScore.isPassed;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter the saved progress.
	 */
	public List<LevelScore> getCountyScores(String country) {
		List<LevelScore> res = scores.get(country);
		if (res == null) {
			res = new ArrayList<LevelScore>();
			scores.put(country, res);
		}
		return res;
	} 
}
