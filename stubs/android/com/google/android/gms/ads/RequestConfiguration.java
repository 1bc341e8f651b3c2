// Stand-in for the Google Mobile Ads SDK: see AdView.
package com.google.android.gms.ads;

/**
 * Settings for every ad request; it carries nothing here.
 */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
