// Stand-in for the Play Games SDK: see PlayGamesSdk.
package com.google.android.gms.games;

/**
 * The signed-in player.
 */
public final class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
