/*
 * Keeps the quiz player's progress and settings in memory and mirrors them to a private
 * SharedPreferences file named by PREF_NAME. readState loads the language, hints, current country,
 * endless record, multiplayer counts, each country's current level and the stored level scores. It
 * replays those scores into LevelStateService, which then answers star, pass and finish queries.
 * Setters write to preferences straight away, and levelFinished advances the level, stores better
 * scores and tracks a run of perfect levels. calcScore and getLevelsCompletion sum up progress
 * across the country codes supplied by CountryService.
 */
package com.obvatra.wquiz.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.obvatra.wquiz.bean.Country;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StateService {

	private static final String PREF_HINTS = "hints";
	private static final String PREF_SCORE = "score";
	private static final String PREF_LANGUAGE = "language";
	private static final String PREF_CURRENT_LEVEL = "currentlevel";
	private static final String PREF_CURRENT_COUNTRY = "currentcountry";
	private static final String PREF_NAME = "state";

	private static final String PREF_ENDLESS = "endless";
	private static final String PREF_MULTIPLAYER_OPTION_COUNT_NAME = "multiPlayer_option_count";
	private static final String PREF_MULTIPLAYER_QUESTION_COUNT_NAME = "multiPlayer_question_count";
	private static final String PREF_MY_TANK = "tank";

	/**
	 * Static, so every StateService instance shares the same per-country current levels; keyed by
	 * country code and filled for each code in countries by readState.
	 */
	private static Map<String, Integer> currentLevels = new HashMap<String, Integer>();
	private String currentCountry;

	private LevelStateService levelStateService;
	private LevelService levelService;
	private CountryService countryService;
	/**
	 * Country codes taken once from CountryService in the constructor; readState and
	 * getLevelsCompletion iterate this set, while calcScore asks CountryService again.
	 */
	private Set<String> countries;

	private int multiPlayerQuestionCount;
	private int multiPlayerOptionCount;
	/**
	 * Held only in memory; unlike the other multiplayer values it is never written to preferences.
	 */
	private int multiPlayerLevel;
	private final Context context;
	private int endlessRecord = 0;
	private String language = null;
	/**
	 * Starts at 10, but readState replaces it with the stored value and falls back to 0 when
	 * nothing was saved.
	 */
	private int hintsCount = 10;
	/**
	 * Length of the current run of perfect (score 3) levels, with the last level of that run
	 * below; both live only in memory and are reset by a failed level.
	 */
	private int levelWithoutMistakeCounter = 0;
	private int lastLevelWithoutMistake = 0;
	private static final String PREF_HINTS_LAST_DATE = "hints_last_date";

	public StateService(Context context, CountryService countryService,
			LevelService levelService) {
		this.context = context;
		this.countryService = countryService;
		countries = getCountries();
		this.levelService = levelService;
		// levelService must be set before this line because getMaxLevel reads its level list to
		// size the LevelStateService.
		levelStateService = new LevelStateService(getMaxLevel());
	}

	/**
	 * Unboxing throws NullPointerException when the map has no entry for the current country, so
	 * readState or setCurrentLevel must have stored one first.
	 */
	public int getCurrentLevel() {
		return currentLevels.get(currentCountry);
	}

	public int getCurrentLevel(String currentCountry) {
		return currentLevels.get(currentCountry);
	}

	public String getCurrentCountry() {
		return currentCountry;
	}

	public boolean isCurrentCountryLevelsFinished() {
		return isCountryLevelsFinished(currentCountry);
	}

	public boolean isCountryLevelsFinished(String country) {
		return levelStateService.isCountryLevelsFinished(country);
	}

	public void levelFinished(int level, int score) {
		// The current level only advances below the last level: with 10 levels, finishing level 10
		// leaves the current level at 10.
		int maxLevel = getMaxLevel();
		if (level < maxLevel) {
			setCurrentLevel(level + 1);
		}
		// LevelStateService decides whether this score beats the recorded one; only then is it
		// persisted, so preferences keep the best score per level.
		boolean betterScore = levelStateService.levelFinished(level, score,
				currentCountry);
		if (betterScore) {
			saveIntParameter(getLevelScorePrefName(currentCountry, level),
					score);
		}
		// zdobycie 3 X 3 gwiazdki pod rzad
		if (score == 3) {
			// The run continues when it is empty or the previous perfect level was the one just
			// before; e.g. perfect on 4 then 5 gives a counter of 2, but a perfect 7 next restarts
			// it at 1 with last level 7.
			if (levelWithoutMistakeCounter == 0
					|| lastLevelWithoutMistake == level - 1) {
				lastLevelWithoutMistake = level;
				levelWithoutMistakeCounter++;
			} else {
				resetLevelWithoutMistakeCounter();
				lastLevelWithoutMistake = level;
				levelWithoutMistakeCounter = 1;
			}
		}

	}

	public int getMaxLevel() {
		return levelService.getLevels().size();
	}

	private String getLevelScorePrefName(String country, int level) {
		// One key per country and level, e.g. country X level 3 gives score_X_3; readState probes
		// these keys in level order.
		return "score_" + country + "_" + level;
	}

	private String getCurrentCountryLevelPrefName(String country) {
		return "currentlevel_" + country;
	}

	public void readState() {
		SharedPreferences preferences = getSharedPreferences();
		language = preferences.getString(PREF_LANGUAGE, null);
		if (language != null)
			setLocaleForApp(language);
		hintsCount = preferences.getInt(PREF_HINTS, 0);
		currentCountry = preferences.getString(PREF_CURRENT_COUNTRY, null);
		Log.d("smok", "Current country:" + currentCountry);

		endlessRecord = preferences.getInt(PREF_ENDLESS, 0);
		multiPlayerQuestionCount = preferences
				.getInt(PREF_MULTIPLAYER_QUESTION_COUNT_NAME, 0);
		multiPlayerOptionCount = preferences.getInt(
				PREF_MULTIPLAYER_OPTION_COUNT_NAME, 0);
		// Missing current-level keys default to level 1.
		for (String country : countries) {
			int currentCountryLevel = preferences.getInt(
					getCurrentCountryLevelPrefName(country), 1);
			currentLevels.put(country, currentCountryLevel);

			Log.d("smok", "Country: " + country);
			int level = 1;

			int score;
			// Scans levels from 1 until the first stored score of 0 (absent keys read as 0) and
			// replays each score into LevelStateService; scores stored for levels 1, 2 and 4 would
			// load only 1 and 2, since level 3 ends the loop.
			do {
				String prefName = getLevelScorePrefName(country, level);
				score = preferences.getInt(prefName, 0);
				Log.d("smok", "Score" + currentCountry);
				if (score != 0) {
					levelStateService.levelFinished(level, score, country);
				}
				level++;
			} while (score != 0);
		}
	}

	private SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public int getStarCount(String country) {
		return levelStateService.getStarCount(country);
	}

	/**
	 * Updates the shared map and persists under currentlevel_<country> for whatever currentCountry
	 * holds, so setCurrentCountry must come first.
	 */
	public void setCurrentLevel(int currentLevel) {
		currentLevels.put(currentCountry, currentLevel);
		saveIntParameter(getCurrentCountryLevelPrefName(currentCountry),
				currentLevel);
	}

	public void setLanguage(String language) {
		this.language = language;
		setLocaleForApp(language);
		saveStringParameter(PREF_LANGUAGE, language);
	}

	public void setCurrentCountry(String country) {
		currentCountry = country;
		saveStringParameter(PREF_CURRENT_COUNTRY, currentCountry);
	}

	private void saveIntParameter(String paramName, int paramValue) {
		SharedPreferences preferences = getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(paramName, paramValue);
		// commit writes synchronously before returning; its success result is not checked.
		editor.commit();
	}

	private void saveStringParameter(String paramName, String paramValue) {
		SharedPreferences preferences = getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(paramName, paramValue);
		editor.commit();
	}

	/**
	 * Applies a fresh Configuration carrying only the locale to the context's Resources, so later
	 * resource lookups through it use that language.
	 */
	public void setLocaleForApp(String language) {
		Locale locale = new Locale(language);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	public String getLanguage() {
		return language;
	}

	public int getMultiPlayerOptionCount() {
		return multiPlayerOptionCount;
	}

	public int getMultiPlayerQuestionCount() {
		return multiPlayerQuestionCount;
	}

	public void setMultiPlayerOptionCount(int multiPlayerOptionCount) {
		this.multiPlayerOptionCount = multiPlayerOptionCount;
		saveIntParameter(PREF_MULTIPLAYER_OPTION_COUNT_NAME,
				multiPlayerOptionCount);
	}

	public void setMultiPlayerQuestionCount(int multiPlayerQuestionCount) {
		this.multiPlayerQuestionCount = multiPlayerQuestionCount;
		saveIntParameter(PREF_MULTIPLAYER_QUESTION_COUNT_NAME,
				multiPlayerQuestionCount);
	}

	public int getMultiPlayerLevel() {
		return multiPlayerLevel;
	}

	public void setMultiPlayerLevel(int multiPlayerLevel) {
		this.multiPlayerLevel = multiPlayerLevel;
	}

	/**
	 * Every country shares one level list, so only the level number is compared with getMaxLevel
	 * and the country argument plays no part.
	 */
	public boolean isFinalLevel(String currentCountry, int level) {
		return level == getMaxLevel();
	}

	public boolean isFinalLevelCurrentCountry(int level) {
		return isFinalLevel(currentCountry, level);
	}

	public LevelScore getLevelScore(String country, int level) {
		return levelStateService.getLevelScore(country, level);
	}

	public int getEndlessRecord() {
		return endlessRecord;
	}

	public void setEndlessRecord(int endlessRecord) {
		this.endlessRecord = endlessRecord;
		saveIntParameter(PREF_ENDLESS, endlessRecord);
	}

	public int getHintsCount() {
		return hintsCount;
	}

	/**
	 * Subtracts cost, persists the new count and returns it; no lower bound is applied here.
	 */
	public int useHint(int cost) {
		hintsCount -= cost;
		saveIntParameter(PREF_HINTS, hintsCount);
		return hintsCount;
	}

	public String getHintsLastDate() {
		return getSharedPreferences().getString(PREF_HINTS_LAST_DATE, null);
	}

	public void setHintsLastDate(String dateStr) {
		saveStringParameter(PREF_HINTS_LAST_DATE, dateStr);
	}

	public String getMyTank(String country, int tier) {
		SharedPreferences preferences = getSharedPreferences();
		return preferences
				.getString(getTankPrefName(country, tier), null);
	}

	public void setMyTank(String country, int tier, String tankCode) {
		saveStringParameter(getTankPrefName(country, tier), tankCode);
	}

	private String getTankPrefName(String country, int tier) {
		// One key per country and tier, e.g. tank_X_2.
		return PREF_MY_TANK + "_" + country + "_" + tier;
	}

	/**
	 * Any failure breaks the perfect-level run; the level number is not used.
	 */
	public void levelFailed(int level) {
		resetLevelWithoutMistakeCounter();
	}

	public int getLevelWithoutMistakeCounter() {
		return levelWithoutMistakeCounter;
	}

	public void resetLevelWithoutMistakeCounter() {
		levelWithoutMistakeCounter = 0;
		lastLevelWithoutMistake = 0;
	}

	/**
	 * Counts returned by getLevelsCompletion: countries with all levels finished, and those of
	 * them finished with full stars.
	 */
	public static class LevelCompletion {
		public int completeMode = 0;
		public int completePerfect = 0;
	}

	/**
	 * Per country: 10 points per passed level, 5 per star and 400 if all its levels are finished;
	 * then 5 per endless-record point, capped at 500. E.g. 4 passed levels and 9 stars give 40 +
	 * 45 = 85, and an endless record of 620 adds 500 * 5 = 2500.
	 */
	public int calcScore() {
		int res = 0;
		for (Country country : countryService.getCountries()) {
			res += getFinishedLevelCount(country.code) * 10;
			res += getStarCount(country.code) * 5;
			res += isCountryLevelsFinished(country.code) ? 400 : 0;
		}

		res += (getEndlessRecord() < 500 ? getEndlessRecord() : 500) * 5;
		return res;
	}

	public int getFinishedLevelCount(String country) {
		int res = 0;
		for (LevelScore levelScore : levelStateService
				.getCountyScores(country)) {
			if (levelScore.isPassed) {
				res++;
			}
		}
		return res;
	}

	private Set<String> getCountries() {
		Set<String> countries = new HashSet<String>();
		for (Country country : countryService.getCountries()) {
			countries.add(country.code);
		}
		return countries;
	}

	public LevelCompletion getLevelsCompletion() {
		LevelCompletion res = new LevelCompletion();

		for (String country : countries) {
			if (isCountryLevelsFinished(country)) {
				// Perfect means three stars on every level, e.g. 30 stars with 10 levels.
				if (getStarCount(country) == getMaxLevel() * 3) {
					res.completePerfect++;
				}
				res.completeMode++;
			}
		}
		return res;
	}

}
