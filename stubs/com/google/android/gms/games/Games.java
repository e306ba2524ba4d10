/*
 * Records achievement and score calls in the api client rather than sending them to Play Games.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the Play Games achievements and leaderboards: what the game sends is recorded in the
 * api client, and the intents of the achievements and leaderboard screens carry what it holds.
 */
public final class Games {
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.LEADERBOARD";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static class AchievementsApi {
        public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent(ACTION_ACHIEVEMENTS)
                    .putStringArrayListExtra("unlocked", new ArrayList<String>(apiClient.unlockedAchievements))
                    .putExtra("steps", new HashMap<String, Integer>(apiClient.achievementSteps));
        }

        public void unlock(GoogleApiClient apiClient, String achievementId) {
            apiClient.unlockedAchievements.add(achievementId);
        }

        public void increment(GoogleApiClient apiClient, String achievementId, int steps) {
            Integer done = apiClient.achievementSteps.get(achievementId);
            apiClient.achievementSteps.put(achievementId, (done == null ? 0 : done) + steps);
        }

        public void reset(GoogleApiClient apiClient) {
            apiClient.unlockedAchievements.clear();
            apiClient.achievementSteps.clear();
        }
    }

    public static class LeaderboardsApi {
        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            return new Intent(ACTION_LEADERBOARD)
                    .putExtra("leaderboard", leaderboardId)
                    .putExtra("score", apiClient.scores.get(leaderboardId));
        }

        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            // Overwrites any earlier score, even a higher one, unlike Play Games leaderboards,
            // which keep the best.
            apiClient.scores.put(leaderboardId, score);
        }
    }
}
