/*
 * Plays germany's levels on the play screen against the app's real state service. setUp clears all
 * progress and selects germany, and play() opens the current level. question() and box() reach the
 * shown question and its option boxes by child position. passByHiddenTaps() ends a level as won
 * through a tap sequence on the header instead of by answering. The tests cover winning and moving
 * on, losing and retrying, a hint dialog that depends on the hint count, the question surviving
 * recreation, picking a next tank, and finishing the last level into VictoryActivity.
 */
package com.obvatra.wquiz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.game.Controllers;
import com.obvatra.wquiz.service.StateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

    /** Opens the current level and waits until its first question has flipped in. */
    private static PlayActivity play() {
        PlayActivity activity = Screens.start(PlayActivity.class);
        Screens.idle(500);
        return activity;
    }

    /** The question added last to the flipper, the one shown. */
    private static ViewGroup question(PlayActivity activity) {
        ViewGroup flipper = activity.findViewById(R.id.flipper);
        return (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
    }

    private static View box(PlayActivity activity, int option) {
        // Child 1 of a question holds its option boxes, in the controller's option order.
        return ((ViewGroup) question(activity).getChildAt(1)).getChildAt(option);
    }

    private static String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Five taps alternate between the question counter and the level label, starting and ending on
     * the counter. The tests that use it then see the level won, and the second of idle lets the
     * win screen come up.
     */
    private static void passByHiddenTaps(PlayActivity activity) {
        Screens.click(activity, R.id.questionCounter);
        Screens.click(activity, R.id.current_level);
        Screens.click(activity, R.id.questionCounter);
        Screens.click(activity, R.id.current_level);
        Screens.click(activity, R.id.questionCounter);
        Screens.idle(1000);
    }

    @Test
    public void winsALevelAndPlaysTheNext() {
        PlayActivity activity = play();
        assertEquals("Level 1", text(activity, R.id.current_level));
        // Before each of the 5 right answers, the counter reads i/5.
        for (int i = 1; i <= 5; i++) {
            assertEquals(i + "/5", text(activity, R.id.questionCounter));
            Screens.choose(activity, Controllers.right(activity.getGameController()));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.win).getVisibility());
        // The win grants a new tank, stored as germany's tier-2 tank. The panel's text has the
        // "new tank" line followed by that tank's name, found as the string resource named after
        // its code.
        String tank = stateService.getMyTank("germany", 2);
        assertTrue(Screens.texts(activity.findViewById(R.id.newTankPanel))
                .contains(activity.getString(R.string.you_have_new_tank) + "\n" + activity.getString(activity.getResources().getIdentifier(tank, "string", activity.getPackageName()))));
        // No answer was wrong, so level 1 is stored with all 3 lives and the current level moves
        // on to 2.
        assertEquals(3, stateService.getLevelScore("germany", 1).lives);
        assertEquals(2, stateService.getCurrentLevel());

        // Next level returns to the play view, with the label now reading "Level 2".
        Screens.click(activity, R.id.button_next_level);
        Screens.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("Level 2", text(activity, R.id.current_level));
    }

    private static void lose(PlayActivity activity) {
        // Three wrong answers use up all 3 lives, and the fail view shows.
        for (int i = 0; i < 3; i++) {
            Screens.choose(activity, Controllers.wrong(activity.getGameController()));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fail).getVisibility());
    }

    @Test
    public void losesALevelAfterThreeWrongAnswersAndRetries() {
        PlayActivity activity = play();
        lose(activity);
        assertFalse(stateService.getLevelScore("germany", 1).isPassed);

        // Retry replays the same level from question 1.
        Screens.clickText(activity, R.string.retry);
        Screens.idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("1/5", text(activity, R.id.questionCounter));
        lose(activity);
        Screens.clickText(activity, R.string.menu);
        assertEquals(LevelsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hintDialogOffersOnlyWhatThePlayerCanAfford() {
        // A negative use adds hints: -7 leaves 7 hints in a cleared store, and the dialog title
        // shows 7. No life is lost yet, so Solve is hidden while the attribute hint is offered.
        stateService.useHint(-7);
        PlayActivity activity = play();
        Screens.clickText(activity, R.string.hint);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Use a hint? Your hints: 7", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.solve).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.hint_attribute).getVisibility());
        // Bite out hides one of the option boxes and costs 2 hints, which takes 7 down to 5, as
        // the toast shows.
        dialog.findViewById(R.id.bite_out).performClick();
        // Which box gets hidden can vary from run to run, so the test finds it instead of assuming
        // box 0.
        int hidden = box(activity, 0).getVisibility() == View.INVISIBLE ? 0 : 1;
        assertEquals(View.INVISIBLE, box(activity, hidden).getVisibility());
        assertEquals("Hint used. Hints left: 5", ShadowToast.getTextOfLatestToast());

        // Picks the box left visible (1 - hidden) and then a wrong option on the next question.
        // That loses a life, so Solve is offered the next time.
        Screens.choose(activity, 1 - hidden);
        Screens.choose(activity, Controllers.wrong(activity.getGameController()));
        Screens.clickText(activity, R.string.hint);
        // Solve uses the last 5 hints, and the lives read 3 again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.solve).performClick();
        assertEquals(3, activity.getGameController().getLives());
        assertEquals(0, stateService.getHintsCount());

        // With 0 hints the dialog offers nothing and its title is "No hint".
        Screens.clickText(activity, R.string.hint);
        assertEquals("No hint", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void keepsTheQuestionWhenRecreated() {
        // An ActivityController is built so the same activity can be recreated, as on a
        // configuration change.
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
        Screens.idle(500);
        // After one wrong answer the level is on question 2. That question's text, the 2/5 counter
        // and the life views must all be the same after recreate().
        Screens.choose(controller.get(), Controllers.wrong(controller.get().getGameController()));
        String question = Screens.texts(question(controller.get()));

        controller.recreate();
        Screens.idle(500);
        PlayActivity activity = controller.get();
        assertEquals(question, Screens.texts(question(activity)));
        assertEquals("2/5", text(activity, R.id.questionCounter));
        assertNotNull(activity.findViewById(R.id.life1).getBackground());
        assertNull(activity.findViewById(R.id.life2).getBackground());
    }

    @Test
    public void winOffersTheNextTanksToChooseFrom() {
        // Level 1 is already finished, so play() opens level 2. Winning it offers two candidate
        // tanks for tier 3, and Next level stays invisible until one of them is chosen.
        stateService.levelFinished(1, 3);
        PlayActivity activity = play();
        passByHiddenTaps(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_next_level).getVisibility());
        ViewGroup panel = activity.findViewById(R.id.newTankPanel);
        ViewGroup options = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        assertEquals(2, options.getChildCount());
        String second = Screens.appManager().getItemService()
                .getNextTanks(Screens.appManager().getItemService().getFirstTank("germany", 2)).get(1).code;

        // Tapping the second option stores that tank as germany's tier-3 tank. It also shows both
        // Next level and the level menu button.
        options.getChildAt(1).performClick();
        assertEquals(second, stateService.getMyTank("germany", 3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_next_level).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_level_menu).getVisibility());
    }

    @Test
    public void hiddenTapsPassTheLastLevelIntoVictory() {
        // Levels 1 to 9 are finished, so play() opens level 10. Passing it completes germany, and
        // the next screen is VictoryActivity, whose Back opens the level screen.
        for (int level = 1; level < 10; level++) {
            stateService.levelFinished(level, 3);
        }
        PlayActivity activity = play();
        passByHiddenTaps(activity);
        assertTrue(stateService.isCountryLevelsFinished("germany"));
        Activity victory = Screens.next(activity);
        assertTrue(victory instanceof VictoryActivity);
        victory.onBackPressed();
        assertEquals(LevelsActivity.class.getName(), shadowOf(victory).getNextStartedActivity().getComponent().getClassName());
    }
}
