// Stand-in for AdMob's ad listener (the ad service is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * AdMob's AdListener also has onAdFailedToLoad; this stub has no failure callback.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
