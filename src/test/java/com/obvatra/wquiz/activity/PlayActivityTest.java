package com.obvatra.wquiz.activity;

import android.view.View;
import android.view.ViewGroup;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.game.Answers;
import com.obvatra.wquiz.service.StateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private StateService stateService;

    @Before
    public void setUp() {
        Screens.clearScores();
        stateService = Screens.appManager().getStateService();
        stateService.setCurrentCountry("germany");
    }

    static PlayActivity play() {
        PlayActivity activity = Screens.start(PlayActivity.class);
        Screens.idle(300);
        return activity;
    }

    /** Taps an option of the question shown last, then waits for the next question to flip in. */
    static void choose(PlayActivity activity, int option) {
        ViewGroup flipper = activity.findViewById(R.id.flipper);
        ViewGroup question = (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
        ((ViewGroup) question.getChildAt(1)).getChildAt(option).performClick();
        Screens.idle(1500);
    }

    @Test
    public void winsALevelAndPlaysTheNext() {
        PlayActivity activity = play();
        assertEquals("Level 1", ((android.widget.TextView) activity.findViewById(R.id.current_level)).getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + "/5", ((android.widget.TextView) activity.findViewById(R.id.questionCounter)).getText().toString());
            choose(activity, Answers.right(activity.getGameController()));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.win).getVisibility());
        assertTrue(stateService.getLevelScore("germany", 1).isPassed);
        assertEquals(3, stateService.getLevelScore("germany", 1).lives);
        assertEquals(2, stateService.getCurrentLevel());

        Screens.click(activity, R.id.button_next_level);
        Screens.idle(300);
        assertEquals("Level 2", ((android.widget.TextView) activity.findViewById(R.id.current_level)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
    }
}
