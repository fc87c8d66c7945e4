// Stand-in for Unity Ads (the ad service is not served here). After initialize the video is ready
// on the main thread's next turn; show plays it at once, to the end. Only a test sets noFill, and
// then no video is ever ready, or skipped, and then the user skips each video.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED }

    // MainActivity's listener only names this type; the stand-in reports no error.
    public enum UnityAdsError { }

    private static final String PLACEMENT = "video";

    public static boolean noFill;
    public static boolean skipped;

    private IUnityAdsListener listener;
    private boolean ready;

    public boolean isSupported() {
        return true;
    }

    public void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        if (noFill) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public boolean isInitialized() {
        return listener != null;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Start and finish are reported synchronously inside show, and readiness is not checked. Unity
     * Ads plays the video and calls onUnityAdsFinish only after it ends.
     */
    public void show(Activity activity) {
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, skipped ? FinishState.SKIPPED : FinishState.COMPLETED);
    }
}
