/*
 * Checks how the game services helper behaves around sign-in. Both tests share the application,
 * its game helper and the helper's api client, whose unlockedAchievements and scores record what
 * was reported. The first test signs in from the start screen, unlocks and lists achievements, and
 * then resets them. It then shows that a sign-out through the helper alone does not last past a
 * restart, while the confirmed sign-out button does. A leaderboard tap while signed out signs in
 * first. The second test shows that a won level reports an achievement and a score only after
 * sign-in.
 */
package com.obvatra.wquiz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.obvatra.wquiz.QuizApplication;
import com.obvatra.wquiz.R;
import com.obvatra.wquiz.Screens;
import com.obvatra.wquiz.game.Controllers;
import com.obvatra.wquiz.service.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private final QuizApplication application = (QuizApplication) RuntimeEnvironment.getApplication();
    /**
     * The client's unlockedAchievements and scores record what the app sent, which is what the
     * assertions read.
     */
    private final GoogleApiClient apiClient = application.getGameHelper().getApiClient();

    /**
     * Opens the current level and answers all 5 questions right, which wins it.
     */
    private void winLevel() {
        PlayActivity activity = Screens.start(PlayActivity.class);
        Screens.idle(500);
        for (int i = 0; i < 5; i++) {
            Screens.choose(activity, Controllers.right(activity.getGameController()));
        }
    }

    @Test
    public void signInIsRememberedUntilSignOut() {
        StartActivity start = Screens.start(StartActivity.class);
        Screens.click(start, R.id.sign_in_button);
        assertEquals(View.GONE, start.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        Screens.clickText(start, R.string.unlock_achievement);
        Screens.click(start, R.id.button_achievements);
        Intent achievements = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_ACHIEVEMENTS, achievements.getAction());
        // The achievements intent carries the list of unlocked achievements as the "unlocked"
        // extra, here only achievement_debut.
        assertEquals(Arrays.asList("achievement_debut"), achievements.getStringArrayListExtra("unlocked"));
        Screens.clickText(start, R.string.reset_achievements);
        assertTrue(apiClient.unlockedAchievements.isEmpty());

        // After a helper-only sign-out the next start screen is signed in again. Only the sign-out
        // button, confirmed with the dialog's positive button, clears isConnectOnStart and keeps
        // the app signed out.
        application.getGameHelper().signOut();
        StartActivity restarted = Screens.start(StartActivity.class);
        assertTrue(application.getGameHelper().isSignedIn());
        Screens.click(restarted, R.id.sign_out_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertFalse(application.getGameHelper().isSignedIn());
        assertFalse(application.isConnectOnStart());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.sign_in_button).getVisibility());

        // While signed out, the first leaderboard tap only signs in. The second tap starts the
        // leaderboard intent for a result.
        Screens.click(restarted, R.id.button_leaderboard);
        assertTrue(application.getGameHelper().isSignedIn());
        Screens.click(restarted, R.id.button_leaderboard);
        assertEquals(Games.ACTION_LEADERBOARD, shadowOf(restarted).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aWonLevelReachesTheStandInOnlyWhenSignedIn() {
        Screens.clearScores();
        StateService stateService = Screens.appManager().getStateService();
        stateService.setCurrentCountry("germany");
        // With no sign-in, a win records neither an achievement nor a score.
        winLevel();
        assertTrue(apiClient.unlockedAchievements.isEmpty());
        assertTrue(apiClient.scores.isEmpty());

        application.getGameHelper().signIn();
        winLevel();
        assertTrue(apiClient.unlockedAchievements.contains("achievement_debut"));
        // The submitted leaderboard score is the state service's calcScore() after the second win.
        assertEquals(Long.valueOf(stateService.calcScore()), apiClient.scores.get("leaderboard_high_scores"));
    }
}
