/*
 * Drives LevelGameController directly, without its screen. controller() builds a germany level
 * with 2 options and the given question count, sets the controller up through Controllers, and
 * hands it a presenter that records each call in `calls` as a string such as "win[false]". Tests
 * call startGame, chooseOption and next in the same order a screen would. They check the outcome
 * on the last life, the hint offers, saveState/startGame round trips, and value formatting.
 */
package com.obvatra.wquiz.game;

import android.os.Bundle;

import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.bean.AttributeType;
import com.obvatra.wquiz.bean.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelGameControllerTest {
    /**
     * Shared by every controller a test builds, so a test clears it before it checks a second
     * controller's calls.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Screens.clearScores();
        Screens.appManager().getStateService().setCurrentCountry("germany");
    }

    /** Its questions have a higher-wins answer, so one of its two options is always wrong. */
    private LevelGameController controller(int questionCount) {
        Level level = new Level();
        level.minQuestionPopularity = 8;
        level.optionCount = 2;
        level.questionCount = questionCount;
        // Level number 1 is where the state service keeps the result, as getLevelScore("germany",
        // 1) reads it.
        LevelGameController controller = new LevelGameController(1, level);
        Controllers.prepare(controller, 2);
        controller.setGamePresenter(Calls.recorder(GamePresenter.class, calls));
        controller.setStateService(Screens.appManager().getStateService());
        controller.setCountry("germany");
        return controller;
    }

    @Test
    public void losingTheLastLifeOnTheLastQuestionFails() {
        // Three questions, each answered wrong, with next() between answers. After two answers the
        // game is still running. The third wrong answer, on the last question, takes the last of 3
        // lives: the presenter gets fail[false] and no win, and level 1 is not stored as passed.
        LevelGameController controller = controller(3);
        controller.startGame(null);
        controller.chooseOption(Controllers.wrong(controller));
        controller.next();
        controller.chooseOption(Controllers.wrong(controller));
        controller.next();
        assertFalse(controller.isFinished());
        controller.chooseOption(Controllers.wrong(controller));

        assertTrue(controller.isFinished());
        assertTrue(calls.contains("fail[false]"));
        assertFalse(calls.contains("win[false]"));
        assertFalse(Screens.appManager().getStateService().getLevelScore("germany", 1).isPassed);
    }

    @Test
    public void offersHintsByCountAndLives() {
        LevelGameController controller = controller(5);
        controller.startGame(null);
        // With the second argument true, 0 hints offer nothing, 1 offers only the attribute hint,
        // and 5 add Bite out as well. After a lost life Solve comes first, but only with 5 hints
        // and the second argument true. Once Bite out has been used it is dropped for that
        // question.
        assertEquals(Arrays.asList(), controller.getAvailableHints(0, true));
        assertEquals(Arrays.asList(GameHint.HINT_ATTRIBUTE), controller.getAvailableHints(1, true));
        assertEquals(Arrays.asList(GameHint.HINT_ATTRIBUTE, GameHint.BITE_OUT), controller.getAvailableHints(5, true));

        controller.chooseOption(Controllers.wrong(controller));
        controller.next();
        assertEquals(Arrays.asList(GameHint.SOLVE, GameHint.HINT_ATTRIBUTE, GameHint.BITE_OUT), controller.getAvailableHints(5, true));
        assertEquals(Arrays.asList(GameHint.HINT_ATTRIBUTE, GameHint.BITE_OUT), controller.getAvailableHints(4, true));
        assertEquals(Arrays.asList(GameHint.HINT_ATTRIBUTE, GameHint.BITE_OUT), controller.getAvailableHints(5, false));

        controller.hintBiteOut();
        assertEquals(Arrays.asList(GameHint.SOLVE, GameHint.HINT_ATTRIBUTE), controller.getAvailableHints(5, true));
    }

    @Test
    public void answeredStateReadBackShowsTheOutcomeOnly() {
        // One question, answered right, wins with win[false]. Restoring the saved state makes
        // startGame return false, and the presenter gets only win[true]. Lives stay 3, and the
        // question number is 2, one past the single question.
        LevelGameController controller = controller(1);
        controller.startGame(null);
        controller.chooseOption(Controllers.right(controller));
        assertTrue(calls.contains("win[false]"));
        Bundle state = new Bundle();
        controller.saveState(state);

        calls.clear();
        LevelGameController restored = controller(1);
        assertFalse(restored.startGame(state));
        assertEquals(Arrays.asList("win[true]"), calls);
        assertEquals(3, restored.getLives());
        assertEquals(2, restored.getQuestionNumber());
    }

    @Test
    public void specialQuestionReadBackStaysSpecial() {
        LevelGameController controller;
        // Draws fresh controllers until one draws a special question. calls is cleared on each
        // pass, so calls.get(0) is this controller's first call, its showQuestion. Restoring that
        // state returns true and shows the same question first.
        do {
            calls.clear();
            controller = controller(5);
            controller.startGame(null);
        } while (!controller.drawResult.isSpecialQuestion);
        Bundle state = new Bundle();
        controller.saveState(state);
        String question = calls.get(0);
        assertTrue(question.startsWith("showQuestion[Which one is "));

        calls.clear();
        assertTrue(controller(5).startGame(state));
        assertEquals(question, calls.get(0));
    }

    @Test
    public void formatsWholeRealsWithoutFractionAndRoundsOthers() {
        LevelGameController controller = controller(1);
        // 12.0 as REAL gives "12" without a fraction, 12.5 stays "12.5", and 1.8 as REAL_LOWER_WIN
        // stays "1.8". As INT, 12.5 is rounded to "13".
        assertEquals("12", controller.formatAttValue(12.0, AttributeType.REAL));
        assertEquals("12.5", controller.formatAttValue(12.5, AttributeType.REAL));
        assertEquals("1.8", controller.formatAttValue(1.8, AttributeType.REAL_LOWER_WIN));
        assertEquals("13", controller.formatAttValue(12.5, AttributeType.INT));
    }
}
