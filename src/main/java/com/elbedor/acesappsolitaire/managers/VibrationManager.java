/*
 * Gives short haptic feedback through a lazily created shared instance. load() must run first to
 * fetch the system Vibrator. vibrate() acts only while the stored status equals ConfigManager's ON
 * value, and it picks the platform call that fits the running Android version.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationManager {
    private static VibrationManager instance;
    /**
     * Defaults to 0. vibrate() does nothing unless this equals ConfigManager.Value.ON's value.
     */
    private int vibrationStatus;
    private Vibrator vibrator;

    public static VibrationManager getInstance() {
        if (instance == null)
            instance = new VibrationManager();

        return instance;
    }

    public void load(Context context) {
        // vibrate() uses this field with no null check, so load() has to run before any vibration
        // while the status is on.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrationStatus(int vibrationStatus) {
        this.vibrationStatus = vibrationStatus;
    }

    public enum VibrationType {
        CLICK(50),
        ERROR(100);

        /**
         * Vibration length in milliseconds: 50 for CLICK, 100 for ERROR.
         */
        int duration;

        VibrationType(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    public void vibrate(VibrationType vibrationType) {
        if (vibrationStatus == ConfigManager.Value.ON.getValue()) {
            // From API 26, a one-shot VibrationEffect at the device's default strength is used;
            // older versions use the plain millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibrationType.getDuration(), VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(vibrationType.getDuration());
            }
        }

    }
}
