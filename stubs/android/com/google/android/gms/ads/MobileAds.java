// Stand-in for the Google Mobile Ads SDK: see AdView.
package com.google.android.gms.ads;

/**
 * Keeps the request configuration that every ad request uses.
 */
public final class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
