// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no public registry
// serves: there is no ad network here, so a banner is a plain strip. See the README.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner: shows a plain grey strip once an ad is loaded.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.DKGRAY);
        setVisibility(VISIBLE);
    }
}
