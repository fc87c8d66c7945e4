/*
 * Drives the app's screens under Robolectric by following the very intents the app sends. Static
 * switches on the ad stubs choose whether each ad fills or each video is skipped. A test presses a
 * view, reads the next started intent to see where the press led, and builds the target from that
 * intent. MainActivity keeps flags and a shared ad counter in static fields that outlive any
 * activity, so newProcess resets them and the switches before every test. The fade tests poll
 * fields written off the main thread, so they sleep between looks instead of idling the looper.
 */
package ru.garlerio.flashlightuvlightsimulator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.appache.appacheads.AdsDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashlightAppTest {

    /**
     * Statics survive between tests in one JVM. Without these resets, a test could inherit an
     * unlocked IR lamp or a high counter and take another path.
     */
    @Before
    public void newProcess() {
        MainActivity.AppacheAdsShown = false;
        MainActivity.IRLampUnlocked = false;
        MainActivity.UVLampChosen = false;
        MainActivity.InterstitialCounter = 0;
        InterstitialAd.noFill = false;
        AdsDialog.noFill = false;
        UnityAds.noFill = false;
        UnityAds.skipped = false;
    }

    // ---- helpers: the screens joined as the app joins them ----

    private static void idle() {
        // Runs only the main-looper tasks that are already due, including ones they post. It does
        // not advance the clock, so delayed posts need idleFor.
        shadowOf(getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // Pops the oldest recorded start. It gives null when nothing was started since the last
        // pop, which the tests use to show that a press is waiting on an ad.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> to) {
        Intent intent = next(from);
        // The component's class name is all that identifies the target. A null intent fails here
        // with a NullPointerException rather than an assertion message.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> to) {
        // Builds the target from the intent the app sent, so any extras it carries reach the new
        // screen.
        return Robolectric.buildActivity(to, assertStarted(from, to)).setup();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ActivityController<ChoiceActivity> choice() {
        MainActivity main = main();
        // With the counter reset to 0, the first Start press is expected to open the choice at
        // once.
        main.findViewById(R.id.button_start).performClick();
        return follow(main, ChoiceActivity.class);
    }

    private static GameActivity game(int lampButton) {
        ChoiceActivity choice = choice().get();
        // The Start press left the counter at 1, so it is zeroed here to keep the lamp press from
        // waiting on an interstitial.
        MainActivity.InterstitialCounter = 0;
        choice.findViewById(lampButton).performClick();
        return follow(choice, GameActivity.class).get();
    }

    private static int imageOf(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // getCreatedFromResId tells which resource a drawable came from, so the look is checked
        // without comparing pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void assertLook(GameActivity game, int frame, int lampOn, int light) {
        View screen = game.getWindow().getDecorView();
        assertEquals(frame, imageOf(screen, R.id.imageView_frame));
        assertEquals(lampOn, imageOf(screen, R.id.imageView_lamp_on));
        assertEquals(light, imageOf(screen, R.id.imageView_light));
    }

    /**
     * Unlike performClick, this sends a real down and up at the view's centre through the window,
     * so a visible overlay above it would take the touch first. For a view at (100, 200) that is
     * 80 by 40, the touch lands at (140, 220).
     */
    private static void tap(Activity activity, int id) {
        // Lets pending main-thread work settle, so the position and visibility read below are
        // current.
        idle();
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // Down at time 0 and up at time 1 make a quick tap, not a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ---- launch ----

    @Test
    public void splashShowsLoadedInterstitialAndItsCloseStartsMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One idle runs the stub's load callback and then the close that show posts, because idle
        // keeps running tasks queued while it runs.
        idle();
        assertStartsMainOnceAndFinishes(splash);
    }

    @Test
    public void splashWithoutAdStartsMainAfterFiveSeconds() {
        InterstitialAd.noFill = true;
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait is measured from creation, not from the end of setup. If creation is at uptime
        // 100, this idles to 5099, one millisecond short of five seconds, and nothing may have
        // started yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 4999 - SystemClock.uptimeMillis()));
        assertNull(next(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertStartsMainOnceAndFinishes(splash);
    }

    private static void assertStartsMainOnceAndFinishes(SplashActivity splash) {
        assertStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Five more seconds let any pending timer fire. A second start here would mean both the ad
        // close and the timer started main.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(next(splash));
    }

    // ---- main screen ----

    @Test
    public void mainScreenLoadsSoundsFontAnimationAndTheUnlockingVideo() {
        MainActivity main = main();
        Button start = main.findViewById(R.id.button_start);
        Button moreGames = main.findViewById(R.id.button_more_games);
        assertNotNull(MainActivity.MyFont);
        assertSame(MainActivity.MyFont, start.getTypeface());
        assertSame(MainActivity.MyFont, moreGames.getTypeface());
        assertNotNull(start.getAnimation());
        assertNotNull(moreGames.getAnimation());
        assertNotNull(MainActivity.SP);
        // Both ids default to 0, so non-zero values show that the sounds were assigned.
        assertTrue(MainActivity.ClickSoundID != 0 && MainActivity.ButtonSoundID != 0);
        // The stub readies the video in a posted task. That task has already run, because
        // Robolectric's activity controller idles the main looper after each lifecycle step.
        assertTrue(MainActivity.mUnityAds.isReady());
    }

    // ---- Start, More Games and the ad counter ----

    @Test
    public void firstStartOpensChoiceWithoutAdAndALaterOneShowsTheInterstitialFirst() {
        MainActivity main = main();
        main.findViewById(R.id.button_start).performClick();
        // Each press counts. The first press takes the counter from 0 to 1 and starts the choice
        // without an ad.
        assertEquals(1, MainActivity.InterstitialCounter);
        assertStarted(main, ChoiceActivity.class);
        assertTrue(main.mInterstitialAd.isLoaded());

        // At 2, the press shows the loaded interstitial instead of starting the choice. The stub
        // posts the close, and only after idle is the close expected to zero the counter and open
        // the choice.
        main.findViewById(R.id.button_start).performClick();
        assertEquals(2, MainActivity.InterstitialCounter);
        assertNull(next(main));
        idle();
        assertEquals(0, MainActivity.InterstitialCounter);
        assertStarted(main, ChoiceActivity.class);
    }

    @Test
    public void moreGamesCountsAndOpensTheStorePage() {
        MainActivity main = main();
        main.findViewById(R.id.button_more_games).performClick();
        Intent store = next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=sample-studio"), store.getData());
        // More Games adds to the same counter that Start uses.
        assertEquals(1, MainActivity.InterstitialCounter);
    }

    // ---- the lamp choice and the offer layer ----

    @Test
    public void uvLampOpensGameInTheUvLook() {
        assertLook(game(R.id.button_uv_lamp), R.mipmap.frame_lamp_screen_uv, R.mipmap.lamp_on_uv, R.mipmap.light_uv);
    }

    @Test
    public void lockedIrLampShowsTheOfferLayerThatConsumesTouches() {
        ChoiceActivity choice = choice().get();
        assertFalse(visible(choice, R.id.RelativeLayoutAd));
        choice.findViewById(R.id.button_ir_lamp).performClick();
        assertTrue(visible(choice, R.id.RelativeLayoutAd));
        // A locked IR lamp starts nothing; it only shows the layer.
        assertNull(next(choice));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // A true result means the layer consumes the down event, so touches do not fall through to
        // the lamp buttons beneath it.
        assertTrue(choice.findViewById(R.id.RelativeLayoutAd).dispatchTouchEvent(touch));
    }

    @Test
    public void acceptedVideoUnlocksIrLampWhichThenOpensGameInTheIrLookAfterTheInterstitial() {
        ActivityController<ChoiceActivity> controller = choice();
        ChoiceActivity choice = controller.get();
        choice.findViewById(R.id.button_ir_lamp).performClick();
        // The stub reports the finish synchronously inside show, so the effect of a skipped video
        // is known right after the click.
        UnityAds.skipped = true;
        choice.findViewById(R.id.button_yes).performClick();
        assertFalse(MainActivity.IRLampUnlocked);
        UnityAds.skipped = false;
        choice.findViewById(R.id.button_yes).performClick();
        assertTrue(MainActivity.IRLampUnlocked);

        // A pause and resume is expected to refresh the screen after the unlock: the layer hides
        // and the IR button takes the unlocked background.
        controller.pause().resume();
        idle();
        assertFalse(visible(choice, R.id.RelativeLayoutAd));
        assertEquals(R.drawable.btn_lamp, shadowOf(choice.findViewById(R.id.button_ir_lamp).getBackground()).getCreatedFromResId());

        choice.findViewById(R.id.button_ir_lamp).performClick();
        // Nothing starts yet, because this press is expected to show the interstitial first. Its
        // close, which runs on idle, zeroes the counter and opens the game.
        assertNull(next(choice));
        idle();
        assertEquals(0, MainActivity.InterstitialCounter);
        GameActivity game = follow(choice, GameActivity.class).get();
        assertLook(game, R.mipmap.frame_lamp_screen_ir, R.mipmap.lamp_on_ir, R.mipmap.light_ir);
        game.findViewById(R.id.imageButton_on_off).performClick();
        assertEquals(R.drawable.btn_power_on_ir, imageOf(game.getWindow().getDecorView(), R.id.imageButton_on_off));
        game.findViewById(R.id.imageButton_on_off).performClick();
        // The rule always holds, so this only waits for the fade off to finish.
        waitFor(() -> game.TurnedOFF, () -> true);
    }

    @Test
    public void acceptWithoutAReadyVideoShowsTheErrorToast() {
        // With noFill, the stub never readies a video.
        UnityAds.noFill = true;
        ChoiceActivity choice = choice().get();
        choice.findViewById(R.id.button_ir_lamp).performClick();
        choice.findViewById(R.id.button_of_course).performClick();
        assertEquals(choice.getString(R.string.video_ads_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.IRLampUnlocked);
        assertTrue(visible(choice, R.id.RelativeLayoutAd));
    }

    @Test
    public void cancelHidesTheOfferLayerAndTheLampButtonsTakeTouchesAgain() {
        ChoiceActivity choice = choice().get();
        choice.findViewById(R.id.button_ir_lamp).performClick();
        choice.findViewById(R.id.button_no).performClick();
        assertFalse(visible(choice, R.id.RelativeLayoutAd));
        // Zeroed so the tap leads straight to the game and not to an interstitial.
        MainActivity.InterstitialCounter = 0;
        // A real tap, not performClick, proves the hidden layer no longer catches the touch.
        tap(choice, R.id.button_uv_lamp);
        assertStarted(choice, GameActivity.class);
    }

    // ---- back ----

    @Test
    public void backOnChoiceShowsTheAppacheDialogWhoseCloseFinishes() {
        ChoiceActivity choice = choice().get();
        choice.onBackPressed();
        idle();
        assertFalse(choice.isFinishing());
        AlertDialog dialog = (AlertDialog) choice.dial.getDialog();
        assertTrue(dialog.isShowing());
        // The stub's Close button has no listener, but an AlertDialog button still dismisses the
        // dialog, and the dismiss reports the close.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(choice.isFinishing());
        assertTrue(MainActivity.AppacheAdsShown);
        // The close is expected to finish the screen, mark the dialog as shown and zero the
        // counter.
        assertEquals(0, MainActivity.InterstitialCounter);
    }

    @Test
    public void backButtonOnGameFinishesAtOnceWhileTheCounterIsLow() {
        GameActivity game = game(R.id.button_uv_lamp);
        MainActivity.InterstitialCounter = 0;
        // At counter 0, back counts to 1 and leaves at once, with no ad.
        game.findViewById(R.id.button_back).performClick();
        assertTrue(game.isFinishing());
        assertEquals(1, MainActivity.InterstitialCounter);
    }

    @Test
    public void backTriesTheAdThatAppacheAdsShownPicksThenTheOtherThenFinishes() {
        for (Class<? extends Activity> screen : new Class[] {ChoiceActivity.class, GameActivity.class}) {
            // The arguments are AppacheAdsShown, whether the dialog fills and whether the
            // interstitial fills. With the flag false, the dialog is tried first and the
            // interstitial is the fallback; with the flag true, the order is reversed.
            assertEquals("dialog", back(screen, false, true, true));
            assertEquals("interstitial", back(screen, false, false, true));
            assertEquals("finish", back(screen, false, false, false));
            assertEquals("interstitial", back(screen, true, true, true));
            // After an interstitial the flag is false again, so the next back tries the dialog.
            // The two ads alternate.
            assertFalse(MainActivity.AppacheAdsShown);
            assertEquals(0, MainActivity.InterstitialCounter);
            assertEquals("dialog", back(screen, true, true, false));
            assertEquals("finish", back(screen, true, false, false));
        }
    }

    /** Presses back on a fresh screen with the counter at 1 and tells what it did. */
    private static String back(Class<? extends Activity> screen, boolean appacheAdsShown,
                               boolean dialogFills, boolean interstitialFills) {
        // MainActivity is built only so that the statics its creation fills, such as MyFont and
        // SP, exist before the screen is built.
        main();
        // Set before setup, because the screen's loads run during setup and the stubs read noFill
        // then.
        AdsDialog.noFill = !dialogFills;
        InterstitialAd.noFill = !interstitialFills;
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Set after setup, so the screen's own creation cannot change the values under test. The
        // counter is 1, not the 0 at which back leaves at once.
        MainActivity.AppacheAdsShown = appacheAdsShown;
        MainActivity.InterstitialCounter = 1;
        activity.onBackPressed();
        // Neither ad filled, so back finished the screen directly.
        if (activity.isFinishing()) return "finish";
        AdsDialog dial = activity instanceof GameActivity ? ((GameActivity) activity).dial : ((ChoiceActivity) activity).dial;
        // The dialog fragment commits its show through posted work, so it is visible only after
        // idle. That same idle runs the interstitial's posted close.
        idle();
        if (dial.getDialog() != null && dial.getDialog().isShowing()) return "dialog";
        assertNull(next(activity));
        assertTrue(activity.isFinishing());
        return "interstitial";
    }

    // ---- the lamp's fade ----

    @Test
    public void onOffFadesLampThenLightInAndLightThenLampOut() {
        GameActivity game = game(R.id.button_uv_lamp);
        View screen = game.getWindow().getDecorView();
        game.findViewById(R.id.imageButton_on_off).performClick();
        assertEquals(R.drawable.btn_power_on_uv, imageOf(screen, R.id.imageButton_on_off));
        // The rule says the light stays at 0 until the lamp is fully on: the lamp fades in first,
        // then the light.
        waitFor(() -> game.TurnedON, () -> game.AlphaLight == 0 || game.AlphaLamp == 1);
        // The view alphas are read only after idle, because they are expected to take the thread's
        // values through main-thread work.
        idle();
        assertEquals(1f, game.ImageViewLampON.getAlpha(), 0);
        assertEquals(1f, game.ImageViewLight.getAlpha(), 0);

        game.findViewById(R.id.imageButton_on_off).performClick();
        assertEquals(R.drawable.btn_power_off, imageOf(screen, R.id.imageButton_on_off));
        // The same rule on the way out means the light fades fully out while the lamp stays at 1,
        // and only then does the lamp fade.
        waitFor(() -> game.TurnedOFF, () -> game.AlphaLight == 0 || game.AlphaLamp == 1);
        idle();
        assertEquals(0f, game.ImageViewLampON.getAlpha(), 0);
        assertEquals(0f, game.ImageViewLight.getAlpha(), 0);
    }

    @Test
    public void aPressMidFadeReversesItFromWhereItIs() {
        GameActivity game = game(R.id.button_uv_lamp);
        View onOff = game.findViewById(R.id.imageButton_on_off);
        onOff.performClick();
        // The press below lands while the lamp is past half and the light has not begun.
        waitFor(() -> game.AlphaLamp > 0.5f, () -> game.AlphaLight == 0);
        onOff.performClick();
        float reversedAt = game.AlphaLamp;
        assertTrue(reversedAt > 0.5f && reversedAt < 1);
        // one step of the fade-in may still land after the press
        waitFor(() -> game.AlphaLamp < reversedAt / 2, () -> game.AlphaLamp < reversedAt + 0.005f && game.AlphaLight == 0);

        // A third press during the fade-out is expected to turn the lamp on again and to run the
        // fade all the way to full light.
        onOff.performClick();
        assertEquals(R.drawable.btn_power_on_uv, imageOf(game.getWindow().getDecorView(), R.id.imageButton_on_off));
        waitFor(() -> game.TurnedON, () -> game.AlphaLight == 0 || game.AlphaLamp == 1);
        assertEquals(1f, game.AlphaLight, 0);
    }

    /** Waits for the fade thread to reach a state, checking a rule of the fade at every look. */
    private static void waitFor(BooleanSupplier state, BooleanSupplier rule) {
        for (int looks = 0; !state.getAsBoolean(); looks++) {
            assertTrue(rule.getAsBoolean());
            assertTrue("the fade did not get there", looks < 10_000);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
