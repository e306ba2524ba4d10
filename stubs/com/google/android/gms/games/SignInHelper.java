package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in helper: no account is asked for, so a sign-in always
 * succeeds. The player stays signed in until signOut.
 */
public class SignInHelper {
    private final GoogleApiClient apiClient = new GoogleApiClient();

    public void signIn() {
        apiClient.connect();
    }

    public void signOut() {
        apiClient.disconnect();
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
