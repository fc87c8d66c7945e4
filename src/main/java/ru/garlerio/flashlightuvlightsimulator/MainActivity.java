package ru.garlerio.flashlightuvlightsimulator;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

// Main Activity. Contains:
// Start Button
// More Games Button
// Banner
// Interstitial ad
// Unity Video Ad

public class MainActivity extends AppCompatActivity {

    /**
     * These statics share state between activities for the life of the process and are not saved,
     * so a new process starts with false, 0 and null.
     */
    static boolean AppacheAdsShown;
    static boolean IRLampUnlocked;
    static boolean UVLampChosen;

    static SoundPool SP;
    static int ClickSoundID, ButtonSoundID;

    /**
     * Raised by most user actions on every screen and set to 0 whenever an interstitial or appache
     * ad closes; an ad is shown only when the counter is above 1 after raising.
     */
    static int InterstitialCounter;

    static UnityAds mUnityAds;

    static Typeface MyFont;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Unity ads creation
        mUnityAds = new UnityAds();

        // Define the listener object
        IUnityAdsListener UnityAdsListener =new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady (String placementId) {}

            @Override
            public void onUnityAdsStart(String placementId) {}

            // ChoiceActivity.onResume reads this flag to restyle the IR button, and IRLamp reads
            // it to skip the offer layer.
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Implement the virtual reward logic
                // (a skipped or failed video leaves the IR lamp locked)
                if (finishState == UnityAds.FinishState.COMPLETED) IRLampUnlocked = true;
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) { }
        };

        // Register the listener object
        if (mUnityAds.isSupported()) {
            // When not supported, initialize is not called; ChoiceActivity.AdsAccept checks
            // isInitialized() and isReady() before showing.
            mUnityAds.initialize(this, "YOUR_UNITY_GAME_ID", UnityAdsListener);
        }

        // Create an ad request.
        AdView adView = findViewById(R.id.AdCustomView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        //Load both Sounds
        // The pool of an earlier MainActivity is released before it is replaced.
        if (SP != null) SP.release();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // SoundPool.Builder exists from API 21; API 21 and below use the older constructor
            // with one stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SP = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else SP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The sound IDs are static so the other activities can play them through SP.
        ClickSoundID = SP.load(this, R.raw.click, 1);
        ButtonSoundID = SP.load(this, R.raw.button, 1);

        // TypeFace
        MyFont = Typeface.createFromAsset(getAssets(),"fonts/intro_cond_black_free.otf");

        final Animation Scaling = AnimationUtils.loadAnimation(this, R.anim.scale);

        // Buttons Set Type Face
        Button ButtonStart = findViewById(R.id.button_start);
        // MyFont must be set before ChoiceActivity and GameActivity start, since they read it
        // without loading it.
        ButtonStart.setTypeface(MyFont);
        ButtonStart.startAnimation(Scaling);
        Button ButtonMoreGames = findViewById(R.id.button_more_games);
        ButtonMoreGames.setTypeface(MyFont);
        ButtonMoreGames.startAnimation(Scaling);

    }

    @Override
    protected void onResume() {
        super.onResume();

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

            }

            // Only Start shows this interstitial, so closing it always continues to
            // ChoiceActivity.
            @Override
            public void onAdClosed() {
                // Interstitial Counter set to 0 to display ad,
                // only after next activity performed new ad activity
                InterstitialCounter = 0;

                // start choice activity
                Intent choiceIntent = new Intent(MainActivity.this, ChoiceActivity.class);
                startActivity(choiceIntent);
            }

        });

    }


    // Start Button Method
    public void Start (View v) {

        // Increase Interstitial Counter
        InterstitialCounter++;

        // Click sound play
        SP.play(ClickSoundID, 1, 1, 0, 0, 1);

        // Example: on first launch the counter goes from 0 to 1 and ChoiceActivity opens with no
        // ad; the next counted action reaches 2.
        if (mInterstitialAd.isLoaded() && InterstitialCounter > 1) {

            // if Interstitial Ad is loaded, and it is not first counter (first click), thn we play it
            mInterstitialAd.show();
        } else {

            // if Interstitial Ad was not loaded or was first counter (1st of app start this was first click of Start)
            // we call Choice activity
            Intent choiceIntent = new Intent(this, ChoiceActivity.class);
            startActivity(choiceIntent);
        }
    }

    // More Games button method
    public void MoreGames (View v) {

        // Counts toward the next ad but never shows one itself.
        InterstitialCounter++;

        // Click sound play
        SP.play(ClickSoundID, 1, 1, 0, 0, 1);

        // call Intent with link to our market page
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=sample-studio"));
        startActivity(browserIntent);

    }

}
