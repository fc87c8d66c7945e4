// Stand-in for appache ads' dialog (the ad service is not served here): a plain dialog that says
// it is an ad. A load completes on the main thread's next turn, and dismissing the dialog reports
// its close. Only a test sets noFill, and then every load fails.
package com.appache.appacheads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AdsDialog extends DialogFragment {

    public static boolean noFill;

    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener appAcheAdsListener) {
        listener = appAcheAdsListener;
    }

    public void LoadAd(String adId, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onFailed();
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        loaded = false;
        return new AlertDialog.Builder(getActivity())
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onAdClosed();
    }
}
