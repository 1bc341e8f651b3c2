// Stand-in for the Google Mobile Ads SDK: see AdView.
package com.google.android.gms.ads;

/**
 * Hears what a full-screen ad does; every method does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
