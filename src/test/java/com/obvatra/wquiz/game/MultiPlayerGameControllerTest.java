/*
 * Checks a two-player game controller only through isFinished and the strings a recording
 * presenter logs, one per call in the form name[args]. Each test starts a fresh game with three
 * options per question.
 */
package com.obvatra.wquiz.game;

import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.bean.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerGameControllerTest {
    private final List<String> calls = new ArrayList<String>();

    private MultiPlayerGameController startGame(int questionCount) {
        Level level = new Level();
        level.optionCount = 3;
        level.questionCount = questionCount;
        MultiPlayerGameController controller = new MultiPlayerGameController(level);
        Controllers.prepare(controller, 3);
        controller.setGamePresenter(Calls.recorder(MultiPlayerGamePresenter.class, calls));
        controller.startGame();
        return controller;
    }

    @Test
    public void aWrongAnswerCostsALifeAndScoresForTheOther() {
        MultiPlayerGameController controller = startGame(5);
        controller.chooseOption(0, Controllers.right(controller));
        assertTrue(calls.contains("showScore[1, 0]"));
        controller.next();
        // Player 1 answers wrong. The expected calls are setLives[1, 2] and a score of 2 to 0, so
        // the point goes to player 0.
        controller.chooseOption(1, Controllers.wrong(controller));
        assertTrue(calls.contains("setLives[1, 2]"));
        assertTrue(calls.contains("showScore[2, 0]"));
        assertFalse(controller.isFinished());
    }

    @Test
    public void equalScoresAtTheEndAreADraw() {
        MultiPlayerGameController controller = startGame(2);
        controller.chooseOption(0, Controllers.right(controller));
        controller.next();
        controller.chooseOption(1, Controllers.right(controller));
        assertTrue(controller.isFinished());
        // With two questions and one right answer each, the score ends 1 to 1 and draw must be the
        // very last call.
        assertEquals("draw[]", calls.get(calls.size() - 1));
    }

    @Test
    public void aTimeoutMovesOnUntilDestroyed() {
        MultiPlayerGameController controller = startGame(5);
        // Idling 5100 ms with no answer must emit advanceTime[100] ticks and end on next; the
        // question after that is shown as 2 of 5.
        Screens.idle(5100);
        assertTrue(calls.contains("advanceTime[100]"));
        assertEquals("next[]", calls.get(calls.size() - 1));
        controller.next();
        assertTrue(calls.contains("showQuestionCount[2/5]"));

        controller.destroy();
        calls.clear();
        // After destroy, the same idle must produce no calls at all, so the timer has stopped.
        Screens.idle(5100);
        assertEquals(0, calls.size());
    }
}
