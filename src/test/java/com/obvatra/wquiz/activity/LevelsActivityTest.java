/*
 * Exercises the level screen: the grid of country flags, then the flipper of level pages for the
 * chosen country. setUp clears every score and keeps the app's state service, so a test can seed
 * progress before it opens the screen from the start screen. flag(), page() and slice() find views
 * by child position, so they depend on the layout's nesting order. The tests cover the progress
 * counts per country, locked and passed level pages, starting a level, Back navigation, and a
 * blocked country that ignores taps.
 */
package com.obvatra.wquiz.activity;

import android.view.View;
import android.view.ViewGroup;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.TankLayout;
import com.obvatra.wquiz.service.StateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {
    /**
     * The app's own state service. It is fetched after clearScores(), so each test starts with no
     * finished levels and no current country.
     */
    private StateService stateService;

    @Before
    public void setUp() {
        Screens.clearScores();
        stateService = Screens.appManager().getStateService();
    }

    /**
     * Taps Play on a fresh start screen and returns the activity that this tap started.
     */
    private static LevelsActivity openCountryChoice() {
        StartActivity start = Screens.start(StartActivity.class);
        Screens.click(start, R.id.button_play);
        return (LevelsActivity) Screens.next(start);
    }

    /** The top view over a country's flag on the choice: row index / 4, place index % 4. */
    private static View flag(LevelsActivity activity, int index) {
        ViewGroup countries = activity.findViewById(R.id.countries_layout);
        // For index 5 this gives row 1, place 1. For index 7 it gives row 1, place 3.
        ViewGroup panel = (ViewGroup) ((ViewGroup) countries.getChildAt(index / 4)).getChildAt(index % 4);
        ViewGroup picture = (ViewGroup) panel.getChildAt(0);
        return picture.getChildAt(picture.getChildCount() - 1);
    }

    /**
     * The shown level page, the one added last: its picture (with the lock over it) and its info
     * row. Robolectric's ViewAnimator shadow loses the shown child when the flipper drops one.
     */
    private static ViewGroup page(LevelsActivity activity) {
        // Child 1 of the layout is the level flipper. Children 0 and 2 are the slices that slice()
        // taps.
        ViewGroup flipper = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(1);
        return (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
    }

    /**
     * Taps child `index` of the layout and then idles 300 ms for the flip. As the tests use it, 0
     * steps back one level and 2 steps forward one level.
     */
    private static void slice(LevelsActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(index).performClick();
        Screens.idle(300);
    }

    @Test
    public void choosesACountryFlipsThroughLevelsAndOpensOne() {
        // Level 1 of ussr is finished with 2. On the country grid only the second panel (index 1)
        // shows that, as " 2/30"; the panels around it show " 0/30".
        stateService.setCurrentCountry("ussr");
        stateService.levelFinished(1, 2);
        LevelsActivity activity = openCountryChoice();
        assertTrue(Screens.texts(activity.findViewById(R.id.countries_layout)).startsWith(" 0/30\n 2/30\n 0/30\n"));

        // The flag's top view gets the tap. The page then opens on level 2, the level after the
        // finished one, and its picture has a single child, so no lock is drawn.
        flag(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.levels).getVisibility());
        assertEquals("Level 2 Winter War 1939\n", Screens.texts(page(activity)));
        assertEquals(1, ((ViewGroup) page(activity).getChildAt(0)).getChildCount());

        // One step forward reaches level 3, which is out of reach. Its picture holds a second
        // child, the lock. Tapping it and then Play must start no activity.
        slice(activity, 2);
        ViewGroup locked = (ViewGroup) page(activity).getChildAt(0);
        assertTrue(Screens.texts(page(activity)).startsWith("Level 3 "));
        assertEquals(2, locked.getChildCount());
        locked.getChildAt(0).performClick();
        Screens.clickText(activity, R.string.play);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two steps back reach level 1. As a passed level, its info row shows 2 life views, the
        // first of which is a TankLayout. The back slice is invisible because there is no earlier
        // level.
        slice(activity, 0);
        slice(activity, 0);
        ViewGroup passed = page(activity);
        assertEquals("Level 1 Khalkhin Gol 1939\n", Screens.texts(passed));
        ViewGroup lives = (ViewGroup) ((ViewGroup) passed.getChildAt(1)).getChildAt(1);
        assertEquals(2, lives.getChildCount());
        assertTrue(lives.getChildAt(0) instanceof TankLayout);
        assertEquals(View.INVISIBLE, ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0).getVisibility());

        ((ViewGroup) passed.getChildAt(0)).getChildAt(0).performClick();
        // Tapping a passed level's picture starts PlayActivity. It also stores that level as the
        // current one, which PlayActivity then reads.
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, stateService.getCurrentLevel());
    }

    @Test
    public void backGoesFromLevelsToTheChoiceToTheStartScreen() {
        LevelsActivity activity = openCountryChoice();
        flag(activity, 0).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseCountry).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.levels).getVisibility());
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedCountryIgnoresTaps() {
        LevelsActivity activity = openCountryChoice();
        flag(activity, 7).performClick();
        activity.chooseCountry(7);
        assertNull(stateService.getCurrentCountry());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseCountry).getVisibility());
    }
}
