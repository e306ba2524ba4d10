package com.obvatra.wquiz.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * The separator is taken literally, e.g. "2024-3-7" split by "-" gives 2024, 3 and 7.
	 */
	public static List<String> splitBySep(String text, String separator) {
		return Arrays.asList(text.split(Pattern.quote(separator)));
	}

	/**
	 * The list must not be empty.
	 */
	public static <T> T getRandomListValue(List<T> list) {
		return list.get(new Random().nextInt(list.size()));
	}
}
