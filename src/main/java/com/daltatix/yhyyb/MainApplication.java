package com.daltatix.yhyyb;

import android.app.Activity;
import android.app.Application;

import com.app.AppContext;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.yao.guang.SceneSdk;

/**
 * The application: sets up the utilities and the app context (SDK facade) at start.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        AppContext.init(this);
        MMKV.initialize(this);
    }

    /**
     * Second stage of the SDK start, called by the splash once the SDK is initialised: the scene SDK gets the
     * activity it starts from.
     */
    public static void initSceneSdk(Application application, Activity activity) {
        SceneSdk.initScene(application, activity);
    }
}
