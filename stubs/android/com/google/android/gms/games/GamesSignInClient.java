// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signs in the account that the system properties name, if any; nobody is signed in before.
 */
public final class GamesSignInClient {
    static final String PLAYER_ID = "playgames.player.id";
    static final String DISPLAY_NAME = "playgames.player.name";

    /**
     * The player this process signed in, or null.
     */
    static Player signedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        String playerId = System.getProperty(PLAYER_ID);
        if (playerId != null) {
            signedIn = new Player(playerId, System.getProperty(DISPLAY_NAME, playerId));
        }

        return isAuthenticated();
    }
}
