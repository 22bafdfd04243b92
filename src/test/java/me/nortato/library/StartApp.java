/*
 * Command-line entry point that runs this class's one JUnit test under BackendTestRunner and
 * prints the text of the first real screen. launch follows the manifest's launcher intent to the
 * splash activity and then to the activity it started; run waits for the venue list to fill, then
 * walks the window's view tree depth first.
 */
package me.nortato.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in its host, Robolectric, as a device would, and prints what its first screen
 * shows: the backend stand-in starts on a loopback port (BackendTestRunner sets nortato.api.url),
 * Robolectric creates NortatoApplication from the manifest, the launcher activity starts and hands
 * on to the home screen, and the main looper runs until the venues are listed. A runner, not a test
 * (surefire does not pick it up by name); see README "Start".
 */
@RunWith(BackendTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone-sized screen
public class StartApp {

    public static void main(String[] args) {
        // Set before JUnit starts, so Robolectric reads it when it builds the sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits with 0 on success and 1 on any failure, after printing each failure's stack trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The manifest's launcher activity with the launcher's intent, then the activity it starts. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible; Robolectric
        // only records the start of the next activity, so its intent is read back from the shadow.
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity screen = launch();
        ListView venues = screen.findViewById(R.id.list);
        BackendTestRunner.waitUntil(() -> venues.getAdapter() != null && venues.getAdapter().getCount() > 0);
        // Advances the main looper's clock by 2 s, running everything posted with delays in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // animations end, rows are laid out
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and all their descendants are skipped; text views that are shown print
        // their text in layout order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
