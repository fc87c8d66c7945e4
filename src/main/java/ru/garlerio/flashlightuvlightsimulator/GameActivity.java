package ru.garlerio.flashlightuvlightsimulator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

// Child (Direction) Activity including:
// Back, On/Off Buttons
// Frames, Lamp Picture Layers
// Banner
// Interstitial
// Appache Ads

public class GameActivity extends AppCompatActivity {

    /**
     * Alphas of the lit-lamp and light images, kept in 0..1. They start at 0 to match the views
     * made invisible in onCreate. The fade thread writes them and the UI runnable reads them.
     */
    float AlphaLamp, AlphaLight;
    /**
     * TurningON and TurningOFF tell the fade thread which way to go, and on_off never leaves both
     * true. TurnedON and TurnedOFF are set by the thread when a fade ends and cleared by on_off.
     * TurningON stays true after the fade-in ends, so the next press takes the turn-off branch.
     */
    boolean TurningON, TurningOFF, TurnedON, TurnedOFF;

    InterstitialAd mInterstitialAd;

    /**
     * True while a fade thread is looping; on_off starts a thread only when it is false, and the
     * thread clears it when its fade ends.
     */
    boolean Go;

    // appache ads object
    AdsDialog dial = new AdsDialog();

    ImageButton ImageButtonOnOff;
    ImageView ImageViewLampON;
    ImageView ImageViewLight;

    Thread MyThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // hide window info bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These flags need no views, so they can be set before super.onCreate.
        TurningON = false;//lamp is in the turning on process
        TurningOFF = false;//lamp is in the turning off process
        TurnedON = false;//lamp is fully turned on
        TurnedOFF = true;//lamp is fully turned off

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Create an ad request.
        AdView adView = findViewById(R.id.AdCustomView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        //add main frame image appearance define and fix it
        ImageView ImageViewFrame = findViewById(R.id.imageView_frame);
        //add lamp on image appearance define and fix it
        ImageViewLampON = findViewById(R.id.imageView_lamp_on);
        //add lamp light image appearance define and fix it
        ImageViewLight = findViewById(R.id.imageView_light);
        //add On/Off button appearance define and fix it
        ImageButtonOnOff = findViewById(R.id.imageButton_on_off);

        // fix lamp on image alpha channel to 0 (invisible) at the beginning
        ImageViewLampON.setAlpha(0.0f);
        // fix light image alpha channel to 0 (invisible) at the beginning
        ImageViewLight.setAlpha(0.0f);

        // ChoiceActivity sets UVLampChosen before starting this activity; the images are chosen
        // once here and kept for the life of the screen.
        if (MainActivity.UVLampChosen) {
            // if UV Lamp was chosen, change all images accordingly
            ImageViewFrame.setImageResource(R.mipmap.frame_lamp_screen_uv);
            ImageViewLampON.setImageResource(R.mipmap.lamp_on_uv);
            ImageViewLight.setImageResource(R.mipmap.light_uv);
        } else
        {
            // if IR Lamp was chosen, change all images accordingly
            ImageViewFrame.setImageResource(R.mipmap.frame_lamp_screen_ir);
            ImageViewLampON.setImageResource(R.mipmap.lamp_on_ir);
            ImageViewLight.setImageResource(R.mipmap.light_ir);

        }

        // Real Ad Listener, Assotiated with "dial" object
        dial.setListener(new AppAcheAdsListener() {

            @Override
            public void onFailed() {
            }

            @Override
            public void onAdLoaded() {
            }

            // Same alternation as in ChoiceActivity: the next back press will try the interstitial
            // first.
            @Override
            public void onAdClosed() {
                // once we close real ad, we close activity

                // reset Interstitial Counter so that later
                // it will be called properly
                MainActivity.InterstitialCounter = 0;

                // mark that real ad was shown
                MainActivity.AppacheAdsShown = true;
                GameActivity.this.finish();

            }
        });

        // load the real ad
        dial.LoadAd("YOUR_APPACHE_AD_ID", getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // create "mInterstitialAd" object, assotiate it with Admob,
        // charge ad inventory, set InterstitialAd Listener
        AdRequest adRequest = new AdRequest.Builder().build();
        // Recreated on every resume, so a new ad starts loading each time this screen returns.
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Interstitial Ad Unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            // Here the interstitial is shown only from onBackPressed, so closing it always ends
            // this screen.
            @Override
            public void onAdClosed() {

                // Interstitial Counter set to 0 to display ad,
                // only after next activity performed new ad activity
                MainActivity.InterstitialCounter = 0;

                // Cleared so the next back press tries the appache dialog first.
                MainActivity.AppacheAdsShown = false;
                GameActivity.this.finish();
            }

        });

    }

    /**
     * Same order and counter rule as ChoiceActivity.onBackPressed: the counter is raised first,
     * and an ad is shown only when it is above 1.
     */
    @Override
    public void onBackPressed() {

        // show the real Ad or the Interstitial Ad
        // if #InterstitialCounter is more than 1
        // else just exit Activity
        MainActivity.InterstitialCounter++;
        if (!MainActivity.AppacheAdsShown) {

            if (dial.isLoaded() && MainActivity.InterstitialCounter > 1) {
                dial.show(getSupportFragmentManager(), "tag");
            }

            else if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {
                mInterstitialAd.show();

            }
            else
            {
                finish();
            }
        }
        else {
            if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {
                mInterstitialAd.show();
            }

            else if (dial.isLoaded() && MainActivity.InterstitialCounter > 1) {
                dial.show(getSupportFragmentManager(), "tag");
            }
            else
            {
                finish();
            }
        }

    }

    // Thread creation
    public void Go() {

        // Each thread runs one fade and ends when it reaches its target, so a press after that
        // starts a new thread.
        MyThread = new Thread(){

            @Override
            public void run() {

                while (Go) {

                    // Fade-in brings up the lamp first and the light only after the lamp reaches
                    // 1. The step is 1/255, so at 7 ms per cycle each image takes at least 255 × 7
                    // ≈ 1.8 s.
                    if (TurningON) {
                        // Turning on lamp process - below we change
                        // alphas of lamp and light throught thread
                        // both change from 0 to 1 -> invisible to visible

                        if (AlphaLamp < 1) {
                            // lamp fades in over 255 thread cycles
                            AlphaLamp += 1f / 255;
                            // Float sums can pass 1; the clamp keeps a valid alpha and lets the
                            // next cycle move on to the light.
                            if (AlphaLamp > 1) AlphaLamp = 1;
                        }

                        else if (AlphaLight < 1) {
                            // light fades in over 255 thread cycles
                            AlphaLight += 1f / 255;
                            if (AlphaLight > 1) AlphaLight = 1;
                        }

                        else synchronized (GameActivity.this) {
                            // If all alphas are at 1 position (visible),
                            // we set TurnedON boolean to true and Go boolean to false,
                            // unless a press has just turned the lamp off (on_off holds this lock)
                            if (TurningON) {
                                TurnedON = true;

                                // Thread stop
                                Go = false;
                            }
                        }
                    }

                    // if TurningOFF lamp process
                    if (TurningOFF) {

                        // Fade-out runs in reverse order, light then lamp, with a step of 1/51:
                        // about 51 × 7 ≈ 0.36 s per image, five times faster than turning on.
                        if (AlphaLight > 0) {
                            // light fades out over 51 thread cycles
                            AlphaLight -= 1f / 51;
                            // Clamped so the next cycle sees exactly 0 and moves on to the lamp.
                            if (AlphaLight < 0) AlphaLight = 0;
                        }

                        else if (AlphaLamp > 0) {
                            // lamp fades out over 51 thread cycles
                            AlphaLamp -= 1f / 51;
                            if (AlphaLamp < 0) AlphaLamp = 0;
                        }

                        else synchronized (GameActivity.this) {
                            // If all alphas are at 0 position (invisible),
                            // we set TurnedOFF boolean to true and Go boolean to false,
                            // unless a press has just turned the lamp on (on_off holds this lock)
                            if (TurningOFF) {
                                TurnedOFF = true;

                                // Thread stop
                                Go = false;
                            }
                        }
                    }

                    // Here we act with UI elements in separate (UI) thread
                    runOnUiThread(new Runnable() {
                        // The runnable reads the fields when the UI thread runs it, so it shows
                        // the latest alphas rather than those at the time it was posted.
                        @Override
                        public void run() {

                            // change alphas of lamp and light images
                            ImageViewLampON.setAlpha(AlphaLamp);
                            ImageViewLight.setAlpha(AlphaLight);

                        }
                    });

                    // pause between alpha steps
                    try {
                        // This sleep sets the fade speed; the timings above assume 7 ms per cycle.
                        sleep(7);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                 }
            }
        };
        // Thread Start
        MyThread.start();


    }

    // On/Off Button Method
    public synchronized void on_off (View v) {

        // On/off taps count toward the next ad too.
        MainActivity.InterstitialCounter++;

        // Button Sound play
        MainActivity.SP.play(MainActivity.ButtonSoundID, 1, 1, 0, 0, 1);

        // A press during a fade reverses it from the current alphas. Mid fade-in, TurningON is
        // true, so the second branch starts a fade-out. Mid fade-out, both tested flags are false,
        // so a fade-in starts.
        if ((TurnedON == false) && (TurningON == false)) {//if turned off or switching off then turn on
            TurningON = true;//flag for GO() to create transition effect;
            TurningOFF = false;
            TurnedOFF = false;//turned off == false
            if (MainActivity.UVLampChosen) ImageButtonOnOff.setImageResource(R.drawable.btn_power_on_uv);
            else ImageButtonOnOff.setImageResource(R.drawable.btn_power_on_ir);
        }else if ((TurnedOFF == false) && (TurningOFF == false)) {//if turned on or switched on then turn off
            TurningON = false;
            TurningOFF = true;//flag for GO()
            TurnedON = false;//turned on == false
            ImageButtonOnOff.setImageResource(R.drawable.btn_power_off);
        }
        // A thread that is still running picks up the new direction flags, so only one fade thread
        // runs at a time.
        if (Go == false) { //Call our thread to implement transition effect
            Go = true;//create transition
            Go();
        }

    }

    // Back Button Method
    public void Back (View v) {

        // Button Sound play
        MainActivity.SP.play(MainActivity.ButtonSoundID, 1, 1, 0, 0, 1);

        // call onBackPressed to play Interstitial or appache ads
        onBackPressed();

    }

}
