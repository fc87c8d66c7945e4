/*
 * Runs the app once under Robolectric and reports what it shows, rather than checking anything. It
 * builds the activity named by the package manager's launch intent and lets five seconds of
 * main-looper time pass so that activity can start its successor. It then builds that successor,
 * prints its simple name and draws its window into a PNG under target. The start helper turns any
 * explicit intent into a fully set-up activity.
 */
package ru.garlerio.flashlightuvlightsimulator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as its host does: launches the manifest's launcher activity,
 * follows the activity that it starts, prints which activity shows and saves a PNG of that screen.
 * Not a test: the README's start command runs it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Activity launcher = start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        // Five seconds of looper time let a delayed start, such as a timer, fire.
        // getNextStartedActivity only records intents, so nothing more is built until the next
        // line does it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // If nothing was started in those five seconds, getNextStartedActivity gives null and
        // start fails with a NullPointerException.
        Activity shown = start(shadowOf(launcher).getNextStartedActivity());
        System.out.println("Showing " + shown.getClass().getSimpleName());
        View screen = shown.getWindow().getDecorView();
        // The decor view has its laid-out size because setup took the activity through resume.
        // Native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file is named after the activity, for example target/MainActivity.png. The target
        // folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + shown.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name, and asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras; setup runs create, start, post-create, resume and
        // visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
