package com.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The app's process-wide context: the Application, found through utilcode's {@link Utils#getApp()}.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Application getApplication() {
        return Utils.getApp();
    }

    public static Context getContext() {
        return Utils.getApp();
    }

    /** This build talks to one server, the environment_host setting, so it never runs against a test one. */
    public static boolean isTestEnvironment() {
        return false;
    }
}
