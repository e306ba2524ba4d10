/*
 * Subclasses must call super.onCreate first, since application and activityUtils are set there and
 * onStart reads the application. The sign-in helper belongs to the application, so every screen
 * sees the same signed-in state.
 */
package com.obvatra.wquiz.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.SignInHelper;
import com.obvatra.wquiz.QuizApplication;
import com.obvatra.wquiz.utils.ActivityUtils;

/**
 * Base of every screen: gives it the application and its ActivityUtils, and the Play Games
 * sign-in. A remembered sign-in signs in again as each screen starts.
 */
public abstract class BaseGameActivity extends Activity {
    protected QuizApplication application;
    protected ActivityUtils activityUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (QuizApplication) getApplication();
        activityUtils = new ActivityUtils(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored flag is read each time a screen starts, so signing in on one screen carries
        // over to the next.
        if (application.isConnectOnStart()) {
            beginUserInitiatedSignIn();
        }
    }

    public SignInHelper getGameHelper() {
        return application.getGameHelper();
    }

    public GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }

    public boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        getGameHelper().signIn();
        // onSignInSucceeded is called as soon as signIn returns.
        onSignInSucceeded();
    }

    public void signOut() {
        getGameHelper().signOut();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
