/*
 * Keeps simple game counters, such as games played and completed, in a private SharedPreferences
 * file named by STAT. Each Stat stores its integer under its own string key. inc() reads the
 * current count, treating a missing count as 0, and writes back one more.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class StatManager {
    private static StatManager instance;

    public static final String STAT = "stat";

    public static StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }

        return instance;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(STAT, Context.MODE_PRIVATE);
    }

    /**
     * When the key has never been written, the count is defVal; the public overload passes 0.
     */
    private int getIntValue(Context context, Stat stat, int defVal) {
        return getSharedPreferences(context).getInt(stat.getStat(), defVal);
    }

    public int getIntValue(Context context, Stat stat) {
        return getIntValue(context, stat, 0);
    }

    private void putIntValue(Context context, Stat stat, int value) {

        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(context).edit();

        sharedPreferencesEditor.putInt(stat.getStat(), value);

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after inc sees the new count.
        sharedPreferencesEditor.apply();
    }

    public void inc(Context context, Stat stat) {
        // Example: on fresh storage the read gives 0 and 1 is stored; the next call reads 1 and
        // stores 2.
        int value = getIntValue(context, stat);
        putIntValue(context, stat, ++value);
    }

    public enum Stat {
        PLAYED("played"),
        COMPLETED("completed");

        private String stat;

        Stat(String stat) {
            this.stat = stat;
        }

        /**
         * This string is the stored key, so changing it starts the count again from 0 under a new
         * key.
         */
        public String getStat() {
            return stat;
        }
    }
}
