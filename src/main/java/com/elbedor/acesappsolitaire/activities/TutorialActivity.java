/*
 * Hosts the tutorial fragment through CommonActivity, which adds it on a fresh start and passes it
 * the back key.
 */
package com.elbedor.acesappsolitaire.activities;

import androidx.fragment.app.Fragment;

import com.elbedor.acesappsolitaire.fragments.TutorialFragment;

/**
 * Plays the scripted tutorial deal.
 */
public class TutorialActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return new TutorialFragment();
    }
}
