package com.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.yao.guang.SceneSdk;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import com.yao.guang.convert.Convert;

import java.util.List;

/**
 * The app's context and its facade over the YaoGuang scene/ad SDK: the application, debug / test-server state,
 * SDK init, device activation and the device check, sign-in, in-app purchase, request header and signing.
 * MainApplication sets it up with {@link #init(Application)}.
 */
public class AppContext {

    /** The application (Kotlin callers read it as a property); set by {@link #init(Application)}. */
    public static Application application;
    /** The same, as a Context. */
    public static Context context;

    private static SceneSdk.Params params;
    private static final FunctionInnerBuy innerBuy = new FunctionInnerBuy();
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {}

    public static void init(Application app) {
        application = app;
        context = app;
        params = new SceneSdk.Params();
        params.debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        SceneSdk.prepare(app, params);
        params.serverHost = AppConstants.getEnvironmentHost();
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    // ---------- the application ----------

    public static Application getApplication() {
        return application;
    }

    public static Application application() {
        return getApplication();
    }

    public static Application getApp() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    public static boolean isMainProcess(Application app) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) name = info.processName;
                }
            }
        }
        return name == null || name.equals(app.getPackageName());
    }

    @Nullable
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** Closes every activity and ends the process. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }

    // ---------- debug and environment ----------

    public static boolean isDebugMode() {
        return params != null && params.debug;
    }

    public static boolean isDebug() {
        return isDebugMode();
    }

    /** Whether the app talks to the test server rather than production. */
    public static boolean isTestEnvironment() {
        return params != null && params.testServer;
    }

    public static boolean isTestEnv() {
        return isTestEnvironment();
    }

    public static boolean isTestServer() {
        return isTestEnvironment();
    }

    public static boolean isTestHost() {
        return isTestEnvironment();
    }

    public static String defaultAppKey() {
        return SceneSdk.getParams().appKey;
    }

    // ---------- SDK start, activation and the device check ----------

    public static void initSdk(Activity activity, InitCallback callback) {
        SceneSdk.init(activity, (success, code) -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onError(code);
            }
        });
    }

    /** Whether the SDK is initialised, its config included. */
    public static boolean isConfigLoaded() {
        return SceneSdk.isInited();
    }

    public static void activateDevice(int type, DeviceActivateInfo.Callback callback) {
        SceneSdk.activate(type, a -> callback.onActivated(new DeviceActivateInfo(a.code, a.userId, a.token, a.flag)));
    }

    /**
     * The device check, decided by the last activation: usable when the server answered and did not refuse the
     * device; unusable "from activation" when it refused it; unusable otherwise (no activation answer yet).
     */
    public static void checkUnusable(Activity activity, ActivateCallback callback) {
        SceneSdk.Activation a = SceneSdk.lastActivation();
        if (a != null && a.isUsable()) {
            callback.onUsable();
        } else {
            callback.onUnusable(a != null && a.isAnswered());
        }
    }

    /** Whether the SDK is up and the device check passed. */
    public static boolean isAvailable(Context context) {
        SceneSdk.Activation a = SceneSdk.lastActivation();
        return SceneSdk.isInited() && a != null && a.isUsable();
    }

    public void setShieldAdHotKeys(List<String> hotKeys) {
        SceneSdk.setShieldAdHotKeys(hotKeys);
    }

    public String getQuickBuckGameId() {
        return SceneSdk.getConfigString("quickBuckGameId");
    }

    public String getQuickBuckGameName() {
        return SceneSdk.getConfigString("quickBuckGameName");
    }

    // ---------- identity, request header and signing ----------

    public static String getClientId(Context context) {
        return SceneSdk.getDeviceId(context);
    }

    public static String getIdentity(Context context) {
        return getClientId(context);
    }

    public static String createRequestHeader(Application app) {
        return SceneSdk.requestHeader(app).toString();
    }

    public static String signRequestBody(String body) {
        return Convert.sign(body == null ? "" : body);
    }

    // ---------- account, sign-in and purchase ----------

    public static SceneSdk.Settings getSettings() {
        return SceneSdk.getSettings();
    }

    public static void loginWx(Context context, WxLoginListener listener) {
        SceneSdk.login(context, "wx", (success, message) -> listener.onLoginResult(null));
    }

    public static void loginAli(Activity activity, AliLoginListener listener) {
        SceneSdk.login(activity, "ali", (success, message) -> listener.onFailure(message));
    }

    public static void logout(Activity activity) {
        SceneSdk.openPage(activity, "logout", null);
    }

    public static void cancelAccount(Activity activity) {
        SceneSdk.openPage(activity, "cancelAccount", null);
    }

    @Nullable
    public static FunctionInnerBuy getFunctionInnerBuy() {
        return SceneSdk.isInited() ? innerBuy : null;
    }

    // ---------- SDK pages ----------

    public static void launchSceneSdkPage(Activity activity, String args) {
        SceneSdk.openPage(activity, "scene", args);
    }

    public static void openDebugPage(Activity activity) {
        SceneSdk.openPage(activity, "debug", null);
    }
}
