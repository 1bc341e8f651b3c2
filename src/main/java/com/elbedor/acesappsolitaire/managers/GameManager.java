/*
 * Keeps a process-wide stack of game states. Pushing a state such as PAUSED and later popping it
 * returns to whatever state lay beneath, and each push, pop and clear is logged at verbose level.
 */
package com.elbedor.acesappsolitaire.managers;

import android.util.Log;

import java.util.Locale;
import java.util.Stack;

public class GameManager {
    public static final int MAX_UNDO_COUNT = 5;

    public enum GameState {
        NONE, GAME, GAME_OVER, COMPLETED, PAUSED;
    }

    private static GameManager instance;

    private Stack<GameState> gameState;

    public static GameManager getInstance() {

        if (instance == null)
            instance = new GameManager();

        return instance;
    }

    private GameManager() {
        gameState = new Stack<>();
    }

    /**
     * Both the read and the pop return null on an empty stack instead of throwing, so callers must
     * treat null as no current state.
     */
    public GameState getGameState() {
        if (gameState.size() == 0)
            return null;

        return gameState.peek();
    }

    public void clearGameState() {
        gameState.clear();

        Log.v("NOVA_TAG", "CLEAR");
    }

    public GameState popGameState() {
        if (gameState.size() == 0)
            return null;

        GameState state = gameState.pop();
        Log.v("NOVA_TAG", String.format(Locale.getDefault(), "- POP: %s", state));

        return state;
    }

    public void setGameState(GameState gameState) {
        Log.v("NOVA_TAG", String.format(Locale.getDefault(), "+ PUSH: %s", gameState));

        this.gameState.push(gameState);
    }
}
