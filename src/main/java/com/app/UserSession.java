package com.app;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * The user's session and settings, one object for the callers of both names: HostSettings holds the store and
 * most of the jobs (login data and its cache, login results, user info, widgets, search histories, dates), and
 * HostSettings.getInstance() answers this object. The members below are the ones its callers use besides; they
 * keep their values in the same MMKV store, under keys of their own.
 */
public class UserSession extends HostSettings {
    public static final UserSession instance = new UserSession();

    private static final String TIKTOK_TAB_CLICKED_KEY = "tiktok_tab_clicked";
    private static final String TIKTOK_GUIDE_SHOWN_KEY = "tiktok_guide_shown";
    private static final String CPL_GAME_GUIDE_SHOWN_KEY = "cpl_game_guide_shown";
    private static final String CPL_TAB_GUIDE_SHOWN_KEY = "cpl_tab_guide_shown";
    private static final String BRAND_PAGE_SHOWN_KEY = "brand_page_shown";
    private static final String WELFARE_CENTER_SHOWN_KEY = "welfare_center_shown";
    private static final String COLD_START_SHOWN_KEY = "cold_start_shown";
    private static final String GUILD_RECOMMEND_SHOWN_KEY = "guild_recommend_shown";
    private static final String GUILDS_GUIDE_SHOWN_KEY = "guilds_guide_shown";
    private static final String GUIDE_SHOWN_KEY = "guide_shown";
    private static final String DAILY_CASH_POPUP_SHOWN_KEY = "daily_cash_popup_shown";
    private static final String SPEED_PASS_SHOWN_KEY = "speed_pass_shown";
    private static final String SPEED_PASS_ROOM_SHOWN_KEY = "speed_pass_shown_";
    private static final String GAME_INTENTION_STATE_KEY = "game_intention_state";
    private static final String SESSION_REPORTED_KEY = "session_reported";
    private static final String NOTIFICATION_ON_KEY = "notification_on";
    private static final String NOTIFICATION_SHOWN_TIME_KEY = "notification_shown_time";
    private static final String LAST_CLIPBOARD_CODE_KEY = "last_clipboard_code";
    private static final String H5_CONTAINER_KEY = "h5_container";
    private static final String TEST_HOST_KEY = "test_host";
    private static final String SHIELD_AD_HOT_KEYS_KEY = "shield_ad_hot_keys";
    private static final String SHIELD_AD_EXTRA_KEY = "shield_ad_extra";
    private static final String ALI_VK_KEY = "ali_vk";
    private static final String WX_VK_KEY = "wx_vk";

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession instance() {
        return instance;
    }

    public static UserSession current() {
        return instance;
    }

    private static MMKV store() {
        return MmkvHolder.get(STORE_ID);
    }

    // One check under the callers' names: the login's switch that hides rewards, sharing and search and
    // sends the start to the Oasas home (HostSettings.isVip()).
    public boolean isLoggedIn() {
        return isVip();
    }

    public boolean hasLogin() {
        return isVip();
    }

    public boolean isRewardHidden() {
        return isVip();
    }

    public boolean isAuditMode() {
        return isVip();
    }

    public boolean isAuditTest() {
        return isVip();
    }

    public boolean isAppStoreAuditMode() {
        return isVip();
    }

    public boolean isOasasMode() {
        return isVip();
    }

    // Switches of the user scene (setUserJson, from the server).
    private boolean sceneSwitch(String name, boolean defaultValue) {
        return getUserJson().optBoolean(name, defaultValue);
    }

    public boolean isHomePopDisabled() {
        return sceneSwitch("homePopDisabled", false);
    }

    public boolean isHomePopBlocked() {
        return sceneSwitch("homePopBlocked", false);
    }

    public boolean isExitTipHidden() {
        return sceneSwitch("exitTipHidden", false);
    }

    public boolean isSignInEnabled() {
        return sceneSwitch("signInEnabled", true);
    }

    public boolean useTraceDataServer() {
        return sceneSwitch("useTraceDataServer", false);
    }

    public boolean hasUserInfo() {
        return getUserInfo() != null;
    }

    /** Drops the login data held in memory; the stored cache stays until the next login. */
    public void clear() {
        loginData = null;
    }

    public void onEnterBackground() {
    }

    public void onHomePause() {
    }

    public void syncSettings() {
    }

    public boolean isTiktokTabClicked() {
        return store().decodeBool(TIKTOK_TAB_CLICKED_KEY, false);
    }

    public void setTiktokTabClicked() {
        store().encode(TIKTOK_TAB_CLICKED_KEY, true);
    }

    public boolean isTiktokGuideShown() {
        return store().decodeBool(TIKTOK_GUIDE_SHOWN_KEY, false);
    }

    public void markTiktokGuideShown() {
        store().encode(TIKTOK_GUIDE_SHOWN_KEY, true);
    }

    public boolean isGameGuideShown() {
        return store().decodeBool(CPL_GAME_GUIDE_SHOWN_KEY, false);
    }

    public void onCplGameGuideShown() {
        store().encode(CPL_GAME_GUIDE_SHOWN_KEY, true);
    }

    /** The CPL tab guide shows until it has been shown once. */
    public boolean isGameGuideEnabled() {
        return !store().decodeBool(CPL_TAB_GUIDE_SHOWN_KEY, false);
    }

    public void setCplTabGuideShown() {
        store().encode(CPL_TAB_GUIDE_SHOWN_KEY, true);
    }

    /** The local pop (the brand page) shows until it has been shown once. */
    public boolean isLocalPopEnabled() {
        return !store().decodeBool(BRAND_PAGE_SHOWN_KEY, false);
    }

    public void onBrandPageShown() {
        store().encode(BRAND_PAGE_SHOWN_KEY, true);
    }

    /** The welfare center pop shows until it has been shown once. */
    public boolean isWelfareCenterEnabled() {
        return !store().decodeBool(WELFARE_CENTER_SHOWN_KEY, false);
    }

    public void markWelfareCenterShown() {
        store().encode(WELFARE_CENTER_SHOWN_KEY, true);
    }

    public boolean isColdStartShown() {
        return store().decodeBool(COLD_START_SHOWN_KEY, false);
    }

    /** Called as the cold-start story opens: it is not offered again. */
    public void markColdStartShown() {
        store().encode(COLD_START_SHOWN_KEY, true);
    }

    /** The guild recommendation is offered until it has been shown, or the server has none left. */
    public boolean hasRecommend() {
        return !store().decodeBool(GUILD_RECOMMEND_SHOWN_KEY, false);
    }

    public void markRecommendShown() {
        store().encode(GUILD_RECOMMEND_SHOWN_KEY, true);
    }

    public void clearGuildCache() {
        store().encode(GUILD_RECOMMEND_SHOWN_KEY, true);
    }

    public void setGuildsGuideShown() {
        store().encode(GUILDS_GUIDE_SHOWN_KEY, true);
    }

    public void setGuideShown() {
        store().encode(GUIDE_SHOWN_KEY, true);
    }

    public void markPopupShown() {
        store().encode(DAILY_CASH_POPUP_SHOWN_KEY, true);
    }

    public void markSpeedPassShown() {
        store().encode(SPEED_PASS_SHOWN_KEY, true);
    }

    public boolean canShowSpeedPass(Object roomId) {
        return !store().decodeBool(SPEED_PASS_ROOM_SHOWN_KEY + roomId, false);
    }

    public void setSpeedPassShown(Object roomId) {
        store().encode(SPEED_PASS_ROOM_SHOWN_KEY + roomId, true);
    }

    /** The game-intention survey is asked until it is answered (1) or declined (2). */
    public boolean isGameIntentionEnabled() {
        return store().decodeInt(GAME_INTENTION_STATE_KEY, 0) == 0;
    }

    public void setGameIntentionState(int state) {
        store().encode(GAME_INTENTION_STATE_KEY, state);
    }

    public boolean isSessionReported() {
        return store().decodeBool(SESSION_REPORTED_KEY, false);
    }

    public void markSessionReported() {
        store().encode(SESSION_REPORTED_KEY, true);
    }

    public boolean isNotificationEnabled() {
        return store().decodeBool(NOTIFICATION_ON_KEY, true);
    }

    public void setNotificationEnabled(boolean on) {
        store().encode(NOTIFICATION_ON_KEY, on);
    }

    public void markNotificationShown() {
        store().encode(NOTIFICATION_SHOWN_TIME_KEY, System.currentTimeMillis());
    }

    public String getLastClipboardCode() {
        return store().decodeString(LAST_CLIPBOARD_CODE_KEY, "");
    }

    public void setLastClipboardCode(String code) {
        store().encode(LAST_CLIPBOARD_CODE_KEY, code);
    }

    /** The H5 container: 0 as the feature switch says, 1 the system WebView, 2 X5. */
    public int getH5Container() {
        return store().decodeInt(H5_CONTAINER_KEY, 0);
    }

    public void setH5Container(int container) {
        store().encode(H5_CONTAINER_KEY, container);
    }

    public boolean isTestHost() {
        return store().decodeBool(TEST_HOST_KEY, false);
    }

    public void setTestHost(boolean test) {
        store().encode(TEST_HOST_KEY, test);
    }

    public void setShieldAdHotKeys(List<String> hotKeys) {
        store().encode(SHIELD_AD_HOT_KEYS_KEY, GsonUtils.toJson(hotKeys));
    }

    public void setShieldAdExtra(Object extra) {
        store().encode(SHIELD_AD_EXTRA_KEY, GsonUtils.toJson(extra));
    }

    public void saveAliVk(Object vk) {
        store().encode(ALI_VK_KEY, GsonUtils.toJson(vk));
    }

    public void saveWxVk(Object vk) {
        store().encode(WX_VK_KEY, GsonUtils.toJson(vk));
    }
}
