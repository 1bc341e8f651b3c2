package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.managers.DatabaseManager;

/**
 * Shown when a game is won. RK_COMPLETED is PLAY_NEXT with the next level, offered only when that
 * level is stored; NEW_GAME with level 0 after a random game; or EXIT.
 */
public class CompletedDialogFragment extends LevelDialogFragment {
    public static final String RK_COMPLETED = "RK_COMPLETED";

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_completed_dialog, null);

        showLevel(rootView, R.string.level_completed);

        long level = getLevel();
        // Level 0 stays 0, so another random game follows; level 7 hands on 8.
        getResult().putLong(LEVEL, level == 0 ? 0 : level + 1);

        View btnPlayNext = rootView.findViewById(R.id.btnPlayNext);
        // With 9 as the last stored level, level 7 shows Play next and level 9 hides it; a random
        // game never shows it.
        btnPlayNext.setVisibility(level > 0 && level < DatabaseManager.getLastLevel(getActivity()) ? View.VISIBLE : View.GONE);
        setResultButton(btnPlayNext, RK_COMPLETED, GameData.PLAY_NEXT);

        View btnNewGame = rootView.findViewById(R.id.btnNewGame);
        btnNewGame.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
        setResultButton(btnNewGame, RK_COMPLETED, GameData.NEW_GAME);

        setResultButton(rootView.findViewById(R.id.btnExit), RK_COMPLETED, GameData.EXIT);

        return rootView;
    }
}
