// Stand-in for appache ads' listener (the ad service is not served here).
package com.appache.appacheads;

public interface AppAcheAdsListener {

    void onFailed();

    void onAdLoaded();

    void onAdClosed();
}
