/*
 * Sets up the sound and vibration singletons from stored settings before CommonActivity adds the
 * start screen's fragment, so that fragment finds them ready.
 */
package com.elbedor.acesappsolitaire.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elbedor.acesappsolitaire.fragments.MainFragment;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;

/**
 * The launcher: loads the sounds and the vibrator with the stored settings, then shows the start
 * screen.
 */
public class MainActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both managers are loaded and configured before super.onCreate, which commits the
        // fragment transaction.
        SoundManager.getInstance().load(this);
        // 16 is the volume used when none is stored, the same default as the settings dialog's.
        SoundManager.getInstance().setVolume(ConfigManager.getInstance().getIntValue(this, ConfigManager.Config.SOUND_VOLUME, 16));

        VibrationManager.getInstance().load(this);
        VibrationManager.getInstance().setVibrationStatus(ConfigManager.getInstance().getIntValue(this, ConfigManager.Config.VIBRATION_STATUS));

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new MainFragment();
    }
}
