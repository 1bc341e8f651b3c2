/*
 * Reads and writes the app's settings as typed values in one private SharedPreferences file named
 * config, keyed by the strings carried in the Config enum. Callers pass a Context on every call
 * because the class holds none. Values are written with apply, so a read right after a put in the
 * same process sees the new value while the disk write finishes in the background.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {
    private static final String CONFIG = "config";

    /**
     * Maps an on/off setting to the int actually stored: ON is 1, OFF is 0.
     */
    public enum Value {
        ON(1), OFF(0);

        private int value;

        Value(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant carries the preference key it is stored under; renaming a key means values
     * saved under the old key are no longer found.
     */
    public enum Config {
        SOUND_VOLUME("sound_volume"), MUSIC_VOLUME("music_volume"),
        VIBRATION_STATUS("vibration_status"),
        GAME_BACKGROUND("game_background"),
        DECK_BACKGROUND("deck_background"),
        PLAYER_ID("player_id"), DISPLAY_NAME("display_name"),
        LEVEL_ID("level_id"), DEVICE_ID("device_id_v2"),
        TUTORIAL("tutorial"), IMAGES("images");

        private String config;

        Config(String config) {
            this.config = config;
        }

        public String getConfig() {
            return config;
        }
    }

    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();

        return instance;
    }

    /**
     * Looked up again on each call; the same name and mode give the same file every time.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    public int getIntValue(Context context, Config config, int defaultValue) {
        return getSharedPreferences(context).getInt(config.getConfig(), defaultValue);
    }

    /**
     * Absent keys read as 0, which equals Value.OFF.
     */
    public int getIntValue(Context context, Config config) {
        return getIntValue(context, config, 0);
    }

    public void putIntValue(Context context, Config config, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(config.getConfig(), value);
        editor.apply();
    }

    public long getLongValue(Context context, Config config) {
        return getSharedPreferences(context).getLong(config.getConfig(), 0L);
    }

    public void putLongValue(Context context, Config config, long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(config.getConfig(), value);
        editor.apply();
    }

    public String getStringValue(Context context, Config config, String defaultValue) {
        return getSharedPreferences(context).getString(config.getConfig(), defaultValue);
    }

    /**
     * Absent keys read as null here, so callers must handle null.
     */
    public String getStringValue(Context context, Config config) {
        return getStringValue(context, config, null);
    }

    public void putStringValue(Context context, Config config, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(config.getConfig(), value);
        editor.apply();
    }
}
