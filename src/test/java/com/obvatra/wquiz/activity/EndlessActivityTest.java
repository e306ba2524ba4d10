/*
 * Plays two endless rounds through the real screens to check how the best score is kept. Each
 * round is opened or restarted, then answer() plays it to a game over. The first round sets a new
 * record of 2: the status and the best score turn green, and the app's state service stores 2.
 * After Retry the score starts again at 0. A second round that only ties the record is reported as
 * a plain game over, and the stored record stays 2.
 */
package com.obvatra.wquiz.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.game.Controllers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EndlessActivityTest {

    /**
     * Picks the right option `right` times and then a wrong one, so the round ends with `right`
     * correct answers. For example, answer(activity, 2) makes two right picks, then one wrong pick
     * that ends the game. Each index comes from the controller's current draw, so the question
     * must already be on screen.
     */
    private static void answer(EndlessActivity activity, int right) {
        for (int i = 0; i < right; i++) {
            Screens.choose(activity, Controllers.right(activity.getGameController()));
        }
        Screens.choose(activity, Controllers.wrong(activity.getGameController()));
    }

    @Test
    public void storesANewRecordThatAnEqualScoreDoesNotReplace() {
        StartActivity start = Screens.start(StartActivity.class);
        Screens.click(start, R.id.button_endless);
        EndlessActivity activity = (EndlessActivity) Screens.next(start);
        Screens.idle(500);
        TextView status = activity.findViewById(R.id.status);
        TextView best = activity.findViewById(R.id.bestScore);

        // Nothing is stored yet, so 2 right answers beat the record. The status shows "New record:
        // 2", and both views are green.
        answer(activity, 2);
        assertEquals("New record: 2", status.getText().toString());
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        assertEquals("2", best.getText().toString());
        assertEquals(Color.GREEN, best.getCurrentTextColor());
        assertEquals(2, Screens.appManager().getStateService().getEndlessRecord());
        // The result takes the touch on the Pass button that it covers.
        Screens.touch(activity, Screens.shown(activity, R.string.pass), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // The extra idle time lets anything that touch started run before the best score is read
        // again. The score still reads 2.
        Screens.idle(1500);
        assertEquals("2", best.getText().toString());

        // Retry restarts the round on the same activity, which is why the score view is checked
        // for "0" before the second round.
        Screens.clickText(activity, R.string.retry);
        Screens.idle(500);
        assertEquals("0", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        // A score of 2 equals the stored record and does not beat it. The status falls back to the
        // red game-over text, the best score goes back to black, and the record is not rewritten.
        answer(activity, 2);
        assertEquals("Wrong answer, game over.", status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
        assertEquals(Color.BLACK, best.getCurrentTextColor());
        assertEquals(2, Screens.appManager().getStateService().getEndlessRecord());
    }
}
