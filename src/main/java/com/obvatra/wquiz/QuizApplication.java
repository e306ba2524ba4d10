package com.obvatra.wquiz;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.SignInHelper;

/**
 * Holds the AppManager, built with the game data and the player's progress when the app starts,
 * and the Play Games sign-in shared by every screen.
 */
public class QuizApplication extends Application {
	private static final String PREF_NAME = "games";
	private static final String PREF_CONNECT_ON_START = "connect_on_start";

	private AppManager appManager;
	private final SignInHelper gameHelper = new SignInHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		appManager = new AppManager(this);
	}

	public AppManager getAppManager() {
		return appManager;
	}

	public SignInHelper getGameHelper() {
		return gameHelper;
	}

	/**
	 * True once the player signed in and has not signed out: every screen then signs in as it
	 * starts.
	 */
	public boolean isConnectOnStart() {
		return getPreferences().getBoolean(PREF_CONNECT_ON_START, false);
	}

	public void setConnectOnStart(boolean connectOnStart) {
		getPreferences().edit().putBoolean(PREF_CONNECT_ON_START, connectOnStart).commit();
	}

	public void resetAchievements() {
		Games.Achievements.reset(gameHelper.getApiClient());
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}
}
