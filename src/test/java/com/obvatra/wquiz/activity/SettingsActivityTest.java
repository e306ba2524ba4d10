/*
 * Picking country_2 on the settings screen switches the app to German, and the start screen that
 * follows shows German labels and strings. setLocaleForApp("en") on its own turns the
 * application's strings back to English. A new AppManager with a new start screen shows German
 * again, so the language applied at start follows the settings choice and not that direct call.
 */
package com.obvatra.wquiz.activity;

import android.widget.Button;

import com.obvatra.wquiz.AppManager;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void germanStaysAfterARestart() {
        SettingsActivity activity = Screens.start(SettingsActivity.class);
        Screens.click(activity, R.id.country_2);
        StartActivity start = (StartActivity) Screens.next(activity);
        assertEquals("Spielen", ((Button) start.findViewById(R.id.button_play)).getText().toString());
        assertEquals("Winterkrieg 1939", start.getString(R.string.mission_ussr_2));

        Screens.appManager().getStateService().setLocaleForApp("en");
        assertEquals("Play", RuntimeEnvironment.getApplication().getString(R.string.play));
        new AppManager(RuntimeEnvironment.getApplication());
        StartActivity restarted = Screens.start(StartActivity.class);
        assertEquals("Spielen", ((Button) restarted.findViewById(R.id.button_play)).getText().toString());
    }
}
