package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Google Play services api client: no Google service can be reached here. It is
 * connected while the player is signed in and holds what the game sent to Play Games: unlocked
 * achievements, achievement steps and submitted scores.
 */
public class GoogleApiClient {
    public final Set<String> unlockedAchievements = new LinkedHashSet<String>();
    public final Map<String, Integer> achievementSteps = new LinkedHashMap<String, Integer>();
    public final Map<String, Long> scores = new LinkedHashMap<String, Long>();
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
