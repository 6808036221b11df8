/*
 * Singleton that ties app-wide session work together. registerCallbacks hooks activity lifecycle
 * events and app foreground/background changes, onLogin stores the login data and then runs the
 * follow-up steps, and the getters expose session state. Login type, user info and login data live
 * in UserSession, while the auth and profile objects are kept only in this instance's fields.
 * scheduleTimingNotifications, refreshWidgets and checkPendingSync share one guard: the app
 * context must be available and ConfigManager enabled. The first two also need stored login data.
 */
package com.app;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.jiujiumiaoqu.jjmq.wxapi.WXEntryActivity;
import com.jiujiumiaoqu.jjmq.wxapi.WXPayEntryActivity;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity;
import com.daltatix.yhyyb.home.HomeActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class AppSessionManager {

    private final AtomicBoolean startedFlag = new AtomicBoolean(false);
    /**
     * Held only in memory: null until setUserProfile or setAuthInfo is called and never passed to
     * UserSession, so clearSession leaves both in place.
     */
    private AccountInfo userProfile = null;
    private BannerInfo authInfo = null;
    private boolean ready = false;

    /**
     * 静态内部类单例模式
     */
    private static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call; JVM class initialization runs this once.
         */
        private static final AppSessionManager INSTANCE = new AppSessionManager();
        private SingletonHolder() {}
        public static AppSessionManager getInstance(){
            return INSTANCE;
        }
    }

    public static AppSessionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /** 私有构造函数*/
    private AppSessionManager() {}

    /**
     * The Application argument is not used; only the stored user tag is reapplied to settings.
     */
    public void onAppCreate(Application application){
        applyPendingSettings();
    }


    /**
     * Wires three hooks: per-activity lifecycle logging with tips show and dismiss, app-level
     * foreground/background handling, and the filter that decides which activities may show tips.
     */
    public void registerCallbacks(Application application) {
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
                // Tips attached to an activity are dismissed when it is destroyed, pairing with
                // the show call in onActivityResumed.
                TipsManager.INSTANCE.dismissTips(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                super.onActivityResumed(activity);
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
                TipsManager.INSTANCE.show(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                super.onActivityStarted(activity);
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                super.onActivityStopped(activity);
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
            }
        });
        // Transitions of the whole app to foreground or background, not of single activities, go
        // to handleForeground and handleBackground.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                handleForeground(activity);
            }

            @Override
            public void onBackground(Activity activity) {
                handleBackground(activity);
            }
        });
        TipsManager.INSTANCE.setTipsFilter(new Function1<Activity, Boolean>() {
            @Override
            public Boolean invoke(Activity activity) {
                // The filter returns true for the WeChat entry and pay pages and for
                // AbstractActivity or GameContainerActivity screens; any other activity gets
                // false.
                boolean isShowBarrageTipsPage = activity instanceof AbstractActivity || activity instanceof GameContainerActivity;
                boolean isWxApiPage = activity instanceof WXEntryActivity || activity instanceof WXPayEntryActivity;
                if (isWxApiPage) {
                    return true;
                }
                return isShowBarrageTipsPage;
            }
        });
    }

    public int getAccountType(){
        return UserSession.getInstance().getLoginType();
    }

    @Nullable
    public UserInfo2 getUserInfo(){
        return UserSession.getInstance().getUserInfo();
    }

    @Nullable
    public BannerInfo getAuthInfo() {
        return authInfo;
    }

    @Nullable
    public AccountInfo getUserProfile() {
        return userProfile;
    }

    /**
     * Returns true only when the two decoded strings differ.
     */
    public Boolean isEnabled(){
        return !StringDecoder.decode("").equals(StringDecoder.decode(""));
    }

    /**
     * Returns 0 only when the two decoded strings differ and UserSession.getFlagRaw(true) is true;
     * in every other case, including equal strings, it returns 1.
     */
    public int getLaunchStatus(){
        if (!StringDecoder.decode("").equals(StringDecoder.decode(""))){
            if (UserSession.getInstance().getFlagRaw(true)){
                return 0;
            }
        }
        return 1;
    }

    /**
     * Posts HomeEvent only when the foreground activity is HomeActivity; the scheduling and
     * heartbeat calls carry their own context, config and login guards, and the overlay shows only
     * while notifications are enabled in UserSession.
     */
    private void handleForeground(Activity activity) {
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
        if (activity instanceof HomeActivity) {
            EventBus.getDefault().post(new HomeEvent());
        }
        scheduleTimingNotifications();
        refreshWidgets();
        if (UserSession.getInstance().isNotificationEnabled()) OverlayHelper.show(activity);
    }

    private void handleBackground(@NonNull Activity activity) {
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + activity);
        UserSession.getInstance().onEnterBackground();
    }

    /**
     * Login data is stored first because scheduleTimingNotifications and refreshWidgets read it
     * back through getLoginData() and do nothing while it is null; the session report,
     * WeChat/Alipay cleanup, launch tracking and PostLoginTasks then run in that order.
     */
    public void onLogin(LoginData loginData) {
        UserSession.getInstance().setLoginData(loginData);

        // 应用待保存的数据
        getInstance().applyPendingSettings();

        SessionReporter.INSTANCE.report(AppContext.getAppContext());
        scheduleTimingNotifications();
        refreshWidgets();

        applyLoginState(loginData);

        checkPendingSync();

        PostLoginTasks.INSTANCE.run();
    }

    /**
     * A null login skips all cleanup. A cached WeChat or Alipay login result is dropped, after an
     * event is sent, when the new login carries an empty wechatId or alipayId; for example an
     * empty wechatId with a stored WxLoginResult clears that result.
     */
    private void applyLoginState(LoginData loginData) {
        if (loginData == null) return;

        WxLoginResult wxResult = UserSession.getInstance().getWxLoginResult();
        if (StringUtils.isEmpty(loginData.wechatId) && wxResult != null) {
            Logger2.sendEvent(StringDecoder.decode(""));
            UserSession.getInstance().clearWxLoginResult();
        }
        AliLoginResult aliResult = UserSession.getInstance().getAliLoginResult();
        if (StringUtils.isEmpty(loginData.alipayId) && aliResult != null) {
            Logger2.sendEvent(StringDecoder.decode(""));
            UserSession.getInstance().clearAliLoginResult();
        }
    }

    private void checkPendingSync() {
        // Unlike the two scheduling helpers, launch tracking needs no stored login data, only an
        // available context and enabled config.
        if (AppContext.isAvailable(AppContext.getAppContext()) && ConfigManager.getInstance().isEnabled()) {
            AppLaunchTracker.INSTANCE.track(AppContext.getAppContext());
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setUserInfo(@NonNull UserInfo2 userInfo) {
        UserSession.getInstance().saveUserInfo(userInfo);
    }

    public void setAuthInfo(@NonNull BannerInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setUserProfile(@NonNull AccountInfo userProfile) {
        this.userProfile = userProfile;
    }

    public void markStarted(){
        startedFlag.set(true);
    }

    public void markReady(){
        ready = true;
    }

    public void clearSession(){
        UserSession.getInstance().clear();
    }

    /**
     * Sends a RewardApi heartbeat and nothing else, and only when the context is available, config
     * is enabled and login data is stored.
     */
    public void refreshWidgets() {
        if (AppContext.isAvailable(AppContext.getAppContext()) && ConfigManager.getInstance().isEnabled()) {
            if (UserSession.getInstance().getLoginData() != null) {
                RewardApi.sendHeartbeat();
            }
        }
    }

    /**
     * A null or empty user tag is skipped, so an existing stored setting is not overwritten with
     * empty text.
     */
    public void applyPendingSettings() {
        String value = UserSession.getInstance().getUserTag();
        if (!StringUtils.isEmpty(value)) {
            SettingsHelper.putString(StringDecoder.decode(""), value);
        }
    }

    /**
     * Asks NotificationWidgetsTimingManager to request timing only under the same three conditions
     * as refreshWidgets.
     */
    public void scheduleTimingNotifications() {
        if (AppContext.isAvailable(AppContext.getAppContext()) && ConfigManager.getInstance().isEnabled()) {
            if (UserSession.getInstance().getLoginData() != null) {
                NotificationWidgetsTimingManager.instance.requestIfNeeded();
            }
        }
    }
}
