package com.elbedor.acesappsolitaire.activities;

import androidx.fragment.app.Fragment;

import com.elbedor.acesappsolitaire.fragments.GameFragment;

/**
 * Plays the level in the intent's "level" extra; 0 is a random game.
 */
public class GameActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        // A new fragment on each call; CommonActivity calls this only on a fresh start.
        return new GameFragment();
    }
}
