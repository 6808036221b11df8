package com.daltatix.yhyyb.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.airbnb.lottie.LottieCompositionFactory;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen of a channel that has the CPL and short-video tabs, for the tests of those tabs. The channel
 * switches and the Alipay sign-in are stored under one hidden key (both names decode to ""), so one stored value
 * holds both: every channel switch on, and a signed-in user.
 */
public final class ChannelHome {
    private ChannelHome() {}


    /** The backend answers [base data.json with these keys set]; undone by {@link #defaultDocument()}. */
    public static void document(JSONObject changes) throws Exception {
        JSONObject doc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            doc.put(key, changes.get(key));
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.getPath());
    }

    public static void defaultDocument() {
        System.clearProperty("backend.data");
    }

    public static <T extends Fragment> T openTab(Class<T> tab) throws Exception {
        return openTab(tab, () -> { });
    }

    /** Starts the home screen, runs [tabsMade] once its tabs are made, and selects the tab that shows a fragment of [tab]. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTab(Class<T> tab, Runnable tabsMade) throws Exception {
        backend.BackendStandIn.startOnce();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setUserJson(new JSONObject().put("", "").put("aliUserId", "u1"));
        // the Lottie files are named by hidden strings (""): under Robolectric that name reads a placeholder
        String placeholder = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}";
        LottieCompositionFactory.fromJsonStringSync(placeholder, "asset_");
        LottieCompositionFactory.fromJsonStringSync(placeholder, "url_");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tabsMade.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                HomeBottomTabView bar = activity.findViewById(R.id.homeBottomTabView);
                bar.getTab(Integer.parseInt(f.getTag().substring(1))).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return (T) f;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The first view of [type] under [root]. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
