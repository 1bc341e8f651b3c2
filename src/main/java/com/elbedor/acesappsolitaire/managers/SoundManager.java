/*
 * Plays the game's short sound effects through one SoundPool kept by a lazily created shared
 * instance. load() must run once with a context to register each Sound with its raw resource,
 * storing the sample id that SoundPool returns. play() then scales the stored volume against
 * MAX_VOLUME and plays that sample on both channels.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.elbedor.acesappsolitaire.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    /**
     * Top of the volume scale: a volume of 16 plays at 16 / 32 = 0.5 of full level, and 32 plays
     * at full level.
     */
    public final static int MAX_VOLUME = 32;

    private static SoundManager instance;

    private SoundPool soundPool;
    private Map<Sound, Integer> soundMap;
    /**
     * Starts at 0, so play() stays silent until setVolume gives it a positive value.
     */
    private int volume;

    public SoundManager() {
        // Up to 15 sounds can play at the same time on the music stream.
        soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
        soundMap = new HashMap<>();
    }

    public static SoundManager getInstance() {
        if (instance == null)
            instance = new SoundManager();

        return instance;
    }

    public void load(Context context) {
        // Each load returns a sample id right away while decoding continues in the background.
        // play() needs these entries: without load(), soundMap.get returns null and unboxing it
        // throws.
        soundMap.put(Sound.CLICK, soundPool.load(context, R.raw.click, 1));
        soundMap.put(Sound.DEAL, soundPool.load(context, R.raw.deal, 1));
        soundMap.put(Sound.DRAG, soundPool.load(context, R.raw.drag, 1));
        soundMap.put(Sound.DROP, soundPool.load(context, R.raw.place, 1));
        soundMap.put(Sound.COMPLETED, soundPool.load(context, R.raw.completed, 1));
        soundMap.put(Sound.APPLAUSE, soundPool.load(context, R.raw.applause, 1));
        soundMap.put(Sound.GAME_OVER, soundPool.load(context, R.raw.game_over, 1));
        soundMap.put(Sound.ENTER, soundPool.load(context, R.raw.enter, 1));
        soundMap.put(Sound.EXIT, soundPool.load(context, R.raw.exit, 1));
        soundMap.put(Sound.ERROR, soundPool.load(context, R.raw.not_avail, 1));
        soundMap.put(Sound.EXCELLENT, soundPool.load(context, R.raw.excellent, 1));
    }

    public Map<Sound, Integer> getSoundMap() {
        return soundMap;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public enum Sound {
        DEAL,
        DRAG,
        DROP,
        CLICK,
        ERROR,
        COMPLETED,
        APPLAUSE,
        GAME_OVER,
        ENTER,
        EXIT,
        EXCELLENT
    }

    public void play(Sound sound) {
        // Example: volume 8 gives 8 / 32 = 0.25. A volume of 0 or below gives 0 or less, and
        // nothing plays.
        float volumePercent = (float) getVolume() / MAX_VOLUME;

        if (volumePercent > 0) {
            // Priority 1, loop 0 (play once) and rate 1.0 (normal speed).
            soundPool.play(soundMap.get(sound), volumePercent, volumePercent, 1, 0, 1.0f);
            Log.v("NOVA_TEST", "Sound: " + sound);
        }

    }
}
