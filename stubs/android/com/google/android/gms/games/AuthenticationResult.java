// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

/**
 * Whether a sign-in check or a sign-in found a signed-in player.
 */
public final class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
