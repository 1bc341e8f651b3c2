// Stand-in for the Play Games SDK (com.google.android.gms.games), which no public registry serves:
// one account at most, named by the system properties playgames.player.id and
// playgames.player.name, and the achievements kept in memory. See the README.
package com.google.android.gms.games;

import android.content.Context;

/**
 * Starts the stand-in: a new process has signed nobody in and unlocked nothing.
 */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        GamesSignInClient.signedIn = null;
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
    }
}
