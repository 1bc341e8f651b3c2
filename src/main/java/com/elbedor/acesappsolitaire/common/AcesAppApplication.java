/*
 * Initializes the Play Games SDK once, when the application process starts.
 */
package com.elbedor.acesappsolitaire.common;

import android.app.Application;

import com.google.android.gms.games.PlayGamesSdk;

public class AcesAppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PlayGamesSdk.initialize(this);
    }
}
