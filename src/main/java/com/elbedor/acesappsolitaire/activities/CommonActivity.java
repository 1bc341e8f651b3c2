package com.elbedor.acesappsolitaire.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elbedor.acesappsolitaire.interfaces.IOnBackPressed;

/**
 * Hosts one fragment over the whole screen and hands it the back key.
 */
public abstract class CommonActivity extends AppCompatActivity {

    /**
     * Called only on a fresh start; after a restart the fragment manager restores the old fragment
     * instead.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A fragment that implements IOnBackPressed takes the back key entirely; super is then
        // never called, so the activity closes only if the fragment closes it.
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
