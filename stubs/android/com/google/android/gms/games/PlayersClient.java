// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Gives the signed-in player; the task fails when nobody is signed in.
 */
public final class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        if (GamesSignInClient.signedIn == null) {
            return Tasks.forException(new IllegalStateException("Sign in required"));
        }

        return Tasks.forResult(GamesSignInClient.signedIn);
    }
}
