// Stand-in for AdMob's banner (the ad service is not served here): a plain view that says "Ad"
// once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignores the request and shows the text at once. AdMob's AdView fetches a banner over the
     * network and reports to its listener later.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
