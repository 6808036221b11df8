package com.daltatix.yhyyb;

import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import java.io.IOException;
import android.app.Activity;
import android.app.Application;

import com.app.AppContext;
import com.app.AppSessionManager;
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
        AppSessionManager.getInstance().onAppCreate(this);
        AppSessionManager.getInstance().registerCallbacks(this);
        try {
            GameAppWidgetManager.INSTANCE.initial(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage of the SDK start, called by the splash once the SDK is initialised: the scene SDK gets the
     * activity it starts from.
     */
    public static void initSceneSdk(Application application, Activity activity) {
        SceneSdk.initScene(application, activity);
    }
}
