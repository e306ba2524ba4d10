/*
 * Checks that a new AppManager restores the current country, the current level and the per-level
 * scores that an earlier state service wrote.
 */
package com.obvatra.wquiz.service;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StateServiceTest {

    @Test
    public void readsScoresBackInLevelOrderAfterARestart() {
        Screens.clearScores();
        StateService stateService = Screens.appManager().getStateService();
        stateService.setCurrentCountry("uk");
        // The second argument is read back below as lives: 3, 1 and 2 for levels 1 to 3.
        stateService.levelFinished(1, 3);
        stateService.levelFinished(2, 1);
        stateService.levelFinished(3, 2);

        Screens.clearScores();
        StateService restarted = new AppManager(RuntimeEnvironment.getApplication()).getStateService();
        assertEquals("uk", restarted.getCurrentCountry());
        // With levels 1 to 3 finished, the current level is 4, which is open but not passed.
        assertEquals(4, restarted.getCurrentLevel());
        assertEquals(3, restarted.getLevelScore("uk", 1).lives);
        assertEquals(1, restarted.getLevelScore("uk", 2).lives);
        assertEquals(2, restarted.getLevelScore("uk", 3).lives);
        assertFalse(restarted.getLevelScore("uk", 4).isLocked);
        assertFalse(restarted.getLevelScore("uk", 4).isPassed);
    }
}
