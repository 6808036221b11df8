/*
 * Keeps the app's persisted settings and login state in MMKV key-value stores, and holds the
 * current login in memory. Login data arrives through setLoginData, which keeps it in the
 * loginData field, stores a UserInfo snapshot encoded with kotlinx serialization, and writes the
 * settings JSON, tag and two numbers under separate keys. The update methods then patch both the
 * in-memory object and the stored snapshot, and readers fall back to the snapshot while loginData
 * is null. The other members fall into a few groups: single-value getters and setters;
 * date-stamped counters, kept as delimited strings, that decide whether something may show;
 * Gson-encoded beans; and four most-recent-first search histories capped at ten entries. The
 * shared instance comes from SingletonHolder, and the key constants are decoded by StringDecoder
 * when the class is initialized.
 */
package com.app;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.lanmelor.UserInfo;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only loginData, cachedLaunchCount and cachedFlag live in the instance. Every other getter reads
 * the store again on each call, so a value written into the same store is seen on the next read.
 */
public class HostSettings {
    /**
     * Package-private store id that every method here passes to MmkvHolder.get, except the string
     * list and string array pairs, which open a store named by their own key.
     */
    static final String STORE_ID = StringDecoder.decode("");
    private static final String LAUNCH_COUNT_KEY = StringDecoder.decode("");
    private static final String OPEN_COUNT_KEY = StringDecoder.decode("");
    private static final String FIRST_OPEN_DATE_KEY = StringDecoder.decode("");
    private static final String LAST_CHECK_DATE_KEY = StringDecoder.decode("");
    private static final String WX_LOGIN_KEY = StringDecoder.decode("");
    private static final String ALI_LOGIN_KEY = StringDecoder.decode("");
    private static final String UNUSED_KEY = StringDecoder.decode("");
    private static final String FLAG_L1_KEY = StringDecoder.decode("");
    private static final String FLAG_M_KEY = StringDecoder.decode("");
    private static final String FLAG_N_KEY = StringDecoder.decode("");
    private static final String FLAG_O_KEY = StringDecoder.decode("");
    private static final String SETTINGS_JSON_KEY = StringDecoder.decode("");
    private static final String USER_JSON_KEY = StringDecoder.decode("");
    private static final String USER_TAG_KEY = StringDecoder.decode("");
    private static final String LOGIN_CACHE_KEY = StringDecoder.decode("");
    private static final String STRING_ARRAY_KEY = StringDecoder.decode("");
    private static final String STRING_LIST_KEY = StringDecoder.decode("");
    private static final String UNUSED_KEY_2 = StringDecoder.decode("");
    private static final String FLAG_W_KEY = StringDecoder.decode("");
    private static final String FLAG_X_KEY = StringDecoder.decode("");
    private static final String FLAG_Y_KEY = StringDecoder.decode("");
    private static final String DOUBLE_Z_KEY = StringDecoder.decode("");
    private static final String GAME_WIDGETS_KEY = StringDecoder.decode("");
    private static final String WELFARE_WIDGET_KEY = StringDecoder.decode("");
    private static final String WELFARE_NOTIFICATION_KEY = StringDecoder.decode("");
    private static final String GAME_SEARCH_HISTORY_KEY = StringDecoder.decode("");
    private static final String OUTSIDE_GAME_SEARCH_HISTORY_KEY = StringDecoder.decode("");
    private static final String GUILD_SEARCH_HISTORY_KEY = StringDecoder.decode("");
    private static final String HISTORY_G_KEY = StringDecoder.decode("");
    private static final String COUNT_H_KEY = StringDecoder.decode("");
    private static final String FLAG_I_KEY = StringDecoder.decode("");
    private static final String FLAG_J_KEY = StringDecoder.decode("");
    private static final String FLAG_K_KEY = StringDecoder.decode("");
    private static final String FLAG_L2_KEY = StringDecoder.decode("");
    private static final String DATE_COUNT_M_KEY = StringDecoder.decode("");
    private static final String DATE_COUNT_N_KEY = StringDecoder.decode("");
    private static final String FLAG_O_ALT_KEY = StringDecoder.decode("");
    private static final String LAST_TIME_P_KEY = StringDecoder.decode("");
    private static final String FLAG_Q_KEY = StringDecoder.decode("");
    private static final String FLAG_R_KEY = StringDecoder.decode("");
    private static final String SPEED_PASS_LAST_SHOW_DATE_KEY = StringDecoder.decode("");
    private static final String COUNT_T_KEY = StringDecoder.decode("");
    private static final String CPL_FAST_MAKE_LAST_SHOW_DATE_KEY = StringDecoder.decode("");
    private static final String FLAG_V_KEY = StringDecoder.decode("");
    private static final String DATE_COUNT_W_KEY = StringDecoder.decode("");
    private static final String DOUBLE_X_KEY = StringDecoder.decode("");
    private static final String STRING_Y_KEY = StringDecoder.decode("");
    private static final String STRING_Z_KEY = StringDecoder.decode("");
    private static final String LOGIN_TYPE_KEY = StringDecoder.decode("");
    private static final String USER_INFO_KEY = StringDecoder.decode("");
    private static final String COUNT_C0_KEY = StringDecoder.decode("");

    /**
     * The value -1 marks the launch count as not yet read. getLaunchCount fills it on its first
     * call and loadLaunchCount overwrites it, but incrementLaunchCount never updates it, so within
     * a process it keeps the value read first.
     */
    private int cachedLaunchCount = -1;
    /**
     * Held only in memory and never persisted. setCachedFlag can only raise it to true, so it
     * starts as false in every new process.
     */
    private boolean cachedFlag = false;

    /**
     * The current login, held in memory. It stays null until setLoginData, updateLoginNickname or
     * updateLoginInfo adopts one, and several readers answer from the stored UserInfo while it is
     * null.
     */
    LoginData loginData;

    /**
     * Package-private; callers obtain the shared instance through getInstance.
     */
    HostSettings() {
    }

    /**
     * Returns whatever SingletonHolder captured from UserSession.instance when the holder class
     * was first initialized, so the first call here triggers that read.
     */
    public static HostSettings getInstance() {
        return HostSettings.SingletonHolder.get();
    }

    @Nullable
    public UserInfo getLoginCache() {
        try {
            String cacheStr = MmkvHolder.get(STORE_ID).decodeString(LOGIN_CACHE_KEY, StringDecoder.decode(""));
            if (StringUtils.isEmpty(cacheStr)) {
                return null;
            }
            return KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(UserInfo.Companion.serializer(), cacheStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the whole stored snapshot and then calls EmbedGameManager's refresh. Every update
     * method that goes through here therefore triggers that refresh, while cacheLoginData writes
     * the same key without it.
     */
    public void persistLoginCache(@NonNull UserInfo loginCache) {
        String cacheStr = KotlinxSerializationUtils.INSTANCE.getJson().encodeToString(UserInfo.Companion.serializer(), loginCache);
        MmkvHolder.get(STORE_ID).encode(LOGIN_CACHE_KEY, cacheStr);
        // An exception from encodeToString propagates before the encode and the refresh, leaving
        // the old snapshot in place.
        EmbedGameManager.getInstance().refresh();
    }

    /**
     * Builds a complete UserInfo from data and stores it without the refresh that
     * persistLoginCache performs. data.settingsJson and data.playTimeInfo must be non-null,
     * because their members are used directly.
     */
    public void cacheLoginData(LoginData data) {
        Iterator<String> it = data.settingsJson.keys();
        // Flattens the settings object into string pairs. optString yields each value's string
        // form, so {"a":1} becomes a -> "1", and a nested object is stored as its JSON text.
        Map<String, String> mapHour = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            String value = data.settingsJson.optString(key, "");
            mapHour.put(key, value);
        }
        // Arguments map positionally onto UserInfo's constructor, so reordering either side
        // misplaces values of the same type without a compile error. The current clock marks when
        // this snapshot was built.
        UserInfo loginCache = new UserInfo(data.userTag, mapHour, data.doubleZ, data.code,
                data.wxId, data.wxName, data.wxAvatar, data.nickname, data.extraInfo, data.extraData,
                data.playTimeInfo.isActive(), data.playTimeInfo.getTime(), data.playTimeInfo.getLeftTime(),
                data.playTimeInfo.getRemainCount(),
                System.currentTimeMillis(), data.trusted, data.vip, data.config);
        String cacheStr = KotlinxSerializationUtils.INSTANCE.getJson().encodeToString(UserInfo.Companion.serializer(), loginCache);
        MmkvHolder.get(STORE_ID).encode(LOGIN_CACHE_KEY, cacheStr);
    }

    /**
     * null2Length0 turns a null nickname into "". With a current login, only its nickname changes;
     * otherwise data becomes the current login as a whole, keeping its own field as given. The
     * snapshot is patched and saved only if one decodes; with none, nothing is written.
     */
    public void updateLoginNickname(@NonNull LoginData data) {
        String nickname = StringUtils.null2Length0(data.nickname);
        if (loginData != null) {
            loginData.nickname = nickname;
        } else {
            loginData = data;
        }
        UserInfo loginCache = getLoginCache();
        if (loginCache != null) {
            loginCache.setAliUserId(nickname);
            persistLoginCache(loginCache);
        }
    }

    /**
     * The in-memory PlayTimeInfo is replaced whole, and it is skipped when loginData is null, so
     * in that case only the snapshot changes. In the snapshot, the four arguments go to setVip,
     * setLeftTime, setRemainFreeAdTime and setVipType in parameter order, and the update time is
     * stamped from the current clock.
     */
    public void updatePlayTimeInfo(boolean active, long l1Str, long l2Str, int remainCount) {
        if (loginData != null) {
            loginData.playTimeInfo = new PlayTimeInfo(active, l1Str, l2Str, remainCount);
        }
        UserInfo loginCache = getLoginCache();
        if (loginCache != null) {
            loginCache.setVip(active);
            loginCache.setLeftTime(l1Str);
            loginCache.setRemainFreeAdTime(l2Str);
            loginCache.setVipType(remainCount);
            loginCache.setLastUpdateVipTime(System.currentTimeMillis());
            persistLoginCache(loginCache);
        }
    }

    /**
     * Mutates the existing PlayTimeInfo in place rather than replacing it, and skips it when
     * loginData or its playTimeInfo is null. The snapshot receives the value through
     * setRemainFreeAdTime.
     */
    public void updateLeftTime(long left) {
        if (loginData != null) {
            PlayTimeInfo info = loginData.playTimeInfo;
            if (info != null) {
                info.setLeftTime(left);
            }
        }
        UserInfo loginCache = getLoginCache();
        if (loginCache != null) {
            loginCache.setRemainFreeAdTime(left);
            persistLoginCache(loginCache);
        }
    }

    /**
     * The in-memory fields receive null-normalized copies of the four strings, while the snapshot
     * setters receive data's raw fields, so a null field stays null in the snapshot. As in
     * updateLoginNickname, a null loginData is replaced by data itself.
     */
    public void updateLoginInfo(@NonNull LoginData data) {
        String wxId = StringUtils.null2Length0(data.wxId);
        String code = StringUtils.null2Length0(data.code);
        String wxName = StringUtils.null2Length0(data.wxName);
        String wxAvatar = StringUtils.null2Length0(data.wxAvatar);
        if (loginData != null) {
            loginData.wxId = wxId;
            loginData.code = code;
            loginData.wxName = wxName;
            loginData.wxAvatar = wxAvatar;
        } else {
            loginData = data;
        }
        UserInfo loginCache = getLoginCache();
        if (loginCache != null) {
            loginCache.setNickname(data.wxId);
            loginCache.setHeadPortrait(data.code);
            loginCache.setWeixinOpenId(data.wxName);
            loginCache.setWeixinUnionId(data.wxAvatar);
            persistLoginCache(loginCache);
        }
    }

    /**
     * Reads only the stored snapshot and ignores loginData. Returns false when no snapshot
     * decodes.
     */
    public boolean isVipCached() {
        UserInfo cache = getLoginCache();
        return cache != null && cache.isVipValid();
    }

    /**
     * Prefers the in-memory vip field. Only when no login is held does it answer from the
     * snapshot's getAppStoreAuditSwitch, and it returns false when no snapshot decodes.
     */
    public boolean isVip() {
        if (loginData == null) {
            UserInfo cache = getLoginCache();
            return (cache != null && cache.getAppStoreAuditSwitch());
        }
        return loginData.vip;
    }

    /**
     * A null argument is ignored and prior state is kept. The order is in-memory first, then the
     * snapshot, then the four separately keyed values. If cacheLoginData throws on a null
     * settingsJson or playTimeInfo, loginData is already set but the later keys stay unwritten.
     */
    public void setLoginData(LoginData data) {
        if (data == null) {
            return;
        }
        loginData = data;
        cacheLoginData(data);
        setSettingsJson(data.settingsJson);
        setUserTag(data.userTag);
        setDoubleZ(data.doubleZ);
        setDoubleX(data.doubleX);
    }

    @NonNull
    public String getUserInfoJson() {
        String key = MmkvHolder.get(STORE_ID).decodeString(USER_INFO_KEY, "");
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        return key;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    /**
     * Turns the level into decimal text by string concatenation, so 7 gives "7". Returns "" when
     * no login is held.
     */
    public String getLoginLevelText() {
        return loginData != null ? "" + loginData.level : "";
    }

    /**
     * Written once, by incrementOpenCount, while the open count is still 0. Returns "" before
     * that.
     */
    public String getFirstOpenDate() {
        return MmkvHolder.get(STORE_ID).decodeString(FIRST_OPEN_DATE_KEY, "");
    }

    public String getStringZ() {
        return MmkvHolder.get(STORE_ID).decodeString(STRING_Z_KEY, "");
    }

    public void setStringZ(String stringz) {
        MmkvHolder.get(STORE_ID).encode(STRING_Z_KEY, stringz);
    }

    /**
     * Returns 0.0 when never set. setLoginData writes it from data.doubleZ.
     */
    public double getDoubleZ() {
        return MmkvHolder.get(STORE_ID).decodeDouble(DOUBLE_Z_KEY, 0.0);
    }

    public void setDoubleZ(double doublez) {
        MmkvHolder.get(STORE_ID).encode(DOUBLE_Z_KEY, doublez);
    }

    /**
     * setLoginData writes this from data.userTag. Returns "" when never written.
     */
    public String getUserTag() {
        return MmkvHolder.get(STORE_ID).decodeString(USER_TAG_KEY, "");
    }

    public void setUserTag(String tag) {
        MmkvHolder.get(STORE_ID).encode(USER_TAG_KEY, tag);
    }

    /**
     * Reads FLAG_O_ALT_KEY, which defaults to true and changes only through clearFlagOAlt.
     * setFlagO writes a different key, FLAG_O_KEY, which shouldShowO reads.
     */
    public boolean getFlagO() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_O_ALT_KEY, true);
    }

    public void clearFlagOAlt() {
        MmkvHolder.get(STORE_ID).encode(FLAG_O_ALT_KEY, false);
    }

    /**
     * After this write, shouldShowO returns false in every mode.
     */
    public void setFlagO() {
        MmkvHolder.get(STORE_ID).encode(FLAG_O_KEY, true);
    }

    /**
     * Only ever writes true; no method here writes false back.
     */
    public void setFlagN() {
        MmkvHolder.get(STORE_ID).encode(FLAG_N_KEY, true);
    }

    /**
     * True until setFlagN has run, because an absent key reads as false.
     */
    public boolean isFlagNUnset() {
        return !MmkvHolder.get(STORE_ID).decodeBool(FLAG_N_KEY, false);
    }

    /**
     * An absent key reads as true. setFlagV writes false, after which this returns false.
     */
    public boolean getFlagV() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_V_KEY, true);
    }

    public void setFlagV() {
        MmkvHolder.get(STORE_ID).encode(FLAG_V_KEY, false);
    }

    /**
     * True only when AppConfig's mode equals the decoded constant and setFlagO has not yet run.
     * Any other mode gives false whatever the flag holds.
     */
    public boolean shouldShowO() {
        String mode = AppConfig.getMode();
        if (mode.equals(StringDecoder.decode(""))) {
            boolean flagO = MmkvHolder.get(STORE_ID).decodeBool(FLAG_O_KEY, false);
            return !flagO;
        }
        return false;
    }

    /**
     * Starts as true and becomes false for good once clearFlagY runs.
     */
    public boolean getFlagY() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_Y_KEY, true);
    }

    public void clearFlagY() {
        MmkvHolder.get(STORE_ID).encode(FLAG_Y_KEY, false);
    }

    /**
     * Opens the store named by STRING_LIST_KEY rather than STORE_ID and reads the same key inside
     * it. saveStringList uses the same pair, so the two must change together. An empty, absent or
     * unparsable value gives a new empty list.
     */
    public List<String> getStringListU() {
        try {
            String listStr = MmkvHolder.get(STRING_LIST_KEY).decodeString(STRING_LIST_KEY, "");
            if (StringUtils.isEmpty(listStr)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(String.class);
            List<String> list = GsonUtils.fromJson(listStr, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Stores the list as a Gson JSON array, the form getStringListU parses back.
     */
    public void saveStringList(List<String> list) {
        String listStr = GsonUtils.toJson(list);
        MmkvHolder.get(STRING_LIST_KEY).encode(STRING_LIST_KEY, listStr);
    }

    /**
     * Uses the same scheme as the string list, with STRING_ARRAY_KEY naming both store and key. A
     * parse failure returns an empty array rather than null.
     */
    public String[] getStringArrayT() {
        try {
            String arrayStr = MmkvHolder.get(STRING_ARRAY_KEY).decodeString(STRING_ARRAY_KEY, "");
            if (StringUtils.isEmpty(arrayStr)) {
                return new String[0];
            }
            Type arrayType = GsonUtils.getArrayType(String.class);
            String[] array = GsonUtils.fromJson(arrayStr, arrayType);
            return array;
        } catch (Exception e1) {
            e1.printStackTrace();
            return new String[0];
        }
    }

    public void saveStringArray(String[] data) {
        String arrayStr = GsonUtils.toJson(data);
        MmkvHolder.get(STRING_ARRAY_KEY).encode(STRING_ARRAY_KEY, arrayStr);
    }

    /**
     * Any parse failure yields a new empty JSONObject, so callers always get a non-null object.
     */
    public JSONObject getSettingsJson() {
        String jsonStr = MmkvHolder.get(STORE_ID).decodeString(SETTINGS_JSON_KEY, StringDecoder.decode(""));
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * A null argument stores the decoded default string instead of removing the key. Otherwise the
     * object's toString is stored, and if that throws, the default is kept.
     */
    public void setSettingsJson(JSONObject settingsJson) {
        String defaultJson = StringDecoder.decode("");
        if (settingsJson != null) {
            try {
                String jsonStr = settingsJson.toString();
                if (jsonStr == null) {
                    jsonStr = StringDecoder.decode("");
                }
                defaultJson = jsonStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MmkvHolder.get(STORE_ID).encode(SETTINGS_JSON_KEY, defaultJson);
    }

    /**
     * Mirrors getSettingsJson for USER_JSON_KEY, which only setUserJson writes.
     */
    public JSONObject getUserJson() {
        String jsonStr = MmkvHolder.get(STORE_ID).decodeString(USER_JSON_KEY, StringDecoder.decode(""));
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Mirrors setSettingsJson: a null argument stores the decoded default, and a toString failure
     * falls back to it.
     */
    public void setUserJson(JSONObject userJson) {
        String defaultJson = StringDecoder.decode("");
        if (userJson != null) {
            try {
                String jsonStr = userJson.toString();
                if (jsonStr == null) {
                    jsonStr = StringDecoder.decode("");
                }
                defaultJson = jsonStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MmkvHolder.get(STORE_ID).encode(USER_JSON_KEY, defaultJson);
    }

    /**
     * Compares the stored stamp with the current time formatted by the decoded pattern.
     * decodeString without a default gives null for an absent key, which returns false.
     */
    public boolean isLastCheckToday() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String lastDate = MmkvHolder.get(STORE_ID).decodeString(LAST_CHECK_DATE_KEY);
        return lastDate != null && lastDate.equals(ts);
    }

    /**
     * Writes the current formatted stamp only when it differs from the stored one. After this,
     * isLastCheckToday returns true until the formatted value changes.
     */
    public void updateDateH() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String lastDate = MmkvHolder.get(STORE_ID).decodeString(LAST_CHECK_DATE_KEY);
        if (lastDate == null || !lastDate.equals(ts)) {
            MmkvHolder.get(STORE_ID).encode(LAST_CHECK_DATE_KEY, ts);
        }
    }

    /**
     * On the first call, with count 0, the first-open date is stamped before the increment, so 0
     * becomes 1 and the date is written. Later calls, such as 1 to 2, leave that date alone.
     */
    public void incrementOpenCount() {
        int count = MmkvHolder.get(STORE_ID).decodeInt(OPEN_COUNT_KEY, 0);
        if (count == 0) {
            String date = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            MmkvHolder.get(STORE_ID).encode(FIRST_OPEN_DATE_KEY, date);
        }
        int newCount = count + 1;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + newCount);
        MmkvHolder.get(STORE_ID).encode(OPEN_COUNT_KEY, newCount);
    }

    /**
     * Returns 0 until incrementOpenCount first runs.
     */
    public int getOpenCount() {
        return MmkvHolder.get(STORE_ID).decodeInt(OPEN_COUNT_KEY, 0);
    }

    /**
     * Goes through the cached launch count, so it reports the count first read in this process. If
     * the store held 0 at start, it keeps returning true even after incrementLaunchCount stores 1,
     * until loadLaunchCount reads the store again.
     */
    public boolean isFirstLaunch() {
        int count = getLaunchCount();
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + count);
        return getLaunchCount() < 1;
    }

    /**
     * Updates only the store, not cachedLaunchCount, so getLaunchCount and isFirstLaunch keep the
     * earlier value within this process.
     */
    public void incrementLaunchCount() {
        int count = MmkvHolder.get(STORE_ID).decodeInt(LAUNCH_COUNT_KEY, 0);
        count += 1;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + count);
        MmkvHolder.get(STORE_ID).encode(LAUNCH_COUNT_KEY, count);
    }

    /**
     * Reads the store into the cache again through getInt, replacing whatever getLaunchCount had
     * cached.
     */
    public void loadLaunchCount() {
        cachedLaunchCount = MmkvHolder.get(STORE_ID).getInt(LAUNCH_COUNT_KEY, 0);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + cachedLaunchCount);
    }

    /**
     * A lazy cache keyed on the -1 sentinel. The first call reads the store, taking 0 if the key
     * is absent, and later calls return that figure without touching the store.
     */
    public int getLaunchCount() {
        if (cachedLaunchCount != -1) {
            return cachedLaunchCount;
        }
        cachedLaunchCount = MmkvHolder.get(STORE_ID).decodeInt(LAUNCH_COUNT_KEY, 0);
        return cachedLaunchCount;
    }

    /**
     * True only when count C0 is not above zero and flag J is unset. With neither ever written, -1
     * and false give true.
     */
    public boolean canShowAd() {
        return !hasPositiveCount() && !getFlagJ();
    }

    /**
     * Reads false until setFlagJ runs, after which canShowAd returns false.
     */
    public boolean getFlagJ() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_J_KEY, false);
    }

    public void setFlagJ() {
        MmkvHolder.get(STORE_ID).encode(FLAG_J_KEY, true);
    }

    /**
     * Follows the same one-way pattern as flag J: an absent key reads false, and setFlagK only
     * ever writes true.
     */
    public boolean getFlagK() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_K_KEY, false);
    }

    public void setFlagK() {
        MmkvHolder.get(STORE_ID).encode(FLAG_K_KEY, true);
    }

    /**
     * One-way flag: false until setFlagL1 stores true.
     */
    public boolean getFlagL1() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_L1_KEY, false);
    }

    public void setFlagL1() {
        MmkvHolder.get(STORE_ID).encode(FLAG_L1_KEY, true);
    }

    /**
     * One-way flag: false until setFlagI stores true.
     */
    public boolean getFlagI() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_I_KEY, false);
    }

    public void setFlagI() {
        MmkvHolder.get(STORE_ID).encode(FLAG_I_KEY, true);
    }

    /**
     * A null argument is ignored, so this never clears a stored result; clearWxLoginResult does
     * that. The object is stored as Gson JSON.
     */
    public void saveWxLoginResult(WxLoginResult result) {
        if (result == null) {
            return;
        }
        String json = GsonUtils.toJson(result);
        MmkvHolder.get(STORE_ID).encode(WX_LOGIN_KEY, json);
    }

    /**
     * The null default makes an absent key return null at once. A stored value that Gson cannot
     * parse also gives null after the trace is printed.
     */
    public WxLoginResult getWxLoginResult() {
        String json = MmkvHolder.get(STORE_ID).decodeString(WX_LOGIN_KEY, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonUtils.fromJson(json, WxLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After removal, getWxLoginResult returns null.
     */
    public void clearWxLoginResult() {
        MmkvHolder.get(STORE_ID).removeValueForKey(WX_LOGIN_KEY);
    }

    /**
     * Same scheme as the WeChat result: null is ignored and the object is stored as Gson JSON
     * under its own key.
     */
    public void saveAliLoginResult(AliLoginResult result) {
        if (result == null) {
            return;
        }
        String json = GsonUtils.toJson(result);
        MmkvHolder.get(STORE_ID).encode(ALI_LOGIN_KEY, json);
    }

    /**
     * Returns null when the key is absent or its JSON fails to parse.
     */
    public AliLoginResult getAliLoginResult() {
        String json = MmkvHolder.get(STORE_ID).decodeString(ALI_LOGIN_KEY, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonUtils.fromJson(json, AliLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearAliLoginResult() {
        MmkvHolder.get(STORE_ID).removeValueForKey(ALI_LOGIN_KEY);
    }

    /**
     * Allows showing when there is no entry or a malformed one, blocks for good once the stored
     * count reaches 2, and otherwise allows it only when the stored date differs from the current
     * one. With stored date D1 and count 1, it returns true on D2 and false on D1; with count 2,
     * it returns false on any date. A count that fails to parse throws into the catch, which
     * returns true.
     */
    public boolean shouldShowM() {
        boolean should = true;
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_M_KEY, "");
            if (StringUtils.isEmpty(dateArray)) {
                return true;
            }
            // String.split treats the decoded separator as a regular expression.
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan2 = array.length < 2;
            if (lenLessThan2) {
                return true;
            }
            String date = array[0];
            String count = array[1];
            boolean countGreaterEq2 = Integer.parseInt(count) >= 2;
            if (countGreaterEq2) {
                return false;
            }
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            should = !ts.equals(date);
            return should;
        } catch (Exception e) {
            return should;
        }
    }

    // Stored value is "<date><separator><day count>"; the count grows once per new day.
    public void countDayM() {
        // An absent or malformed entry is replaced by a fresh one for the current date. A call on
        // the same date changes nothing, so repeated calls on one date count once. On a new date
        // the count is parsed and raised by one: date D1 with count 1, called on D2, stores D2
        // with count 2, after which shouldShowM returns false. A non-numeric count is caught and
        // the entry is left unchanged.
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_M_KEY, "");
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(dateArray)) {
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_M_KEY, ts + StringDecoder.decode(""));
                return;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            if (array.length < 2) {
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_M_KEY, ts + StringDecoder.decode(""));
                return;
            }
            if (ts.equals(array[0])) {
                return;
            }
            MmkvHolder.get(STORE_ID).encode(DATE_COUNT_M_KEY,
                    ts + StringDecoder.decode("") + (Integer.parseInt(array[1]) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same rule as shouldShowM, with threshold 2, to the N entry that countDayN and
     * resetDateN write.
     */
    public boolean shouldShowN() {
        boolean should = true;
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_N_KEY, "");
            if (StringUtils.isEmpty(dateArray)) {
                return true;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan2 = array.length < 2;
            if (lenLessThan2) {
                return true;
            }
            String date = array[0];
            String count = array[1];
            boolean countGreaterEq2 = Integer.parseInt(count) >= 2;
            if (countGreaterEq2) {
                return false;
            }
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            should = !ts.equals(date);
            return should;
        } catch (Exception e) {
            return should;
        }
    }

    // Stored value is "<date><separator><day count>"; the count grows once per new day.
    public void countDayN() {
        // Performs the same update as countDayM on the N entry.
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_N_KEY, "");
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(dateArray)) {
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_N_KEY, ts + StringDecoder.decode(""));
                return;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            if (array.length < 2) {
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_N_KEY, ts + StringDecoder.decode(""));
                return;
            }
            if (ts.equals(array[0])) {
                return;
            }
            MmkvHolder.get(STORE_ID).encode(DATE_COUNT_N_KEY,
                    ts + StringDecoder.decode("") + (Integer.parseInt(array[1]) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the whole N entry for the current date without reading it first, so the count
     * stored before is discarded.
     */
    public void resetDateN() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String dateStr = ts + StringDecoder.decode("");
        MmkvHolder.get(STORE_ID).encode(DATE_COUNT_N_KEY, dateStr);
    }

    /**
     * True until setFlagM writes true.
     */
    public boolean isFlagMUnset() {
        return !MmkvHolder.get(STORE_ID).decodeBool(FLAG_M_KEY, false);
    }

    public void setFlagM() {
        MmkvHolder.get(STORE_ID).encode(FLAG_M_KEY, true);
    }

    /**
     * Returns 2 when no type has been stored. setLoginType stores any int it is given, unchecked.
     */
    public int getLoginType() {
        return MmkvHolder.get(STORE_ID).decodeInt(LOGIN_TYPE_KEY, 2);
    }

    public void setLoginType(int type) {
        MmkvHolder.get(STORE_ID).encode(LOGIN_TYPE_KEY, type);
    }

    /**
     * Works like shouldShowM, but the cutoff is a count of 3. With count 2 and a stored date other
     * than today it still returns true, while count 3 blocks on every date.
     */
    public boolean shouldShowW() {
        boolean should = true;
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_W_KEY, "");
            if (StringUtils.isEmpty(dateArray)) {
                return true;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan2 = array.length < 2;
            if (lenLessThan2) {
                return true;
            }
            String date = array[0];
            String count = array[1];
            boolean countGreaterEq3 = Integer.parseInt(count) >= 3;
            if (countGreaterEq3) {
                return false;
            }
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            boolean dateNotEq = !ts.equals(date);
            return dateNotEq;
        } catch (Exception e) {
            return should;
        }
    }

    // Stored value is "<date><separator><day count>"; the count grows once per new day.
    public void countDayW() {
        // Counts dates the same way countDayM does, over the W entry. A fresh entry is written
        // when the value is absent or splits into fewer than two parts, and the parsed count rises
        // by one when the date changes.
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(DATE_COUNT_W_KEY, "");
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(dateArray)) {
                String dateStr = ts + StringDecoder.decode("");
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_W_KEY, dateStr);
                return;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan3 = array.length < 2;
            if (lenLessThan3) {
                String dateStr = ts + StringDecoder.decode("");
                MmkvHolder.get(STORE_ID).encode(DATE_COUNT_W_KEY, dateStr);
                return;
            }
            String date = array[0];
            String count = array[1];
            boolean dateEq = ts.equals(date);
            if (dateEq) {
                return;
            }
            int countVal = Integer.parseInt(count);
            int newCount = countVal + 1;
            String dateStr = ts + StringDecoder.decode("") + newCount;
            MmkvHolder.get(STORE_ID).encode(DATE_COUNT_W_KEY, dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true. Unlike the one-way flags, setFlagW stores whatever value it is given.
     */
    public boolean getFlagW() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_W_KEY, true);
    }

    public void setFlagW(boolean val) {
        MmkvHolder.get(STORE_ID).encode(FLAG_W_KEY, val);
    }

    /**
     * Returns false until setFlagX stores true.
     */
    public boolean getFlagX() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_X_KEY, false);
    }

    /**
     * Once the stored flag is true, later calls return early, so it can never go back to false.
     * While it is false, any value is written.
     */
    public void setFlagX(boolean val) {
        boolean existing = getFlagX();
        if (existing) {
            return;
        }
        MmkvHolder.get(STORE_ID).encode(FLAG_X_KEY, val);
    }

    /**
     * Defaults to 1.0, not 0.0, when unset. setLoginData writes it from data.doubleX.
     */
    public double getDoubleX() {
        return MmkvHolder.get(STORE_ID).decodeDouble(DOUBLE_X_KEY, 1.0);
    }

    public void setDoubleX(double val) {
        MmkvHolder.get(STORE_ID).encode(DOUBLE_X_KEY, val);
    }

    // Stored value is "<launchTime><separator><date><separator><day count>".
    public void countLaunchT(long launchTime) {
        // An absent entry, or one with fewer than three parts, starts fresh with the given
        // launchTime and the current date. On the same date nothing is written, so launchTime is
        // not updated either. On a new date both the launchTime and the count change: entry (100,
        // D1, 1) with countLaunchT(200) on D2 becomes (200, D2, 2).
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(COUNT_T_KEY, "");
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(dateArray)) {
                String dateStr = launchTime + StringDecoder.decode("") + ts + StringDecoder.decode("");
                MmkvHolder.get(STORE_ID).encode(COUNT_T_KEY, dateStr);
                return;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan3 = array.length < 3;
            if (lenLessThan3) {
                String dateStr = launchTime + StringDecoder.decode("") + ts + StringDecoder.decode("");
                MmkvHolder.get(STORE_ID).encode(COUNT_T_KEY, dateStr);
                return;
            }
            String date = array[1];
            String count = array[2];
            if (ts.equals(date)) {
                return;
            }
            int countVal = Integer.parseInt(count) + 1;
            String dateStr = launchTime + StringDecoder.decode("") + ts + StringDecoder.decode("") + countVal;
            MmkvHolder.get(STORE_ID).encode(COUNT_T_KEY, dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A launchTime that differs from the stored one returns true before the count is checked, so
     * stored (100, D1, 5) with shouldShowT(200) gives true. For a matching launchTime it returns
     * false from a count of 2 upward, and otherwise true only on a date other than the stored one.
     * Parse failures fall back to true.
     */
    public boolean shouldShowT(long launchTime) {
        boolean should = true;
        try {
            String dateArray = MmkvHolder.get(STORE_ID).decodeString(COUNT_T_KEY, "");
            if (StringUtils.isEmpty(dateArray)) {
                return true;
            }
            String[] array = dateArray.split(StringDecoder.decode(""));
            boolean lenLessThan3 = array.length < 3;
            if (lenLessThan3) {
                return true;
            }
            String time = array[0];
            String date = array[1];
            String count = array[2];
            String launchTimeStr = String.valueOf(launchTime);
            boolean timeEq = launchTimeStr.equals(time);
            if (!timeEq) {
                return true;
            }
            boolean countGreaterEq2 = Integer.parseInt(count) >= 2;
            if (countGreaterEq2) {
                return false;
            }
            String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            boolean dateNotEq = !ts.equals(date);
            return dateNotEq;
        } catch (Exception e) {
            return should;
        }
    }

    /**
     * True until clearFlagQ writes false.
     */
    public boolean getFlagQ() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_Q_KEY, true);
    }

    public void clearFlagQ() {
        MmkvHolder.get(STORE_ID).encode(FLAG_Q_KEY, false);
    }

    /**
     * True until clearFlagR writes false.
     */
    public boolean getFlagR() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_R_KEY, true);
    }

    public void clearFlagR() {
        MmkvHolder.get(STORE_ID).encode(FLAG_R_KEY, false);
    }

    /**
     * One-way flag: false until setFlagL2 stores true.
     */
    public boolean getFlagL2() {
        return MmkvHolder.get(STORE_ID).decodeBool(FLAG_L2_KEY, false);
    }

    public void setFlagL2() {
        MmkvHolder.get(STORE_ID).encode(FLAG_L2_KEY, true);
    }

    /**
     * Trust comes from loginData.trusted when a login is held; otherwise it comes from the
     * snapshot's getAuditSwitch, and it is false with no snapshot. A trusted login also needs
     * AppConfig's mode to equal one of two decoded constants; any other mode returns false.
     */
    public boolean isTrustedLogin() {
        String mode = AppConfig.getMode();
        boolean trusted = true;
        if (loginData == null) {
            UserInfo cache = getLoginCache();
            trusted = (cache != null && cache.getAuditSwitch());
        } else {
            trusted = loginData.trusted;
        }
        if (!trusted) {
            return false;
        }
        if (mode.equals(StringDecoder.decode("")) || mode.equals(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * True whenever the current formatted stamp differs from the one setLastTimeP stored,
     * including when nothing has been stored yet. It never writes, so it stays true until
     * setLastTimeP runs.
     */
    public boolean isNewDay() {
        String lastDate = MmkvHolder.get(STORE_ID).decodeString(LAST_TIME_P_KEY, "");
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        return !ts.equals(lastDate);
    }

    public void setLastTimeP() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MmkvHolder.get(STORE_ID).encode(LAST_TIME_P_KEY, ts);
    }

    /**
     * Returns the raw stamp and leaves any comparison with the current date to the caller. Returns
     * "" when never set.
     */
    public String getSpeedPassLastShowDate() {
        return MmkvHolder.get(STORE_ID).decodeString(SPEED_PASS_LAST_SHOW_DATE_KEY, "");
    }

    public void setSpeedPassLastShowDate() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MmkvHolder.get(STORE_ID).encode(SPEED_PASS_LAST_SHOW_DATE_KEY, ts);
    }

    /**
     * Same as the speed-pass stamp, under its own key. Returns "" when never set.
     */
    public String getCplFastMakeLastShowDate() {
        return MmkvHolder.get(STORE_ID).decodeString(CPL_FAST_MAKE_LAST_SHOW_DATE_KEY, "");
    }

    public void setCplFastMakeLastShowDate() {
        String ts = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        MmkvHolder.get(STORE_ID).encode(CPL_FAST_MAKE_LAST_SHOW_DATE_KEY, ts);
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative odd level gives -1 and counts as not
     * odd: 3 gives true and -3 gives false. Returns false when no login is held.
     */
    public boolean isOddLoginLevel() {
        boolean odd = false;
        if (loginData != null) {
            odd = loginData.level % 2 == 1;
        }
        return odd;
    }

    /**
     * Only true has an effect; passing false leaves an earlier true in place.
     */
    public void setCachedFlag(boolean valid) {
        if (valid) {
            cachedFlag = true;
        }
    }

    /**
     * True when any of the snapshot's three switches holds, and false when no snapshot decodes.
     */
    public boolean hasValidLoginCache() {
        UserInfo cache = getLoginCache();
        return cache != null && (cache.getAuditSwitch() || cache.getAppStoreAuditSwitch() || cache.isVipValid());
    }

    /**
     * After the first launch it always returns true. During the first launch, as isFirstLaunch
     * reports it from the cached count, the result is cachedFlag.
     */
    public boolean canShowCached() {
        boolean first = isFirstLaunch();
        if (!first) {
            return true;
        }
        return cachedFlag;
    }

    /**
     * Empty or malformed stored JSON gives a new empty list instead of null.
     */
    public List<GameWidgetBean> getGameWidgets() {
        try {
            String jsonStr = MmkvHolder.get(STORE_ID).decodeString(GAME_WIDGETS_KEY, "");
            if (StringUtils.isEmpty(jsonStr)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(GameWidgetBean.class);
            List<GameWidgetBean> list = GsonUtils.fromJson(jsonStr, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Serialization errors are printed, and the previously stored value stays.
     */
    public void saveGameWidgets(List<GameWidgetBean> list) {
        try {
            String jsonStr = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(GAME_WIDGETS_KEY, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse.
     */
    @Nullable
    public WelfareCenterWidgetBean getWelfareWidget() {
        try {
            String jsonStr = MmkvHolder.get(STORE_ID).decodeString(WELFARE_WIDGET_KEY, "");
            if (StringUtils.isEmpty(jsonStr)) {
                return null;
            }
            return GsonUtils.fromJson(jsonStr, WelfareCenterWidgetBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the whole stored bean. A serialization error is printed and the old value is
     * kept.
     */
    public void saveWelfareWidget(WelfareCenterWidgetBean value) {
        try {
            String jsonStr = GsonUtils.toJson(value);
            MmkvHolder.get(STORE_ID).encode(WELFARE_WIDGET_KEY, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse.
     */
    @Nullable
    public WelfareCenterNotificationBean getWelfareNotification() {
        try {
            String jsonStr = MmkvHolder.get(STORE_ID).decodeString(WELFARE_NOTIFICATION_KEY, "");
            if (StringUtils.isEmpty(jsonStr)) {
                return null;
            }
            return GsonUtils.fromJson(jsonStr, WelfareCenterNotificationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the whole stored notification bean. A serialization error is printed and the old
     * value is kept.
     */
    public void saveWelfareNotification(WelfareCenterNotificationBean value) {
        try {
            String jsonStr = GsonUtils.toJson(value);
            MmkvHolder.get(STORE_ID).encode(WELFARE_NOTIFICATION_KEY, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when never set.
     */
    public String getStringY() {
        return MmkvHolder.get(STORE_ID).decodeString(STRING_Y_KEY, "");
    }

    public void setStringY(String val) {
        MmkvHolder.get(STORE_ID).encode(STRING_Y_KEY, val);
    }

    /**
     * The key is decoded inline on each call rather than held in a constant.
     */
    public void setEmptyKeyFlag(boolean flag) {
        MmkvHolder.get(STORE_ID).encode(StringDecoder.decode(""), flag);
    }

    /**
     * Any positive value makes hasPositiveCount true and canShowAd false. Zero or a negative value
     * turns both back.
     */
    public void setCountC0(int count) {
        MmkvHolder.get(STORE_ID).encode(COUNT_C0_KEY, count);
    }

    /**
     * The default of -1 makes an absent key count as not positive.
     */
    public boolean hasPositiveCount() {
        return MmkvHolder.get(STORE_ID).decodeInt(COUNT_C0_KEY, -1) > 0;
    }

    /**
     * Returns null for an absent value and for any decoding error, and, unlike getLoginCache, it
     * does not print the exception.
     */
    public UserInfo2 getUserInfo() {
        try {
            String json = MmkvHolder.get(STORE_ID).decodeString(USER_INFO_KEY, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(UserInfo2.Companion.serializer(), json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores UserInfo2's own toJsonString output, which getUserInfo must be able to decode with
     * the kotlinx serializer. Exceptions are dropped silently, so a failed save leaves the old
     * value.
     */
    public void saveUserInfo(@NonNull UserInfo2 info) {
        try {
            String json = info.toJsonString();
            MmkvHolder.get(STORE_ID).encode(USER_INFO_KEY, json);
        } catch (Exception e) {

        }
    }

    /**
     * The caller supplies the value returned when the inline-decoded key is absent.
     */
    public boolean getFlagRaw(boolean defaultVal) {
        return MmkvHolder.get(STORE_ID).decodeBool(StringDecoder.decode(""), defaultVal);
    }

    /**
     * Keeps a most-recent-first list of at most ten. An existing entry moves to the front. A new
     * one first drops the entry at index 9 when there are ten or more, then goes to the front, so
     * A..J plus K gives K,A..I. Only one entry is dropped per call, so a stored list longer than
     * ten keeps its length.
     */
    public void addGameSearchHistory(String value) {
        try {
            List<String> list = getGameSearchHistory();
            int index = list.indexOf(value);
            if (index >= 0) {
                list.remove(index);
                list.add(0, value);
            } else {
                int maxSize = 10;
                if (list.size() >= maxSize) {
                    int removeIndex = maxSize - 1;
                    list.remove(removeIndex);
                }
                list.add(0, value);
            }
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(GAME_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value not in the list leaves the store untouched. A found value is removed and the list is
     * written back.
     */
    public void removeGameSearchHistory(String value) {
        try {
            List<String> list = getGameSearchHistory();
            int index = list.indexOf(value);
            if (index < 0) {
                return;
            }
            list.remove(index);
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(GAME_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After removal, getGameSearchHistory returns an empty list.
     */
    public void clearGameSearchHistory() {
        try {
            MmkvHolder.get(STORE_ID).removeValueForKey(GAME_SEARCH_HISTORY_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a newly parsed list on each call, which the add and remove methods edit before
     * writing it back. An empty or malformed value gives an empty list.
     */
    public List<String> getGameSearchHistory() {
        try {
            String json = MmkvHolder.get(STORE_ID).decodeString(GAME_SEARCH_HISTORY_KEY, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(String.class);
            List<String> list = GsonUtils.fromJson(json, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same move-to-front rule and ten-entry cap as the game history, stored under its own
     * key.
     */
    public void addOutsideGameSearchHistory(String value) {
        try {
            List<String> list = getOutsideGameSearchHistory();
            int index = list.indexOf(value);
            if (index >= 0) {
                list.remove(index);
                list.add(0, value);
            } else {
                int maxSize = 10;
                if (list.size() >= maxSize) {
                    int removeIndex = maxSize - 1;
                    list.remove(removeIndex);
                }
                list.add(0, value);
            }
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(OUTSIDE_GAME_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value not in the list leaves the store untouched. Otherwise the list without it is written
     * back.
     */
    public void removeOutsideGameSearchHistory(String value) {
        try {
            List<String> list = getOutsideGameSearchHistory();
            int index = list.indexOf(value);
            if (index < 0) {
                return;
            }
            list.remove(index);
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(OUTSIDE_GAME_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After removal, getOutsideGameSearchHistory returns an empty list.
     */
    public void clearOutsideGameSearchHistory() {
        try {
            MmkvHolder.get(STORE_ID).removeValueForKey(OUTSIDE_GAME_SEARCH_HISTORY_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON array anew on each call. An empty or malformed value gives an empty
     * list.
     */
    public List<String> getOutsideGameSearchHistory() {
        try {
            String json = MmkvHolder.get(STORE_ID).decodeString(OUTSIDE_GAME_SEARCH_HISTORY_KEY, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(String.class);
            List<String> list = GsonUtils.fromJson(json, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same move-to-front rule and ten-entry cap as the game history, under the guild key.
     */
    public void addGuildSearchHistory(String value) {
        try {
            List<String> list = getGuildSearchHistory();
            int index = list.indexOf(value);
            if (index >= 0) {
                list.remove(index);
                list.add(0, value);
            } else {
                int maxSize = 10;
                if (list.size() >= maxSize) {
                    int removeIndex = maxSize - 1;
                    list.remove(removeIndex);
                }
                list.add(0, value);
            }
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(GUILD_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value not in the list leaves the store untouched. Otherwise the list without it is written
     * back.
     */
    public void removeGuildSearchHistory(String value) {
        try {
            List<String> list = getGuildSearchHistory();
            int index = list.indexOf(value);
            if (index < 0) {
                return;
            }
            list.remove(index);
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(GUILD_SEARCH_HISTORY_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After removal, getGuildSearchHistory returns an empty list.
     */
    public void clearGuildSearchHistory() {
        try {
            MmkvHolder.get(STORE_ID).removeValueForKey(GUILD_SEARCH_HISTORY_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON array anew on each call. An empty or malformed value gives an empty
     * list.
     */
    public List<String> getGuildSearchHistory() {
        try {
            String json = MmkvHolder.get(STORE_ID).decodeString(GUILD_SEARCH_HISTORY_KEY, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(String.class);
            List<String> list = GsonUtils.fromJson(json, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same move-to-front rule and ten-entry cap as the other histories, under
     * HISTORY_G_KEY.
     */
    public void addHistoryG(String value) {
        try {
            List<String> list = getHistoryG();
            int index = list.indexOf(value);
            if (index >= 0) {
                list.remove(index);
                list.add(0, value);
            } else {
                int maxSize = 10;
                if (list.size() >= maxSize) {
                    int removeIndex = maxSize - 1;
                    list.remove(removeIndex);
                }
                list.add(0, value);
            }
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(HISTORY_G_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value not in the list leaves the store untouched. Otherwise the list without it is written
     * back.
     */
    public void removeHistoryG(String value) {
        try {
            List<String> list = getHistoryG();
            int index = list.indexOf(value);
            if (index < 0) {
                return;
            }
            list.remove(index);
            String json = GsonUtils.toJson(list);
            MmkvHolder.get(STORE_ID).encode(HISTORY_G_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After removal, getHistoryG returns an empty list.
     */
    public void clearHistoryG() {
        try {
            MmkvHolder.get(STORE_ID).removeValueForKey(HISTORY_G_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON array anew on each call. An empty or malformed value gives an empty
     * list.
     */
    public List<String> getHistoryG() {
        try {
            String json = MmkvHolder.get(STORE_ID).decodeString(HISTORY_G_KEY, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            Type listType = GsonUtils.getListType(String.class);
            List<String> list = GsonUtils.fromJson(json, listType);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Reads the count, then writes count + 1. An absent key starts from 0, so the first call
     * stores 1.
     */
    public void incrementCountH() {
        int count = MmkvHolder.get(STORE_ID).decodeInt(COUNT_H_KEY, 0);
        MmkvHolder.get(STORE_ID).encode(COUNT_H_KEY, count + 1);
    }

    /**
     * Tests for nonzero rather than positive, so only an absent key or a stored 0 counts as none.
     */
    public boolean hasCountH() {
        return MmkvHolder.get(STORE_ID).decodeInt(COUNT_H_KEY, 0) != 0;
    }

    /**
     * Holder idiom: INSTANCE is assigned from UserSession.instance when this class is initialized,
     * which happens on the first call to get.
     */
    public static final class SingletonHolder {
        private static final HostSettings INSTANCE = UserSession.instance;

        private SingletonHolder() {
        }

        public static HostSettings get() {
            return INSTANCE;
        }
    }
}
