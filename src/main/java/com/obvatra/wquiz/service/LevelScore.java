/*
 * One level's result: lives kept, which also count as stars, passed and locked flags, and a time
 * value.
 */
package com.obvatra.wquiz.service;

public class LevelScore {
	public int lives;
	public boolean isPassed;
	public boolean isLocked;
	public int time;
}
