package ru.garlerio.flashlightuvlightsimulator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

// Choice Activity includes Choice Buttons, Banner, InterstitialAd
// and the Ad Sample Layer
public class ChoiceActivity extends AppCompatActivity {

    /**
     * Rebuilt in every onResume, so each return to this screen drops the old interstitial and
     * starts a new load; until it completes, isLoaded() is false and the handlers take their no-ad
     * path.
     */
    InterstitialAd mInterstitialAd;

    // if this boolean is true Interstitial is shown to exit Activity
    boolean GoBack;

    // appache ads object
    AdsDialog dial = new AdsDialog();

    /**
     * The fullscreen flag is set before super.onCreate and setContentView so the window is created
     * without the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide window info bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        // Create an ad request.
        AdView adView = findViewById(R.id.AdCustomView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Zoom Animation for buttons
        final Animation Scaling = AnimationUtils.loadAnimation(this, R.anim.scale);

        // Buttons Type Face
        Button ButtonUVLamp = findViewById(R.id.button_uv_lamp);
        // MyFont is a static set only in MainActivity.onCreate, so this screen depends on
        // MainActivity having run earlier in the same process.
        ButtonUVLamp.setTypeface(MainActivity.MyFont);
        // One Animation object drives both lamp buttons, so they scale in step.
        ButtonUVLamp.startAnimation(Scaling);
        Button ButtonIRLamp = findViewById(R.id.button_ir_lamp);
        ButtonIRLamp.setTypeface(MainActivity.MyFont);
        ButtonIRLamp.startAnimation(Scaling);

        // Ad Sample Layer Buttons and TextView Type Face
        Button ButtonYes = findViewById(R.id.button_yes);
        ButtonYes.setTypeface(MainActivity.MyFont);
        Button ButtonOfCourse = findViewById(R.id.button_of_course);
        ButtonOfCourse.setTypeface(MainActivity.MyFont);
        TextView TextViewAdsQuestion = findViewById(R.id.textView_ads_question);
        TextViewAdsQuestion.setTypeface(MainActivity.MyFont);

        //Consume touches on Ad Sample Layer so they do not
        //reach the views below it
        RelativeLayout RelativeLayoutAd = findViewById(R.id.RelativeLayoutAd);
        RelativeLayoutAd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Real Ad Listener, Assotiated with "dial" object
        dial.setListener(new AppAcheAdsListener() {

            @Override
            public void onFailed() {
            }

            @Override
            public void onAdLoaded() {
            }

            // Setting AppacheAdsShown makes the next onBackPressed try the interstitial before
            // this dialog; the interstitial's close handler clears it, so the two alternate.
            @Override
            public void onAdClosed() {
                // once we close real ad, we close activity

                // reset Interstitial Counter so that later
                // it will be called properly
                MainActivity.InterstitialCounter = 0;

                // mark that real ad was shown
                MainActivity.AppacheAdsShown = true;
                ChoiceActivity.this.finish();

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
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Interstitial Ad Unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            // GoBack is set only in onBackPressed, just before an exit interstitial; the lamp
            // buttons leave it false, so closing their interstitial opens GameActivity.
            @Override
            public void onAdClosed() {

                // Interstitial Counter set to 0 to display ad,
                // only after next activity performed new ad activity
                MainActivity.InterstitialCounter = 0;

                if (!GoBack) {
                    // Start UV or IR Activity if Interstitial ad is closed
                    // and boolean GoBack is not true
                    Intent gameIntent = new Intent(ChoiceActivity.this, GameActivity.class);
                    // GameActivity reads UVLampChosen, which the button handler set before showing
                    // the ad.
                    startActivity(gameIntent);
                }
                else {
                    // else if GoBack is true, exit Activity

                    // and of course set AppacheAdsShown boolean to false
                    MainActivity.AppacheAdsShown = false;
                    // Cleared so the next back press tries the appache dialog first again.
                    ChoiceActivity.this.finish();
                }
            }

        });

        // HIDE Ad Sample Layer
        findViewById(R.id.RelativeLayoutAd).setVisibility(View.GONE);

        // if IR lamp was unlocked by real ad, change background of IRLamp Button
        if (MainActivity.IRLampUnlocked) findViewById(R.id.button_ir_lamp).setBackgroundResource(R.drawable.btn_lamp);
    }

    /**
     * The counter is raised before it is tested, and every ad close sets it to 0. Example: an ad
     * closes (0), back is pressed (1, no ad, exit), and the next counted action reaches 2 and may
     * show an ad.
     */
    @Override
    public void onBackPressed() {

        // show the real Ad or the Interstitial Ad
        // if #InterstitialCounter is more than 1
        // else just exit Activity
        MainActivity.InterstitialCounter++;
        // AppacheAdsShown only picks which ad is tried first; both branches fall back to the other
        // ad, then to finish().
        if (!MainActivity.AppacheAdsShown) {
            if (dial.isLoaded() && MainActivity.InterstitialCounter > 1) {
                // The dialog's own onAdClosed finishes this activity, so GoBack is not needed on
                // this path.
                dial.show(getSupportFragmentManager(), "tag");
            }
            else if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {
                // if we exit by Interstitial we play the Interstitial
                // first and then call Activity exit
                GoBack = true;
                mInterstitialAd.show();
            }
            else
            {
                finish();
            }
        }
        else {
            if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {
                // if we exit by Interstitial we play the Interstitial
                // first and then call Activity exit
                GoBack = true;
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

    // Method called when UV Lamp Button chosen
    public void UVLamp (View v) {

        MainActivity.InterstitialCounter++;

        // Click Sound Play
        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        // Set boolean UVLampChosen to true, so that app can proceed
        // with proper appearance
        MainActivity.UVLampChosen = true;

        // GoBack is false here, so the interstitial's close handler opens GameActivity.
        if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {
            // Interstitial ad is shown, proper lamp activity opens when it is closed
            mInterstitialAd.show();
        } else {

            // Interstitial ad has not shown, then opened proper lamp activity
            Intent gameIntent = new Intent(this, GameActivity.class);
            startActivity(gameIntent);
        }
    }

    // Method called when IR Lamp Button chosen
    public void IRLamp (View v) {

        MainActivity.InterstitialCounter++;

        // Click Sound Play
        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        // Set boolean UVLampChosen to false, so that app can proceed
        // with proper appearance
        MainActivity.UVLampChosen = false;

        // While locked, the tap only shows the offer layer; the counter was still raised, so the
        // tap counts toward the next ad.
        if (!MainActivity.IRLampUnlocked) {

            // IR Lamp was not unlocked yet, then show ad sample layer
            RelativeLayout RelativeLayoutAd = findViewById(R.id.RelativeLayoutAd);
            RelativeLayoutAd.setVisibility(View.VISIBLE);

        } else if (mInterstitialAd.isLoaded() && MainActivity.InterstitialCounter > 1) {

            // IR Lamp was already unlocked, then play Interstitial and proper lamp activity
            mInterstitialAd.show();
        } else {

            // IR Lamp was already unlocked, Interstitial ad has not shown, then opened proper lamp activity
            Intent gameIntent = new Intent(this, GameActivity.class);
            startActivity(gameIntent);
        }
    }

    // shows the Unity video ad that unlocks the IR lamp
    // called by the Yes button of the Ad Sample Layer
    public void AdsAccept (View v) {

        // The unlock itself is set in MainActivity's Unity listener; the layer stays visible here,
        // and onResume hides it and restyles the IR button once IRLampUnlocked is true.
        MainActivity.InterstitialCounter++;

        // click sound play
        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        // if Unity Ads are availiable and ready
        if (MainActivity.mUnityAds.isInitialized() & MainActivity.mUnityAds.isReady()) MainActivity.mUnityAds.show(this);

        // if Unity Ads not availiable, show error Toast
        else Toast.makeText(getApplicationContext(), getString(R.string.video_ads_error), Toast.LENGTH_SHORT).show();
    }

    // method called by the cancel button
    // of the Ad Sample Layer
    public void AdsCancel (View v) {

        // Cancelling also counts toward the next ad.
        MainActivity.InterstitialCounter++;

        // click sound play
        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        //HIDE Ad Sample Layer
        findViewById(R.id.RelativeLayoutAd).setVisibility(View.GONE);
    }

}
