package ru.garlerio.flashlightuvlightsimulator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

// Splash Activity. Shows the Interstitial Ad when it loads,
// otherwise starts Main Activity after 5 sec; boolean "Started" makes only one of them happen

public class SplashActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;

    /**
     * Set by whichever comes first, the ad load, the 5 s timer or leaving this screen; the others
     * then do nothing, so MainActivity is started once at most.
     */
    boolean Started;

    // Kept so that onDestroy can remove the delayed start when the user leaves first.
    Handler DelayedStart;
    Runnable startTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No setContentView: this screen has no layout of its own.
        super.onCreate(savedInstanceState);

        // create "mInterstitialAd" object, assotiate it with Admob,
        // charge ad inventory, set InterstitialAd Listener
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Interstitial Ad Unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // When Interstitial Ad is loaded it appears on app start
                if (Started == false) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // when Interstitial Ad is closed we start Main Activity
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                // Reached only after show(), which only onAdLoaded calls, and by then Started
                // blocks the timer path.
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }

        });

        // Delayed start
        DelayedStart = new Handler();
        startTask = new Runnable() {
            @Override
            public void run() {
                // when 5 sec passed we start Main Activity
                // Start of this Runnable is done in Handler
                // with postDelayed parameter
                // But if the Interstitial Ad was already shown
                // we do not call Main Activity
                if (Started == false) {
                    Started = true;
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    // Finished so back from MainActivity does not return here.
                    SplashActivity.this.finish();
                }
            }
        };

        // 5 × 1000 = 5000 ms. An ad that loads later finds Started true and is not shown.
        DelayedStart.postDelayed(startTask, 5 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves the splash first gets neither the main screen nor the ad later.
        Started = true;
        DelayedStart.removeCallbacks(startTask);
    }

}
