package com.daltatix.yhyyb;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.app.AppContext;
import com.app.AppSessionManager;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;
import com.daltatix.yhyyb.game.host.AppHostDelegate;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import app.network.NetworkChangeReceiver;
import com.yao.guang.SceneSdk;

import java.io.IOException;

/**
 * The application: sets up the utilities, the app context (SDK facade), the game-business SDK, the session, the
 * desktop widgets and the network-change report at start.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        AppContext.init(this);
        MMKV.initialize(this);
        // the game process (":game") starts its own SDK, with its own Koin module
        if (AppContext.isMainProcess(this)) GameBusinessSdk.INSTANCE.preInit(this);
        else GameBusinessGameProcessSdk.INSTANCE.init(this, new AppHostDelegate());
        GameBusinessSdk.INSTANCE.init(this, new AppHostDelegate());
        AppSessionManager.getInstance().onAppCreate(this);
        AppSessionManager.getInstance().registerCallbacks(this);
        try {
            GameAppWidgetManager.INSTANCE.initial(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        registerReceiver(new NetworkChangeReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Second stage of the SDK start, called by the splash once the SDK is initialised: the scene SDK gets the
     * activity it starts from.
     */
    public static void initSceneSdk(Application application, Activity activity) {
        SceneSdk.initScene(application, activity);
    }
}
