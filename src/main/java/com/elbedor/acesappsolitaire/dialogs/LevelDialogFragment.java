package com.elbedor.acesappsolitaire.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedor.acesappsolitaire.R;

import java.util.Locale;

/**
 * Base of the dialogs that end a game: they show the game's background and the level, and hand the
 * level on under "LEVEL". Level 0 is a random game.
 */
public abstract class LevelDialogFragment extends CommonDialogFragment {
    public static final String LEVEL = "LEVEL";

    /**
     * Set by the caller before the dialog is shown; 0 means a random game.
     */
    private long level;
    /**
     * 0 keeps the layout's own background image.
     */
    private int backgroundImage;

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setBackgroundImage(int backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Shows the background and the level's name in the text that the format resource makes of it.
     */
    protected void showLevel(View rootView, int format) {
        if (backgroundImage != 0) {
            rootView.<ImageView>findViewById(R.id.imgBackground).setImageResource(backgroundImage);
        }

        // display_level must take one integer argument and format one string argument; level 3
        // fills display_level with 3.
        String levelName = level == 0 ? getString(R.string.random) : String.format(Locale.getDefault(), getString(R.string.display_level), level);
        rootView.<TextView>findViewById(R.id.txtLevel).setText(getString(format, levelName));
    }

    @Override
    public boolean isDialogCancelable() {
        return false;
    }
}
