/*
 * Sets up and plays a two-player game through the settings screen and the game screen. The
 * settings spinners select 3 options and 5 questions. These are stored in the state service, and a
 * new settings screen reads them back. choose() reads the game's controller to learn which option
 * is right, then taps that option on the given player's half of the screen. After the fifth
 * question the result view shows the winner and swallows touches on the options beneath it.
 */
package com.obvatra.wquiz.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.game.Controllers;
import com.obvatra.wquiz.game.MultiPlayerGameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerActivityTest {

    /** Player taps an option on their half, then the next question comes after a second. */
    private static void choose(MultiPlayerActivity activity, int player, boolean right) {
        // The controller is read from the activity's `gameController` field by reflection. It
        // holds the current draw, which tells right from wrong.
        MultiPlayerGameController controller = ReflectionHelpers.getField(activity, "gameController");
        option(activity, player, right ? Controllers.right(controller) : Controllers.wrong(controller)).performClick();
        Screens.idle(1000);
    }

    private static View option(MultiPlayerActivity activity, int player, int option) {
        ViewGroup half = (ViewGroup) activity.findViewById(player == 0 ? R.id.player_0 : R.id.player_1);
        // In a player's half, child 0 then child 1 is the row of options, in the same order as the
        // controller's option indexes.
        return ((ViewGroup) ((ViewGroup) half.getChildAt(0)).getChildAt(1)).getChildAt(option);
    }

    private static String text(MultiPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storesTheSettingsAndPlaysAGameToItsEnd() {
        StartActivity start = Screens.start(StartActivity.class);
        Screens.click(start, R.id.button_multiplayer);
        MultiPlayerSettingsActivity settings = (MultiPlayerSettingsActivity) Screens.next(start);
        ((Spinner) settings.findViewById(R.id.option_count)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.question_count)).setSelection(0);
        Screens.clickText(settings, R.string.play);
        assertEquals(3, Screens.appManager().getStateService().getMultiPlayerOptionCount());
        assertEquals(5, Screens.appManager().getStateService().getMultiPlayerQuestionCount());

        MultiPlayerActivity game = (MultiPlayerActivity) Screens.next(settings);
        assertEquals("1/5", text(game, R.id.questionCounter));
        // Questions 0, 2 and 4 go to player 0, who answers right. Questions 1 and 3 go to player
        // 1, who answers wrong. Player 0 ends with 3 lives and a score of 5. Player 1 loses 2 of 3
        // lives. Player 0 is the one shown as "Player 1".
        for (int question = 0; question < 5; question++) {
            choose(game, question % 2, question % 2 == 0);
        }
        assertEquals("Lives: 3", text(game, R.id.lives_0));
        assertEquals("Lives: 1", text(game, R.id.lives_1));
        assertEquals("Score: 5", text(game, R.id.score_0));
        assertEquals("Score: 0", text(game, R.id.score_1));
        assertEquals(View.VISIBLE, game.findViewById(R.id.resultView).getVisibility());
        assertEquals("Player 1 wins!", text(game, R.id.status));
        // The result takes a touch on an option that it covers: the option shows no press.
        Screens.touch(game, option(game, 0, 0), MotionEvent.ACTION_DOWN);
        assertFalse(option(game, 0, 0).isPressed());

        // A fresh settings screen shows the stored choice, so the spinners read "3" and "5"
        // instead of their first items.
        MultiPlayerSettingsActivity again = Screens.start(MultiPlayerSettingsActivity.class);
        assertEquals("3", ((Spinner) again.findViewById(R.id.option_count)).getSelectedItem());
        assertEquals("5", ((Spinner) again.findViewById(R.id.question_count)).getSelectedItem());
    }
}
