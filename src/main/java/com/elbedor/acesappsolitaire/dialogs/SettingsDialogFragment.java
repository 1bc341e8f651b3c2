/*
 * Fills the settings view from ConfigManager's stored values and attaches listeners that write
 * each change back. Both volume bars share VolumeListener, which differs only in the key it stores
 * under; the vibration check box and the deck background list have their own lambdas. No button
 * fills the result Bundle, so the dismiss listener always gets it empty and must read the settings
 * from ConfigManager. The dialog is cancelable, so the back key or a tap outside closes it.
 */
package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.adapters.BackgroundsAdapter;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.elbedor.acesappsolitaire.views.CheckBoxView;

/**
 * Sound and music volume, vibration and the deck's back. Every change is stored at once, and the
 * sound volume and vibration take effect at once; the game applies the music volume and the deck
 * when the dialog is dismissed.
 */
public class SettingsDialogFragment extends CommonDialogFragment {

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_dialog, null);

        SeekBar seekSoundVolume = rootView.findViewById(R.id.seekSoundVolume);
        // setMax comes before setProgress so the stored value is clamped to 0 to MAX_VOLUME, not
        // to the bar's default maximum.
        seekSoundVolume.setMax(SoundManager.MAX_VOLUME);
        // 16 is the default when nothing is stored, matching MainActivity.
        seekSoundVolume.setProgress(ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.SOUND_VOLUME, 16));
        // The listener is attached after setProgress, so showing the stored volume does not write
        // it back.
        seekSoundVolume.setOnSeekBarChangeListener(new VolumeListener(ConfigManager.Config.SOUND_VOLUME));

        SeekBar seekMusicVolume = rootView.findViewById(R.id.seekMusicVolume);
        seekMusicVolume.setMax(SoundManager.MAX_VOLUME);
        seekMusicVolume.setProgress(ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.MUSIC_VOLUME, 16));
        seekMusicVolume.setOnSeekBarChangeListener(new VolumeListener(ConfigManager.Config.MUSIC_VOLUME));

        CheckBoxView chkVibration = rootView.findViewById(R.id.chkVibration);
        chkVibration.setCheckedImage(R.drawable.ic_checked);
        chkVibration.setUncheckedImage(R.drawable.ic_unchecked);
        // Any stored value other than ON's, including none, shows the box unchecked.
        chkVibration.setChecked(ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.VIBRATION_STATUS) == ConfigManager.Value.ON.getValue());
        // Set after the first setChecked, which would otherwise store the value it was given.
        chkVibration.setOnCheckedStateChangedListener((view, isChecked) -> {
            int status = (isChecked ? ConfigManager.Value.ON : ConfigManager.Value.OFF).getValue();
            ConfigManager.getInstance().putIntValue(getActivity(), ConfigManager.Config.VIBRATION_STATUS, status);
            // The new status is applied before the click vibration, so that feedback follows the
            // setting just chosen.
            VibrationManager.getInstance().setVibrationStatus(status);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
        });

        BackgroundsAdapter backgroundsAdapter = new BackgroundsAdapter(getActivity());
        backgroundsAdapter.setBackgrounds(GameData.deckBackgrounds);
        // With nothing stored the first background, position 0, is selected.
        backgroundsAdapter.setSelectedItemPosition(ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.DECK_BACKGROUND, 0));
        backgroundsAdapter.setOnItemClickListener(position -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            // The position is stored as an index into GameData.deckBackgrounds.
            ConfigManager.getInstance().putIntValue(getActivity(), ConfigManager.Config.DECK_BACKGROUND, position);
        });

        RecyclerView lstDeckBackgrounds = rootView.findViewById(R.id.lstDeckBackgrounds);
        // A horizontal, non-reversed row, so position 0 is at the start.
        lstDeckBackgrounds.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        lstDeckBackgrounds.setAdapter(backgroundsAdapter);

        return rootView;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    /**
     * Stores a volume as the user moves its bar; the sound volume also goes to SoundManager.
     */
    private class VolumeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * The key this bar stores under: SOUND_VOLUME or MUSIC_VOLUME.
         */
        private final ConfigManager.Config config;

        VolumeListener(ConfigManager.Config config) {
            this.config = config;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Stored on every change, including each step of a drag, whether or not it came from
            // the user.
            ConfigManager.getInstance().putIntValue(getActivity(), config, progress);

            // Only the sound volume is applied here; the music volume is only stored.
            if (config == ConfigManager.Config.SOUND_VOLUME) {
                SoundManager.getInstance().setVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The click plays on release, after the sound volume has been set, so the player hears
            // the new level.
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
        }
    }
}
