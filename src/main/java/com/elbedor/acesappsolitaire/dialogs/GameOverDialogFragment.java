package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.common.GameData;

/**
 * Shown when no move is left. RK_GAME_OVER is REPLAY, UNDO, NEW_GAME (offered after a random game,
 * like the tool bar's new game button) or EXIT, with the game's level.
 */
public class GameOverDialogFragment extends LevelDialogFragment {
    public static final String RK_GAME_OVER = "RK_GAME_OVER";

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game_over_dialog, null);

        showLevel(rootView, R.string.game_over);

        // Unlike the completed dialog, the same level is handed on, for replay or undo.
        getResult().putLong(LEVEL, getLevel());

        setResultButton(rootView.findViewById(R.id.btnReplay), RK_GAME_OVER, GameData.REPLAY);
        setResultButton(rootView.findViewById(R.id.btnUndo), RK_GAME_OVER, GameData.UNDO);

        View btnNewGame = rootView.findViewById(R.id.btnNewGame);
        // New game is offered only after a random game; a numbered level offers only replay, undo
        // and exit.
        btnNewGame.setVisibility(getLevel() == 0 ? View.VISIBLE : View.GONE);
        setResultButton(btnNewGame, RK_GAME_OVER, GameData.NEW_GAME);

        setResultButton(rootView.findViewById(R.id.btnExit), RK_GAME_OVER, GameData.EXIT);

        return rootView;
    }
}
