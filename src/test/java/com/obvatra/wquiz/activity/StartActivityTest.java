/*
 * Covers three start screen behaviours: the daily hint grant, the About dialog, and Back asking
 * for confirmation before it leaves.
 */
package com.obvatra.wquiz.activity;

import android.app.AlertDialog;

import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.service.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void grantsTodaysHintsOnceADay() {
        // The first start of the day sets 8 hints and announces them in a toast.
        // ShadowToast.reset() then makes sure a second start on the same day adds no hints and
        // shows no toast.
        Screens.start(StartActivity.class);
        StateService stateService = Screens.appManager().getStateService();
        assertEquals(8, stateService.getHintsCount());
        assertEquals("You get 8 hints for today!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Screens.start(StartActivity.class);
        assertEquals(8, stateService.getHintsCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aboutOpensItsDialog() {
        StartActivity activity = Screens.start(StartActivity.class);
        Screens.click(activity, R.id.button_instructions);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About Tank Quiz", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void backLeavesOnlyAfterYes() {
        StartActivity activity = Screens.start(StartActivity.class);
        activity.onBackPressed();
        // Back opens a dialog. Its negative button keeps the activity, and its positive button
        // finishes it. idle(0) lets the posted dialog work run before isFinishing() is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertTrue(activity.isFinishing());
    }
}
