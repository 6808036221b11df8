package com.yao.guang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the entry points of the YaoGuang scene/ad SDK (com.yao.guang) that com.app.AppContext calls; the
 * SDK is not served, and this is no rebuild of it. Init always completes; the SDK's own pages (scene, debug,
 * logout, account cancellation) are not shown; sign-in answers cancelled. Device activation is asked of the
 * server at the host the app gives (the backend stand-in here): the "activation" object of its answer feeds
 * userId, token, flag and the SDK config, and its "unusable" flag alone decides that the device is refused.
 */
public final class SceneSdk {
    private static final String TAG = "SceneSdk";
    /** Activation code of an answered request. */
    public static final int CODE_OK = 200;
    /** The SDK was initialised before the application prepared it. */
    public static final int CODE_NOT_PREPARED = -1;
    /** Activation got no answer from the server. */
    public static final int CODE_NO_ANSWER = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application app;
    private static Params params = new Params();
    private static volatile boolean inited;
    private static volatile boolean sceneInited;
    private static volatile Activation lastActivation;
    private static final Settings SETTINGS = new Settings();
    private static final List<String> shieldAdHotKeys = new ArrayList<>();

    private SceneSdk() {}

    /** What the application gives the SDK at start. */
    public static final class Params {
        public String appKey = "";
        public boolean testServer;
        public boolean debug;
        /** Base address of the SDK's server. */
        public String serverHost = "";
    }

    /** The SDK's settings: the account bound through its sign-in (none while sign-in answers cancelled). */
    public static final class Settings {
        private String accountValue = "";

        public String getAccountValue() {
            return accountValue;
        }
    }

    /** What device activation returned. */
    public static final class Activation {
        public final int code;
        public final String userId;
        public final String token;
        public final boolean flag;
        /** The server answered that this device may not use the app. */
        public final boolean unusable;
        final JSONObject config;

        Activation(int code, String userId, String token, boolean flag, boolean unusable, JSONObject config) {
            this.code = code;
            this.userId = userId;
            this.token = token;
            this.flag = flag;
            this.unusable = unusable;
            this.config = config;
        }

        public boolean isAnswered() {
            return code == CODE_OK;
        }

        public boolean isUsable() {
            return isAnswered() && !unusable;
        }
    }

    public interface InitListener {
        void onInitFinished(boolean success, int code);
    }

    public interface ActivateListener {
        void onActivated(Activation activation);
    }

    public interface LoginListener {
        void onLoginFinished(boolean success, String message);
    }

    /** From Application.onCreate. */
    public static void prepare(Application application, Params p) {
        app = application;
        params = p;
    }

    public static Params getParams() {
        return params;
    }

    /** Loads the SDK (its config included); answers on the main thread. */
    public static void init(Activity activity, InitListener listener) {
        MAIN.post(() -> {
            if (app == null) {
                listener.onInitFinished(false, CODE_NOT_PREPARED);
                return;
            }
            inited = true;
            listener.onInitFinished(true, CODE_OK);
        });
    }

    public static boolean isInited() {
        return inited;
    }

    /** The scene part (ad scenes, scene pages), from the first activity once the SDK is initialised. */
    public static void initScene(Application application, Activity activity) {
        sceneInited = true;
        Log.d(TAG, "scene ready on " + activity);
    }

    /** Asks the server to activate this device; answers on the main thread. */
    public static void activate(int type, ActivateListener listener) {
        final Context context = app;
        final String host = params.serverHost == null ? "" : params.serverHost;
        new Thread(() -> {
            Activation result;
            try {
                JSONObject body = new JSONObject();
                body.put("type", type);
                body.put("appKey", params.appKey);
                body.put("deviceId", context == null ? "" : getDeviceId(context));
                body.put("packageName", context == null ? "" : context.getPackageName());
                result = post(host + (host.endsWith("/") ? "" : "/") + "sdk/activate", body);
            } catch (Exception e) {
                Log.w(TAG, "activation got no answer: " + e);
                result = new Activation(CODE_NO_ANSWER, null, null, false, false, new JSONObject());
            }
            lastActivation = result;
            final Activation answer = result;
            MAIN.post(() -> listener.onActivated(answer));
        }, "scene-sdk-activate").start();
    }

    private static Activation post(String url, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        if (status / 100 != 2) {
            conn.disconnect();
            return new Activation(status, null, null, false, false, new JSONObject());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        } finally {
            conn.disconnect();
        }
        JSONObject root = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        JSONObject a = root.optJSONObject("activation");
        if (a == null) a = new JSONObject();
        return new Activation(CODE_OK, a.optString("userId", null), a.optString("token", null),
                a.optBoolean("flag"), a.optBoolean("unusable"), a);
    }

    /** The last activation's answer, or null before one finished. */
    public static Activation lastActivation() {
        return lastActivation;
    }

    /** A value of the SDK config that came with activation; "" when there is none. */
    public static String getConfigString(String key) {
        Activation a = lastActivation;
        return a == null ? "" : a.config.optString(key, "");
    }

    public static void setShieldAdHotKeys(List<String> keys) {
        synchronized (shieldAdHotKeys) {
            shieldAdHotKeys.clear();
            if (keys != null) shieldAdHotKeys.addAll(keys);
        }
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    /** Sign-in through the SDK (WeChat, Alipay): no sign-in service is reached, it answers cancelled. */
    public static void login(Context context, String channel, LoginListener listener) {
        MAIN.post(() -> listener.onLoginFinished(false, channel + " login cancelled"));
    }

    /** The SDK's own pages are not part of the stand-in: the request is logged and nothing opens. */
    public static void openPage(Activity activity, String page, String args) {
        Log.i(TAG, "SDK page not available in the stand-in: " + page + (args == null ? "" : " " + args)
                + (sceneInited ? "" : " (scene not initialised)"));
    }

    /** This install's device id, made once and kept in the SDK's preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("scene_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The header the SDK puts on the app's requests. */
    public static JSONObject requestHeader(Context context) {
        JSONObject header = new JSONObject();
        try {
            header.put("appKey", params.appKey);
            header.put("deviceId", getDeviceId(context));
            header.put("packageName", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.put("versionName", info.versionName == null ? "" : info.versionName);
            header.put("testServer", params.testServer);
            header.put("timestamp", System.currentTimeMillis());
            Activation a = lastActivation;
            if (a != null && a.token != null) header.put("token", a.token);
        } catch (Exception e) {
            Log.w(TAG, "request header: " + e);
        }
        return header;
    }
}
