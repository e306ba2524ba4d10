/*
 * Date helpers for dash-separated year-month-day strings, computed against the device's current
 * calendar.
 */
package com.obvatra.wquiz.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
	/**
	 * Expects three numeric parts in year, month, day order; the year difference drops by one when
	 * this year's birthday is still ahead, e.g. birth month 5 day 20 against today's month 5 day
	 * 19.
	 */
	public static int getAgeFromDashDate(String dateStr) {
		List<String> spl = StringUtils.splitBySep(dateStr, "-");
		
		Calendar cal = Calendar.getInstance();

		int yearPlayer = Integer.valueOf(spl.get(0));
		int monthPlayer = Integer.valueOf(spl.get(1));
		int dayPlayer = Integer.valueOf(spl.get(2));

		cal.setTime(new Date());

		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so it is shifted to match the 1-based month in the string.
		month++;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		year -= yearPlayer;
		if (monthPlayer > month || monthPlayer == month && dayPlayer > day) {
			year--;
		}

		return year;
	}

	public static String getStrToday() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		int month = cal.get(Calendar.MONTH);
		month++;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// No zero padding: month 3 day 7 ends in -3-7, which getAgeFromDashDate can still parse.
		return year + "-" + month + "-" + day;
	}
}
