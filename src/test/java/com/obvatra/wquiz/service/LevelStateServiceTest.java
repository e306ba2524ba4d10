/*
 * Checks level unlocking and star keeping in LevelStateService for one country code, x.
 */
package com.obvatra.wquiz.service;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelStateServiceTest {
    private final LevelStateService service = new LevelStateService(10);

    @Before
    public void clearScores() {
        // Clears the stored scores for x before each test, so no earlier result counts.
        service.getCountyScores("x").clear();
    }

    @Test
    public void opensOnlyTheLevelAfterThePassedOnes() {
        service.levelFinished(1, 2, "x");
        LevelScore passed = service.getLevelScore("x", 1);
        assertTrue(passed.isPassed);
        assertFalse(passed.isLocked);
        LevelScore open = service.getLevelScore("x", 2);
        assertFalse(open.isPassed);
        assertFalse(open.isLocked);
        // Passing level 1 opens level 2 but leaves level 3 locked and the country unfinished.
        assertTrue(service.getLevelScore("x", 3).isLocked);
        assertFalse(service.isCountryLevelsFinished("x"));
    }

    @Test
    public void keepsStarsOnlyWhenBetter() {
        assertTrue(service.levelFinished(1, 2, "x"));
        // levelFinished returns true only when the new stars beat the stored ones: 1 and an equal
        // 2 both return false and leave the count at 2.
        assertFalse(service.levelFinished(1, 1, "x"));
        assertFalse(service.levelFinished(1, 2, "x"));
        assertEquals(2, service.getStarCount("x"));
        assertTrue(service.levelFinished(1, 3, "x"));
        assertEquals(3, service.getStarCount("x"));
    }
}
