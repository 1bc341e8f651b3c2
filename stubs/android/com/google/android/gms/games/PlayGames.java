// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Hands out the stand-in's clients.
 */
public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
