/*
 * Exposes native features to H5 pages through @JavascriptInterface methods: launching embedded
 * games, pinning shortcuts and desktop widgets, notification switches, sharing, analytics,
 * navigation and red packet withdraw dialogs. Most entries log the call and then hand off to a
 * helper or singleton such as WanUtil, GameAppWidgetManager, ShareManager or EmbedGameManager; the
 * class keeps no mutable state of its own. Entries that need an Activity return early when
 * ActivityUtils finds no top one, giving false where a boolean is expected. Bridge calls arrive on
 * a WebView background thread, so launchUrlNoAnim, launchLogoutPage and launchSettingPage post
 * their work through ThreadUtils.runOnUiThread, while the rest call their helpers on the calling
 * thread. Widget presence and recent-play refreshes are broadcast on the default EventBus rather
 * than returned to the page.
 */
package com.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * GameJsBridge 提供给 H5 页面调用的 js 接口。
 * 类中方法加上@JavascriptInterface注解，可供js 直接调用
 */
public class GameJsBridge {

    public static final String TAG = StringDecoder.decode("");

    /**
     * 启动内嵌游戏。
     */
    @JavascriptInterface
    public void launchEmbedGame(String gameId, String gameUrl) {
        // The named event, built from the game id and url, is recorded before EmbedGameManager is
        // asked to launch.
        EventTracker.logNamedEvent(StringDecoder.decode("") + gameId + StringDecoder.decode("") + gameUrl);
        EmbedGameManager.getInstance().launchGame(gameId, gameUrl);
    }

    @Deprecated
    @JavascriptInterface
    public void tryAndMakeMoney() {
    }

    @JavascriptInterface
    @Deprecated
    public void addEmbedGameShortcut(String url, String gameId, String name) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + gameId + StringDecoder.decode("") + name);

        // Pinning a shortcut needs a foreground Activity; when ActivityUtils reports none the
        // request is dropped and the page is not told.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        // The legacy form reaches the same five-argument ShortcutPinHelper.addShortcut as V2,
        // passing url and gameId in the second and third slots and a decoded constant in the last.
        ShortcutPinHelper.addShortcut(activity,url,gameId, name, StringDecoder.decode(""));
    }
    @JavascriptInterface
    public void addEmbedGameShortcutV2(String gid, String url, String gameGuid, String name) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + gid + StringDecoder.decode("") + url + StringDecoder.decode("") + gameGuid + StringDecoder.decode("") + name);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        // V2 forwards all four page values unchanged, gid first.
        ShortcutPinHelper.addShortcut(activity,gid,url, gameGuid, name);
    }

    @JavascriptInterface
    public int goStoreDetail(String gameId, String strAppPkg) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + strAppPkg + StringDecoder.decode("") + gameId);
        // The int from WanUtil.goStoreDetail goes straight back to the page as this call's return
        // value.
        return WanUtil.goStoreDetail(gameId, strAppPkg);
    }

    @JavascriptInterface
    public void checkReward() {
    }

    @JavascriptInterface
    public void showRedPacketWithdraw4Ranking(String moneyText, String progressText, String progress, String redPacketIcon, String clickUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + moneyText + StringDecoder.decode("") + progressText + StringDecoder.decode("") + clickUrl + StringDecoder.decode("") + progress + StringDecoder.decode("") + redPacketIcon);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // Same dialog as showRedPacketWithdraw, but here the ranking progress and icon fill the
        // slots that one leaves empty; the boolean, the double and the trailing null are fixed.
        RedPacketWithdrawDialogFragment.Companion.show(activity, moneyText, progressText, false, 0.0, progress, redPacketIcon, clickUrl, null);
    }

    @JavascriptInterface
    public void track(String eventName, String eventJson) {
        // The two-argument form defers execution by passing nowExec as false.
        track(eventName, eventJson, false);
    }

    @JavascriptInterface
    public void track(String eventName, String eventJson, boolean nowExec) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + eventName + StringDecoder.decode("") + eventJson);
        JSONObject properties = null;
        // eventJson must be JSON object text: any parse exception, from null or from an array such
        // as "[1]", leaves properties null and the event is dropped with no error to the page,
        // while "{}" is still tracked with no properties.
        try {
            properties = new JSONObject(eventJson);
        } catch (Exception ignored) {}

        if (properties != null) {
            AnalyticsTracker.getInstance().track(eventName, properties, nowExec);
        }
    }

    @JavascriptInterface
    public boolean hasNotificationPermission() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Reports NotificationHelper's permission state, which is separate from the in-app switch
        // read by isNotificationOn.
        return NotificationHelper.INSTANCE.isEnabled();
    }

    @JavascriptInterface
    public boolean jump2NotificationAuthorize() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            // With no top Activity no permission screen can be opened, so the page gets false.
            return false;
        }
        return NotificationHelper.INSTANCE.requestAuthorize(activity);
    }

    @JavascriptInterface
    public boolean isNotificationOn() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Reads the app's own switch as last stored by setNotificationOn, not the system
        // permission.
        return UserSession.getInstance().isNotificationEnabled();
    }

    @JavascriptInterface
    public void setNotificationOn(boolean on) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + on);
        // The flag is stored before the overlay is shown or hidden; both overlay calls use the
        // application context, so no Activity is needed.
        UserSession.getInstance().setNotificationEnabled(on);
        if (on) OverlayHelper.show(AppContext.getAppContext());
        else OverlayHelper.hide(AppContext.getAppContext());
    }

    @JavascriptInterface
    public void shareWx(String title, String content, String shareUrl, String imgUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + content + StringDecoder.decode("") + shareUrl + StringDecoder.decode("") + imgUrl);
        ShareManager.getInstance().shareWx(title, content, shareUrl, imgUrl);
    }

    @JavascriptInterface
    public void shareWxMoments(String title, String content, String shareUrl, String imgUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + content + StringDecoder.decode("") + shareUrl + StringDecoder.decode("") + imgUrl);
        ShareManager.getInstance().shareWxMoments(title, content, shareUrl, imgUrl);
    }

    @JavascriptInterface
    public void shareQQ(String title, String content, String shareUrl, String imgUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + title + StringDecoder.decode("") + content + StringDecoder.decode("") + shareUrl + StringDecoder.decode("") + imgUrl);
        // The three share entries forward the same four strings to their channel; this one maps to
        // ShareManager.shareQq.
        ShareManager.getInstance().shareQq(title, content, shareUrl, imgUrl);
    }

    /**
     * H5 jsb
     * launchWithBrowser
     */
    @JavascriptInterface
    public void launchWithBrowser(String webUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + webUrl);
        WanUtil.launchWithBrowser(webUrl);
    }

    /**
     * H5 jsb
     * launchUrlNoAnim
     */
    @JavascriptInterface
    public void launchUrlNoAnim(String webUrl, boolean paramLocalStorageEnabled, String paramUserAgent, boolean paramEnableGeolocation, boolean loadingColor, int startAnimType) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + webUrl);
        // Starting the activity and calling overridePendingTransition(0, 0) right after it must
        // both happen on the main thread; the zero transition is what suppresses the opening
        // animation.
        ThreadUtils.runOnUiThread(() -> {
            Activity currentActivity = AppContext.getCurrentActivity();
            if (currentActivity != null) {
                WzWebViewActivity.Companion.start(currentActivity, webUrl);
                AppContext.getCurrentActivity().overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * H5 jsb
     * 切换首页 底导 tab。
     */
    @JavascriptInterface
    public void switchHomeTab(String tabName) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + tabName);
        WanUtil.switchHomeTab(tabName);
    }

    /**
     * H5 jsb
     * goHomeAndSwitchTab。
     */
    @JavascriptInterface
    public void goHomeAndSwitchTab(String tabName) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + tabName);
        WanUtil.goHomeAndSwitchTab(tabName);
    }

    /**
     * H5 jsb
     * 返回首页并展示推荐
     */
    @JavascriptInterface
    public void returnHomeAndShowRecommend() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        WanUtil.returnHomeAndShowRecommend();
    }

    /**
     * H5 jsb
     * launchLogoutPage
     */
    @JavascriptInterface
    public void launchLogoutPage() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // The top Activity is looked up inside the posted task, when it runs on the main thread,
        // not at call time.
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            AppContext.logout(activity);
        });

    }

    /**
     * H5 jsb
     * launchSettingPage
     */
    @JavascriptInterface
    public void launchSettingPage() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Same deferred lookup as launchLogoutPage; if no Activity is in front when the task runs,
        // the settings page is not opened.
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            OverlayHelper.openSettingPage(activity);
        });
    }

    /**
     * H5 jsb
     * launchEmbedGameResetPage
     */
    @JavascriptInterface
    public void launchEmbedGameResetPage() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        EmbedGameManager.getInstance().resetPage();
    }

    @JavascriptInterface
    public void addGameWidget2DesktopV2(String params) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + params);

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // params must not be null, since equals is called on it. When it matches the decoded
        // constant and a game widget is already pinned, the page is told through a
        // DesktopWidgetEvent carrying true instead of getting a second pin request.
        if (params.equals(StringDecoder.decode("")) && GameAppWidgetManager.INSTANCE.hasGameWidget(activity)) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // 通知 widget 已在桌面
            EventBus.getDefault().post(new DesktopWidgetEvent(true, params));
            return;
        }

        Bundle args = new Bundle();
        // The page's params travel in the Bundle under a decoded key; any case not caught above
        // reaches requestPinWidget with the GAME_ENTRY code.
        args.putString(StringDecoder.decode(""), params);
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.GAME_ENTRY.getCode(), args);
    }

    @JavascriptInterface
    public void addGameWidget2Desktop() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        // Unlike V2 this form does no existence check and passes no Bundle.
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.GAME_ENTRY.getCode(), null);
    }

    @JavascriptInterface
    public void addWelfareCenterWidget2Desktop(String params) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + params);

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(""), params);
        // Welfare center requests carry params the same way but under the WELFARE_CENTER code,
        // with no check for a widget already pinned.
        GameAppWidgetManager.INSTANCE.requestPinWidget(activity, AddWidgetRequestCode.WELFARE_CENTER.getCode(), args);
    }

    @JavascriptInterface
    public void onWelfareCenterRefreshWelfareCenterWidget() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Delegates to NotificationWidgetsTimingManager.requestIfNeeded; the bridge itself does no
        // timing check.
        NotificationWidgetsTimingManager.instance.requestIfNeeded();
    }

    @JavascriptInterface
    public boolean hasWelfareCenterWidgetInDesktop() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            // false here also covers the case where no Activity is available, so the page cannot
            // tell it apart from an absent widget.
            return false;
        }

        return GameAppWidgetManager.INSTANCE.hasWelfareCenterWidget(activity);
    }

    @JavascriptInterface
    public boolean hasGameWidgetInDesktop() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            // As with the welfare center check, a missing Activity reads as no game widget.
            return false;
        }

        return GameAppWidgetManager.INSTANCE.hasGameWidget(activity);
    }

    @JavascriptInterface
    public boolean supportAddWidget2Desktop() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Needs no Activity, so unlike the widget presence checks it answers even when none is in
        // front.
        return BitmapUtils.INSTANCE.canPinAppWidget();
    }

    @JavascriptInterface
    public void jump2Launcher() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        WanUtil.jumpToLauncher();
    }

    @JavascriptInterface
    public void refreshRecentlyPlay() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // The refresh is broadcast on the default EventBus; nothing is returned to the page, and
        // the handling thread depends on the subscribers.
        EventBus.getDefault().post(new RecentlyPlayRefreshEvent());
    }

    @JavascriptInterface
    public void goHomeFromGame() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        WanUtil.goHome(StringDecoder.decode(""));
    }

    @JavascriptInterface
    public boolean canShowCPLOutsideJumpEnter() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        return WanUtil.canShowCplOutsideJumpEnter();
    }

    /**
     * 是否可以显示好游快爆入口
     */
    @JavascriptInterface
    public boolean canShowGoodGameQuickBuckEnter() {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
        String gameId = AppContext.getInstance().getQuickBuckGameId();
        String gameName = AppContext.getInstance().getQuickBuckGameName();
        // Both the quick buck game id and name must be non-empty; StringUtils.isEmpty counts null
        // and "" as empty, so id "123" with a null name gives false.
        return !StringUtils.isEmpty(gameId) && !StringUtils.isEmpty(gameName);
    }

    /**
     * 点击好游快爆入口，跳转快爆落地页
     */
    @JavascriptInterface
    public void go2GoodGameQuickBuck(String url) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // 防止快爆页面重复开启
        if (!(activity instanceof GameListMoreActivity)) {
            GameListMoreActivity.Companion.start(activity, 10, url, "");
        }
    }

    @JavascriptInterface
    public void showRedPacketWithdraw(String gameIcon, String message, String clickUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + gameIcon + StringDecoder.decode("") + message + StringDecoder.decode("") + clickUrl);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // Same dialog as the ranking variant, with empty strings in the progress and icon slots.
        RedPacketWithdrawDialogFragment.Companion.show(activity, gameIcon, message, false, 0.0, "", "", clickUrl, null);
    }

    @JavascriptInterface
    public void showEnhanceRedPacketWithdraw(String gameIcon, String message, boolean useAccount, String buttonStyle, String buttonText, String targetUrl) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + gameIcon + StringDecoder.decode("") + message + StringDecoder.decode("") + targetUrl);

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        // Unlike the plain withdraw dialog, useAccount, buttonStyle and buttonText from the page
        // are passed through to the enhanced dialog.
        EnhancedRedPacketWithdrawDialogFragment.Companion.show(activity, gameIcon, message, useAccount, buttonStyle, buttonText, targetUrl, null);
    }

}
