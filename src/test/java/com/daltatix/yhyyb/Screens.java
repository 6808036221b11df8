package com.daltatix.yhyyb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests and the command-line runner. */
public final class Screens {
    private Screens() {}

    /** The launcher activity's Intent, as the manifest declares it (MAIN/LAUNCHER). */
    public static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Returns null when the manifest has no MAIN/LAUNCHER activity, which is turned into a
        // clear error here.
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast is not checked at run time; ClassNotFoundException comes if the component's
        // class is not on the classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Draws the activity's decor view into a bitmap and writes it as PNG. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // A decor view that was never laid out has size 0, so it is measured and laid out at the
        // display size; under AppSession's w360dp-h640dp-xhdpi qualifiers that is 720 by 1280
        // pixels.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the output directory on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Texts of all shown TextViews, in tree order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty and null texts are left out.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Starts the backend stand-in (stubs/) that the app's server calls reach, once per JVM. */
    public static void startBackend() {
        backend.BackendStandIn.startOnce();
    }

    public static File outDir(String sub) {
        // For example, outDir("run") gives target/run unless app.outDir names another base.
        return new File(System.getProperty("app.outDir", "target"), sub);
    }
}
