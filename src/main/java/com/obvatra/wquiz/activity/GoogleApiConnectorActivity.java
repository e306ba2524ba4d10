/*
 * Wraps Google Play Games calls for the game screens: it opens the achievements and leaderboard
 * screens, and it unlocks, increments and submits scores. Each write first checks that the game
 * helper is signed in and otherwise does nothing, so callers need not check sign-in themselves.
 */
package com.obvatra.wquiz.activity;

import com.google.android.gms.games.Games;
import com.obvatra.wquiz.R;

public abstract class GoogleApiConnectorActivity extends BaseGameActivity {

    /**
     * Request codes passed to startActivityForResult for the two Play Games screens.
     */
    private static final int REQUEST_ACHIEVEMENTS = 1;
    private static final int REQUEST_LEADERBOARD = 2;


    public void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
    }

    public void showLeaderboards() {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_high_scores)),
                REQUEST_LEADERBOARD);
    }

    public void unlockAchievements(String achievementsId) {
        if (getGameHelper().isSignedIn()) {
            Games.Achievements.unlock(getGameHelper().getApiClient(), achievementsId);
        }
    }

    public void incrementAchievements(String achievementsId) {
        if (getGameHelper().isSignedIn()) {
            Games.Achievements.increment(getGameHelper().getApiClient(), achievementsId, 1);
        }
    }

    @Override
    public void onSignInSucceeded() {

    }

    @Override
    public void onSignInFailed() {

    }

    public void submitScore(String leaderboardId) {
        if (getGameHelper().isSignedIn()) {
            // The submitted value is StateService.calcScore() regardless of what the caller
            // reached; only the leaderboard id varies.
            Games.Leaderboards.submitScore(getGameHelper().getApiClient(), leaderboardId, application.getAppManager().getStateService().calcScore());
        }
    }
}
