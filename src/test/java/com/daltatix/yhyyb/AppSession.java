package com.daltatix.yhyyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * One "app session" under Robolectric, driven by {@link AppRunner} (not matched by surefire's default
 * includes). Starts the backend stand-in, then the manifest's launcher activity (or app.activity, with the
 * string extras in app.extras as key:value pairs, comma separated), lets the main looper run for app.runMs
 * in app.shots steps, types into the fields in app.type (id:text pairs, comma separated), then clicks the
 * views named in app.click (resource id names, comma separated), following any activity that a click or the
 * app starts. After every step it prints the visible texts and writes target/run/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    private int shot;

    @Test
    public void run() throws Exception {
        String activityName = System.getProperty("app.activity", "");
        long runMs = Long.getLong("app.runMs", 2000L);
        int steps = Math.max(1, Integer.getInteger("app.shots", 2));
        String clicks = System.getProperty("app.click", "");
        String types = System.getProperty("app.type", "");
        String extras = System.getProperty("app.extras", "");
        File out = Screens.outDir("run");
        Screens.startBackend();

        Intent intent = Screens.launcherIntent();
        String pkg = intent.getComponent().getPackageName();
        if (!activityName.isEmpty()) {
            intent = new Intent().setClassName(pkg, activityName.startsWith(".") ? pkg + activityName : activityName);
        }
        for (String kv : extras.split(",")) {
            int c = kv.indexOf(':');
            if (c > 0) intent.putExtra(kv.substring(0, c).trim(), kv.substring(c + 1));
        }
        Activity activity = start(intent);
        report(activity, out, "started");
        for (int i = 1; i <= steps; i++) {
            runLooper(runMs / steps);
            activity = follow(activity);
            report(activity, out, "t=" + (i * runMs / steps) + "ms");
        }
        for (String kv : types.split(",")) {
            int c = kv.indexOf(':');
            if (c <= 0) continue;
            View v = find(activity, kv.substring(0, c).trim(), pkg);
            ((android.widget.TextView) v).setText(kv.substring(c + 1));
            System.out.println("[app] typed into " + kv.substring(0, c).trim());
        }
        for (String idName : clicks.split(",")) {
            if (idName.isBlank()) continue;
            View v = find(activity, idName.trim(), pkg);
            System.out.println("[app] click " + idName + " -> " + v.performClick());
            runLooper(runMs / steps);
            activity = follow(activity);
            report(activity, out, "after click " + idName);
        }
    }

    /** Lets the main looper run for ms, in real time too, so that work on other threads (server calls) lands. */
    private static void runLooper(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static View find(Activity activity, String idName, String pkg) {
        int id = activity.getResources().getIdentifier(idName, "id", pkg);
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id '" + idName + "' on " + activity);
        return v;
    }

    /** Follows the activities that the current one started, the last one shown. */
    private Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next;
        while ((next = nextStarted(activity)) != null) {
            activity = start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next;
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("[app] starting " + intent.getComponent().flattenToShortString());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Screens.activityClass(intent), intent).setup();
        return controller.get();
    }

    private void report(Activity activity, File out, String label) throws Exception {
        System.out.println("[app] " + label + " " + activity.getClass().getSimpleName()
                + " texts=" + Screens.visibleTexts(activity.getWindow().getDecorView()));
        File png = Screens.screenshot(activity, new File(out, "screen-" + (shot++) + ".png"));
        System.out.println("[app] screenshot " + png.getPath());
    }
}
