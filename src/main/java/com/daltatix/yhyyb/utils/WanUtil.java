/*
 * Static helpers that open in-app web pages, launch outside apps and intents, run the Alipay and
 * WeChat login-and-bind flows, return to the home screens, and do AES, pixel and clipboard
 * conversions. Most page openers share one path: buildRequestParams makes a signed, encoded
 * parameter string, formatUrl puts it and the method's own arguments into an AppConstants template
 * and appends fixed suffixes, and openWebView hands the result to WzWebViewActivity. The login
 * flows first look for a cached result in UserSession. Only when none is cached do they start the
 * platform login, bind the account through RewardApi, save it and then refresh VK data. The class
 * keeps no state itself; shared state lives in UserSession, AppSessionManager and the activity
 * stack.
 */
package com.daltatix.yhyyb.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.app.AppConstants;
import com.app.EventTracker;
import com.app.UrlQuery;
import com.app.AppContext;
import com.app.StringDecoder;
import com.app.AppSessionManager;
import com.app.LoginCallback;
import com.app.UserSession;
import com.app.RequestStamp;
import com.app.AppInfo;
import com.app.RewardApi;
import com.app.HomePageEvent;
import com.app.DownloadManager;
import com.app.VkResult;
import com.app.AliLoginListener;
import com.app.AppLogger2;
import com.app.SwitchTabEvent;
import com.app.WxLoginListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;
import com.yao.guang.convert.Convert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * All members are static and the class declares no fields, so it is used without an instance;
 * order of calls matters only inside the login callbacks and the activity stack handling.
 */
public class WanUtil {
        /**
         * 带参数的页面打开方法（id, 数值, 附加值）
         */
        public static void openWebPageWithId(Context context, String id, Long name) {
            // The third template argument is a decoded constant, and openWebPageWithIdDefault
            // passes the same one, so both build the same URL for the same id and value.
            String initialValue = StringDecoder.decode("");
            // buildRequestParams runs again on every open; if it fails, an empty string is put
            // into the template and the page still opens.
            String fullUrl = formatUrl(AppConstants.ID_VALUE_PAGE_URL, buildRequestParams(context), id, name, initialValue);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（id, 数值）
         */
        public static void openWebPageWithLong(Context context, String id, Long name) {
            String fullUrl = formatUrl(AppConstants.ID_LONG_PAGE_URL, buildRequestParams(context), id, name);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（name）
         */
        public static void openWebPageWithName(Context context, String name) {
            // Signed parameters come first and the caller's value second; the other single-value
            // openers below follow this pattern with their own templates.
            String fullUrl = formatUrl(AppConstants.NAME_PAGE_URL, buildRequestParams(context), name);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（id）
         */
        public static void openWebPageWithType(Context context, String id) {
            String fullUrl = formatUrl(AppConstants.TYPE_PAGE_URL, buildRequestParams(context), id);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（name）
         */
        public static void openWebPageWithTag(Context context, String name) {
            String fullUrl = formatUrl(AppConstants.TAG_PAGE_URL, buildRequestParams(context), name);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（key）
         */
        public static void openWebPageWithKey(Context context, String key) {
            String fullUrl = formatUrl(AppConstants.KEY_PAGE_URL, buildRequestParams(context), key);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（code）
         */
        public static void openWebPageWithCode(Context context, String code) {
            String fullUrl = formatUrl(AppConstants.CODE_PAGE_URL, buildRequestParams(context), code);
            openWebView(context,fullUrl);
        }

    /**
     * 尝试通过 Intent 打开应用。
     * 返回 9：第二个参数已安装；0：指定的包未安装；1：已启动；-1：启动失败
     */
    public static int openAppOrBrowser(String packageName, String url) {
        // url is first checked as a package name: if an app by that name is installed, 9 is
        // returned at once and nothing is launched.
        boolean installedByUrl = !TextUtils.isEmpty(url) && AppInfo.isInstalled(AppContext.getContext(), url);
        if (installedByUrl) return 9;
        // An empty packageName skips this check, so the launch below is tried with no install test
        // on it.
        boolean packageMissing = !TextUtils.isEmpty(packageName) && !AppInfo.isInstalled(AppContext.getContext(), packageName);
        if (packageMissing) return 0;

        // The target Uri is a decoded prefix followed by url; on devices whose upper-cased
        // manufacturer name contains a decoded marker, a different decoded prefix is used instead.
        Uri targetUri = Uri.parse(StringDecoder.decode("") + url);
        if (Build.MANUFACTURER.toUpperCase().contains(StringDecoder.decode(""))) {
            targetUri = Uri.parse(StringDecoder.decode("") + url);
        }
        Intent intent = new Intent(StringDecoder.decode(""), targetUri);
        // Setting the package limits resolution to that app; with an empty packageName any app
        // that handles the Uri may open it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // NEW_TASK is required because the intent is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure, such as no activity that can handle the intent, becomes -1 instead of an
        // exception.
        try {
            AppContext.getContext().startActivity(intent);
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }
        /**
         * 记录日志并打开网页
         */
        public static void logAndOpenWebPage(Context context, String name, String value) {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode("") + value);
            // Unlike the other openers, name is the first template argument and the signed
            // parameters are the second, so the template's placeholders must follow this order.
            String fullUrl = formatUrl(AppConstants.LOGGED_PAGE_URL, name, buildRequestParams(context), value);
            openWebView(context,fullUrl);
        }


        /**
         * 将参数拼接到指定 URL，并在 WebView 中打开
         */
        public static void openWebPageWithParams(Context context, String url, String data) {
            // The query is built from three entries: the signed parameters, the caller's data and
            // a fixed decoded value. HashMap gives them no defined order, so any ordering comes
            // from UrlQuery.build.
            Map<String, String> params = new HashMap<>();
            String key1 = StringDecoder.decode("");
            String value1 = buildRequestParams(context);
            params.put(key1, value1);
            String key2 = StringDecoder.decode("");
            String value2 = data;
            params.put(key2, value2);
            String key3 = StringDecoder.decode("");
            String value3 = StringDecoder.decode("");
            params.put(key3, value3);

            // url is used as given rather than taken from AppConstants, and formatUrl's suffixes
            // are not appended on this path.
            String fullUrl = UrlQuery.build(url, params);
            openWebView(context, fullUrl);
        }
        /**
         * 带参数的页面打开方法（item）
         */
        public static void openWebPageWithItem(Context context, String item) {
            String fullUrl = formatUrl(AppConstants.ITEM_PAGE_URL, buildRequestParams(context), item);
            openWebView(context,fullUrl);
        }


        /**
         * 带参数的页面打开方法（ref）
         */
        public static void openWebPageWithRef(Context context, String ref) {
            String fullUrl = formatUrl(AppConstants.REF_PAGE_URL, buildRequestParams(context), ref);
            openWebView(context,fullUrl);
        }

        /**
         * 带参数的页面打开方法（target）
         */
        public static void openWebPageWithTarget(Context context, String target) {
            String fullUrl = formatUrl(AppConstants.TARGET_PAGE_URL, buildRequestParams(context), target);
            openWebView(context,fullUrl);
        }

        /**
         * 带两个参数的页面打开方法
         */
        public static void openWebPageWithTwo(Context context, String url, String url2) {
            // Both caller values follow the signed parameters, in the order given.
            String fullUrl = formatUrl(AppConstants.TWO_VALUE_PAGE_URL, buildRequestParams(context), url, url2);
            openWebView(context,fullUrl);
        }

        /**
         * 开始下载
         */
        public static void startDownload(String url, String appName) {
            // Nothing is returned, and the third DownloadManager argument is passed as null.
            DownloadManager.INSTANCE.download(url, appName, null);
        }


        /**
         * 使用当前最顶层 Activity 启动一个带类别的 Intent。
         */
        public static void openTopActivityIntent() {
            // The intent is started from the top Activity, so no NEW_TASK flag is added. When
            // there is no top Activity nothing happens.
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) return;
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.addCategory(StringDecoder.decode(""));
            // Action and category are decoded constants. A failed start is not caught here, unlike
            // in openUriInTop.
            topActivity.startActivity(intent);
        }

        /**
         * 打开 WebView 页面
         */
        private static void openWebView(Context context,@NonNull String url) {
            // Every WebView opener in this class goes through here; url is declared non-null and
            // passed unchanged.
            WzWebViewActivity.Companion.start(context,url);
        }

        /**
         * 用顶层 Activity 直接打开一个 Uri Intent
         */
        public static void openUriInTop(String uriString) {
            // Every failure is swallowed, including a null uriString or no activity for the Uri,
            // so callers get no sign of whether anything opened.
            try {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) return;
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(StringDecoder.decode(""), uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        /**
         * Gives an Alipay login result. A result cached in UserSession goes straight to the
         * callback with no login or bind. Otherwise Alipay login runs and the result is bound
         * through RewardApi. Only a successful bind saves it, reports success and then refreshes
         * VK data through onAliBindSuccess. A login or bind failure reports false with a null
         * result and caches nothing, so the next call starts over. callback may be null.
         */
        public static void authAlipay(Activity mActivity,LoginCallback<AliLoginResult> callback) {
            AliLoginResult aliLoginResult = UserSession.getInstance().getAliLoginResult();
            if(aliLoginResult!=null){
                AppLogger2.log(StringDecoder.decode(""),StringDecoder.decode("")+aliLoginResult);
                if(callback!=null)callback.onResult(true,aliLoginResult,StringDecoder.decode(""),"");
                return;
            }
            AppLogger2.log(StringDecoder.decode(""),StringDecoder.decode(""));
            AppContext.loginAli(mActivity, new AliLoginListener() {
                @Override
                public void onFailure(String s) {
                    AppLogger2.log(StringDecoder.decode(""),StringDecoder.decode("")+s);
                    // The login failure message is passed on with null turned into an empty
                    // string, under a decoded code.
                    if(callback!=null)callback.onResult(false,null,StringDecoder.decode(""), StringUtils.null2Length0(s));
                }

                @Override
                public void onSuccess(AliLoginResult aliLoginResult1) {
                    AppLogger2.log(StringDecoder.decode(""),StringDecoder.decode(""));
                    RewardApi.bindAliAccount(aliLoginResult1, (success, data, code, message) -> {
                        if (!success) {
                            AppLogger2.log(StringDecoder.decode(""),StringDecoder.decode("")+message);
                            // A bind failure keeps the server's code and wraps its message in
                            // decoded text.
                            if(callback!=null)callback.onResult(false,null,code,StringDecoder.decode("")+message+StringDecoder.decode(""));
                            return;
                        }
                        // Saving before the callback means code in the callback already sees the
                        // cached result, and any later call takes the short path above.
                        UserSession.getInstance().saveAliLoginResult(aliLoginResult1);
                        if(callback!=null)callback.onResult(true,aliLoginResult1,StringDecoder.decode(""),"");
                        // The VK refresh starts only after the callback has returned.
                        WanUtil.onAliBindSuccess();
                    });
                }
            });
        }

        /**
         * WeChat login that reports only whether login happened, not the result object. A cached
         * result reports true at once and logs its JSON as an event. A fresh login counts as
         * successful when it has a non-empty open id. The callback fires right after bindWxAccount
         * is started, without waiting for the bind, and its second value is always true. A later
         * bind success saves the result and refreshes VK data; a bind failure is only logged and
         * caches nothing.
         */
        public static void showLogin(Context mActivity, LoginCallback<Boolean> callback1) {
            WxLoginResult wxLoginResult = UserSession.getInstance().getWxLoginResult();
            if (wxLoginResult != null) {
                EventTracker.logNamedEvent(StringDecoder.decode("") + GsonUtils.toJson(wxLoginResult));
                if (callback1 != null)
                    callback1.onResult(true, true, StringDecoder.decode(""), "");
                return;
            }
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
            AppContext.loginWx(mActivity, new WxLoginListener() {
                @Override
                public void onUserInfo(UserInfo userInfo5) {
                    // User info is only logged; this flow uses nothing from it.
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onLoginResult(WxLoginResult wxLoginResult1) {
                    EventTracker.logNamedEvent(StringDecoder.decode("") + GsonUtils.toJson(wxLoginResult1));
                    boolean result = false;
                    if (wxLoginResult1 != null && !TextUtils.isEmpty(wxLoginResult1.getOpenId())) {
                        result = true;
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        RewardApi.bindWxAccount(wxLoginResult1, (success, data, code, message) -> {
                            if (!success) {
                                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + message);
                                return;
                            }
                            UserSession.getInstance().saveWxLoginResult(wxLoginResult1);
                            WanUtil.onWxBindSuccess();
                        });
                    } else {
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    if (callback1 != null)
                        callback1.onResult(result, true, StringDecoder.decode(""), "");
                }

                @Override
                public void onResp(BaseResp resp) {
                    // Passes the raw SDK response to the interface's default handling.
                    WxLoginListener.super.onResp(resp);
                }
            });
        }
        /**
         * Same shape as authAlipay, for WeChat. A cached result returns at once. A fresh login
         * must be non-null and report isSuccess, whereas showLogin checks the open id. The
         * callback waits for bindWxAccount to answer. On success the result is saved before the
         * callback and onWxBindSuccess runs after it.
         */
        public static void authWechat(Context mActivity, LoginCallback<WxLoginResult> callback1) {
            WxLoginResult wxLoginResult = UserSession.getInstance().getWxLoginResult();
            if (wxLoginResult != null) {
                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + wxLoginResult);
                if (callback1 != null)
                    callback1.onResult(true, wxLoginResult, StringDecoder.decode(""), "");
                return;
            }
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
            AppContext.loginWx(mActivity, new WxLoginListener() {
                @Override
                public void onUserInfo(UserInfo userInfo5) {
                    AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onLoginResult(WxLoginResult wxLoginResult1) {
                    if (wxLoginResult1 != null && wxLoginResult1.isSuccess()) {
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        RewardApi.bindWxAccount(wxLoginResult1, (success, data, code, message) -> {
                            if (!success) {
                                AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + message);
                                if (callback1 != null)
                                    callback1.onResult(false, null, code, StringDecoder.decode("") + message + StringDecoder.decode(""));
                                return;
                            }
                            UserSession.getInstance().saveWxLoginResult(wxLoginResult1);
                            if (callback1 != null)
                                callback1.onResult(true, wxLoginResult1, StringDecoder.decode(""), "");
                            WanUtil.onWxBindSuccess();
                        });
                    } else {
                        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        // A null login result gets a decoded message; otherwise the SDK error
                        // message is used, with null turned into an empty string.
                        if (callback1 != null)
                            callback1.onResult(false, null, StringDecoder.decode(""),
                                    wxLoginResult1 == null
                                            ? StringDecoder.decode("")
                                            : StringUtils.null2Length0(wxLoginResult1.getErrMsg())
                            );
                    }
                }

                @Override
                public void onResp(BaseResp resp) {
                    WxLoginListener.super.onResp(resp);
                }
            });
        }
        /**
         * Converts pixels to dp by adding 0.5 before truncation: 100 px at density 3.0 gives 33.33
         * + 0.5 = 33.83, so 33. A null context returns px truncated and unscaled. Adding 0.5
         * rounds to nearest only for non-negative values.
         */
        public static int pxToDp(Context context, float px) {
            if (context == null) return (int) px;
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (px / scale + 0.5f);
        }


        /**
         * 回到主页：Oasas 模式下回到 OasasHomeActivity，否则回到 HomeActivity。
         */
        public static void startHomeActivity() {
            // The session is marked started before any branch, so it is marked even when there is
            // no Activity and nothing is launched.
            AppSessionManager.getInstance().markStarted();
            if (UserSession.getInstance().isOasasMode() ) {
                // In Oasas mode an existing OasasHomeActivity is brought forward by finishing
                // every Activity above it (false keeps it alive). If none exists, a new one is
                // started from the top Activity.
                boolean isOasasActivityStarted = ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class);
                if(isOasasActivityStarted){
                    ActivityUtils.finishToActivity(OasasHomeActivity.class,false);
                }else {
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity == null) return;
                    OasasHomeActivity.Companion.start(activity);
                }
                return ;
            }
            boolean homeAlreadyStarted = ActivityUtils.isActivityExistsInStack(HomeActivity.class);
            if (homeAlreadyStarted) {
                // HomePageEvent is posted before the Activities above HomeActivity are finished.
                // It is posted only when HomeActivity is already in the stack, so a freshly
                // launched one gets no event.
                EventBus.getDefault().post(new HomePageEvent());
                ActivityUtils.finishToActivity(HomeActivity.class, false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) return;
                HomeActivity.launchAndClearTask(activity);
            }
        }
        /**
         * Posts a SwitchTabEvent only when HomeActivity is in the stack and leaves the stack
         * untouched; otherwise it does nothing.
         */
        public static void postHomeEvent(String str) {
            boolean b = ActivityUtils.isActivityExistsInStack(HomeActivity.class);
            if (b) {
                EventBus.getDefault().post(new SwitchTabEvent(str));
            }
        }

        /**
         * 支付宝绑定后同步 VK 数据，成功时更新本地存储。
         */
        private static void syncVkAfterAli() {
            // Stores the fetched VK as the Alipay VK only when the request succeeds and returns a
            // non-null result. Failures are dropped silently, and code and message are ignored.
            RewardApi.fetchVkDefault(new LoginCallback<VkResult>() {
                @Override
                public void onResult(boolean success, VkResult vk, String code, String message) {
                    if (!success) {
                        return;
                    }
                    if (vk == null) {
                        return;
                    }
                    UserSession.getInstance().saveAliVk(vk);
                }
            });
        }

        /**
         * 微信绑定后同步 VK 数据，成功时更新本地存储。
         */
        private static void syncVkAfterWx() {
            // Same as syncVkAfterAli, except the result is stored as the WeChat VK.
            RewardApi.fetchVkDefault(new LoginCallback<VkResult>() {
                @Override
                public void onResult(boolean success, VkResult vk, String code, String message) {
                    if (!success) {
                        return;
                    }
                    if (vk == null) {
                        return;
                    }
                    UserSession.getInstance().saveWxVk(vk);
                }
            });
        }

        /**
         * Called after a WeChat bind succeeds in showLogin and authWechat.
         */
        public static void onWxBindSuccess() {
            syncVkAfterWx();
        }
        /**
         * 按模板格式化 URL，并追加固定后缀。
         */
        public static String formatUrl(String format, Object... args){
            // String.format throws when the template has more placeholders than args and ignores
            // extra args. Nothing is caught here, so a mismatched template fails in the caller.
            String url = String.format(format, args);
            // Four decoded suffixes are appended, in this order, to every URL this method returns.
            url += StringDecoder.decode("");
            url += StringDecoder.decode("");
            url += StringDecoder.decode("");
            url += StringDecoder.decode("");
            return url;
        }
        /**
         * Called after an Alipay bind succeeds in authAlipay.
         */
        public static void onAliBindSuccess() {
            syncVkAfterAli();
        }
        /**
         * Formats name into a decoded template, with no signed parameters and none of formatUrl's
         * suffixes.
         */
        public static String formatSingle(String name) {
            return String.format(StringDecoder.decode(""), name);
        }
        /**
         * 检查用户是否已有有效账户。
         *
         * @return true 表示已有有效账户
         */
        public static boolean hasValidAccount() {
            // A non-empty account value from settings decides alone: it is valid unless it equals
            // one of two decoded rejected values, and the Alipay result is then never checked.
            String eValue = AppContext.getSettings().getAccountValue();
            if (!StringUtils.isEmpty(eValue)) {
                // The list is rebuilt on each call, as an anonymous LinkedList subclass filled in
                // its initializer.
                LinkedList<String> invalidEValues = new LinkedList<String>() {
                    {
                        add(StringDecoder.decode(""));
                        add(StringDecoder.decode(""));
                    }
                };
                if (invalidEValues.contains(eValue)) {
                    return false;
                }
                return true;
            }
            // Only when the account value is empty does the answer depend on a non-empty Alipay
            // user id; no cached Alipay result counts as no account.
            AliLoginResult ali = UserSession.getInstance().getAliLoginResult();
            String accAli = ali == null ? "" : ali.getAliUserId();
            return !StringUtils.isEmpty(accAli);
        }
        /**
         * AES 解密。
         *
         * @param ciphertext Base64 编码密文
         * @param key        密钥
         * @param ivStr      IV
         * @return 明文，失败返回 null
         */
        public static String aesDecrypt(String ciphertext, String key, String ivStr) {
            // Any failure is printed and turned into null, for example a null argument, a key or
            // IV of the wrong length, bad Base64 or bad padding.
            try {
                // Key and IV are the raw string bytes in a decoded charset, with no hashing, so
                // their byte lengths go straight to the cipher.
                byte[] keyBytes = key.getBytes(StringDecoder.decode(""));
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(""));
                byte[] ivBytes = ivStr.getBytes(StringDecoder.decode(""));
                IvParameterSpec iv = new IvParameterSpec(ivBytes);
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // The ciphertext is Base64-decoded before doFinal; aesEncrypt produces this form.
                byte[] encrypted1 = Base64.decode(ciphertext, Base64.NO_WRAP);
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original, StringDecoder.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        /**
         * Uses the application context's density and rounds to nearest: 10 dp at density 2.75
         * gives 27.5 + 0.5 = 28.
         */
        public static int dpToPxDefault(float value) {
            return (int)(value * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5F);
        }
        /**
         * Same rounding as dpToPxDefault but with the given context's density. A null context
         * returns the value truncated and unscaled, so 10.7 gives 10.
         */
        public static int dpToPxWithContext(Context context, float value) {
            if (context == null) {
                return (int)value;
            } else {
                float density = context.getResources().getDisplayMetrics().density;
                return (int)(value * density + 0.5F);
            }
        }
        /**
         * AES 加密。
         *
         * @param text 明文
         * @param key  密钥
         * @param iv   IV
         * @return Base64 编码密文，失败返回 null
         */
        public static String aesEncrypt(String text, String key, String iv) {
            // Mirrors aesDecrypt, with the same key and IV handling and the same decoded
            // transformation name, so text encrypted here with a key and IV decrypts there with
            // the same pair. Any exception returns null.
            try {
                byte[] keyBytes = key.getBytes(StringDecoder.decode(""));
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(""));
                byte[] ivBytes = iv.getBytes(StringDecoder.decode(""));
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
                byte[] utf8Bytes = text.getBytes(StringDecoder.decode(""));
                byte[] encrypted = cipher.doFinal(utf8Bytes);
                // NO_WRAP keeps line breaks out of the output, which buildJsonParam formats into a
                // URL.
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        /**
         * Reads only the first clip item. It returns an empty string when there is no clipboard
         * service, no clip or no items, or when the first item has no text, such as a URI-only
         * item.
         */
        public static String getClipboardText(Context context) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            if (cm == null || !cm.hasPrimaryClip()) {
                return "";
            }
            ClipData clipData = cm.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0) {
                return "";
            }
            CharSequence item = clipData.getItemAt(0).getText();
            return item != null ? item.toString() : "";
        }
    /**
     * 构建签名后的请求参数。
     *
     * @param context 上下文
     * @return 构建后的请求参数字符串，失败返回空串
     */
        public static String buildRequestParams(Context context) {
            // Any exception, including one from signing or encoding, yields an empty string, and
            // callers put that into URLs unchanged.
            try {
                JSONObject json = new JSONObject(AppContext.createRequestHeader(AppContext.getApp()));
                String timestamp = RequestStamp.get();
                // The timestamp is put before signing, so it is part of the object passed to
                // Convert.sign; the signature is put afterwards, so it is not.
                json.put(StringDecoder.decode(""), timestamp);
                String sign = Convert.sign(json);
                json.put(StringDecoder.decode(""), sign);
                String jsonStr = json.toString();
                // The returned value is the encoded JSON text, not the JSON itself.
                return Convert.encode(jsonStr);
            } catch (Exception e) {
                return "";
            }
        }
        /**
         * The new controller is set to GONE, so it is invisible and takes no layout space.
         */
        public static MediaController createMediaController(Context context) {
            MediaController mediaController = new MediaController(context);
            mediaController.setVisibility(View.GONE);
            return mediaController;
        }
        /**
         * Builds JSON with name (left out when null), a fixed decoded field, type, the client id
         * and action. Its text is encrypted by aesEncrypt under a decoded key and IV, and the
         * ciphertext is formatted into ENCRYPTED_DATA_URL without formatUrl's suffixes. A null
         * from aesEncrypt goes into String.format unchanged; a JSON error yields an empty string.
         */
        public static String buildJsonParam(Context context, @Nullable String name, int type, String action) {
            try {
                JSONObject jsonObj = new JSONObject();
                if(name!=null)jsonObj.put(StringDecoder.decode(""),name);
                jsonObj.put(StringDecoder.decode(""),StringDecoder.decode(""));
                jsonObj.put(StringDecoder.decode(""),type);
                jsonObj.put(StringDecoder.decode(""), AppContext.getClientId(context));
                jsonObj.put(StringDecoder.decode(""),action);

                String jsonString = jsonObj.toString();
                String aesKey = StringDecoder.decode("");
                String aesIv = StringDecoder.decode("");
                String encrypted = aesEncrypt(jsonString, aesKey, aesIv);
                String encryptedUrl = String.format(AppConstants.ENCRYPTED_DATA_URL, encrypted);
                return encryptedUrl;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        /**
         * Returns the signed URL without opening it; buildValueUrl, buildTextUrl and buildExtraUrl
         * do the same with one extra value.
         */
        public static String buildParamsUrl(Context context) {
            return formatUrl(AppConstants.PARAMS_URL, buildRequestParams(context));
        }
        public static String buildValueUrl(Context context,String name) {
            return formatUrl(AppConstants.VALUE_URL, buildRequestParams(context), name);
        }
        public static String buildTextUrl(Context context,String name) {
            return formatUrl(AppConstants.TEXT_URL, buildRequestParams(context), name);
        }
        public static String buildExtraUrl(Context context,String name) {
            return formatUrl(AppConstants.EXTRA_URL, buildRequestParams(context), name);
        }
        /**
         * Gives window-relative bounds from the measured size, shifted by minus the fix values.
         * Location (100, 200), size 50 x 40 and fix (10, 20) give (90, 180, 140, 220). Measured
         * size is zero before the view has been measured.
         */
        public static Rect getViewRect(View view, int fixX, int fixY) {
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            Rect rect = new Rect();
            rect.set(locations[0], locations[1], locations[0] + view.getMeasuredWidth(), locations[1] + view.getMeasuredHeight());
            rect.offset(-fixX, -fixY);
            return rect;
        }
        /**
         * openValuePage, openEntryPage and openLinkPage differ only in their template.
         */
        public static void openValuePage(Context context,String value) {
            String url = formatUrl(AppConstants.VALUE_PAGE_URL, buildRequestParams(context), value);
            openWebView(context,url);
        }
        public static void openEntryPage(Context context,String value) {
            String url = formatUrl(AppConstants.ENTRY_PAGE_URL, buildRequestParams(context), value);
            openWebView(context,url);
        }
        public static void openLinkPage(Context context,String value) {
            String url = formatUrl(AppConstants.LINK_PAGE_URL, buildRequestParams(context), value);
            openWebView(context,url);
        }


        /**
         * Like postHomeEvent, but it also finishes every Activity above HomeActivity, after
         * posting the event. Nothing happens when HomeActivity is not in the stack, and Oasas mode
         * is not checked.
         */
        public static void finishHomeAndPost(String str) {
            boolean b = ActivityUtils.isActivityExistsInStack(HomeActivity.class);
            if (b) {
                EventBus.getDefault().post(new SwitchTabEvent(str));
                ActivityUtils.finishToActivity(HomeActivity.class,false);
            }
        }


        /**
         * Same branching as startHomeActivity but without marking the session started. In Oasas
         * mode the route is ignored. In normal mode it goes as a SwitchTabEvent to an existing
         * HomeActivity, or to launchAndClearTask for a new one.
         */
        public static void navigateWithRoute(String str) {
            if(UserSession.getInstance().isOasasMode()){
                boolean isOasasActivityStarted = ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class);
                if(isOasasActivityStarted){
                    ActivityUtils.finishToActivity(OasasHomeActivity.class,false);
                }else {
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity == null) return ;
                    OasasHomeActivity.Companion.start(activity);
                }
                return ;
            }
            boolean homeAlreadyStarted = ActivityUtils.isActivityExistsInStack(HomeActivity.class);
            if (homeAlreadyStarted) {
                EventBus.getDefault().post(new SwitchTabEvent(str));
                ActivityUtils.finishToActivity(HomeActivity.class,false);
            } else {
                Activity activity = ActivityUtils.getTopActivity();
                if (activity == null) return ;
                HomeActivity.launchAndClearTask(activity, str);
            }
        }
        /**
         * The guide and plain pages take only the signed parameters.
         */
        public static void openPageGuide(Context context) {
            String url = formatUrl(AppConstants.GUIDE_PAGE_URL, buildRequestParams(context));
            openWebView(context,url);
        }
        public static void openPlainPage(Context context) {
            String url = formatUrl(AppConstants.PLAIN_PAGE_URL, buildRequestParams(context));
            openWebView(context,url);
        }
        public static void openRecordPage(Context context,String id, Long value,String type) {
            // The template gets the signed parameters, id, the Long value and type, in that order;
            // the record-page aliases below all end here.
            String url = formatUrl(AppConstants.RECORD_PAGE_URL, buildRequestParams(context), id, value,type);
            openWebView(context,url);
        }
        public static void openSinglePage(Context context,String name) {
            String url = formatUrl(AppConstants.SINGLE_PAGE_URL, buildRequestParams(context), name);
            openWebView(context,url);
        }
        /**
         * 带参数的页面打开方法（id, 数值, 附加值）
         *
         * @param pushStateUrl 第一个参数
         * @param name 数值参数
         */
        public static void openWebPageWithIdDefault(Context context,String pushStateUrl, Long name) {
            String url = formatUrl(AppConstants.ID_VALUE_PAGE_URL, buildRequestParams(context), pushStateUrl, name, StringDecoder.decode(""));
            openWebView(context,url);
        }
    
        // The callers' names of the methods above.
        public static void alipayAuth(Activity activity, LoginCallback<AliLoginResult> callback) { authAlipay(activity, callback); }
        public static String getToken(Context context) { return buildRequestParams(context); }
        public static String getCommonParam(Context context) { return buildRequestParams(context); }
        public static String format(String format, Object... args) { return formatUrl(format, args); }
        public static String getClipText(Context context) { return getClipboardText(context); }
        public static int toPixel(Context context, float value) { return dpToPxWithContext(context, value); }
        public static void goHome(String route) { navigateWithRoute(route); }
        public static void goHomeAndSwitchTab(String tab) { finishHomeAndPost(tab); }
        public static void switchHomeTab(String tab) { postHomeEvent(tab); }
        public static void returnHomeAndShowRecommend() { startHomeActivity(); }
        /**
         * Both store names return openAppOrBrowser's codes 9, 0, 1 or -1.
         */
        public static int goStoreDetail(String packageName, String url) { return openAppOrBrowser(packageName, url); }
        public static int openAppStore(String packageName, String url) { return openAppOrBrowser(packageName, url); }
        public static void openBrowser(String url) { openUriInTop(url); }
        public static void launchWithBrowser(String url) { openUriInTop(url); }
        public static String encode(String text, String key, String iv) { return aesEncrypt(text, key, iv); }
        public static String buildShareUrl(Context context, @Nullable String name, int type, String action) { return buildJsonParam(context, name, type, action); }
        public static void jumpToLauncher() { openTopActivityIntent(); }
        /**
         * Both checks share hasValidAccount, so they always agree.
         */
        public static boolean isOutsideJumpEnabled() { return hasValidAccount(); }
        public static boolean canShowCplOutsideJumpEnter() { return hasValidAccount(); }
        public static void handleTurntableResult(Context context) { openPageGuide(context); }
        public static void openSpeedPassPage(Context context, String from) { openWebPageWithName(context, from); }
        /**
         * openPage is overloaded: one String opens the type page, two Strings open the two-value
         * page.
         */
        public static void openPage(Context context, String from) { openWebPageWithType(context, from); }
        public static void openWithdraw(Context context, String from) { openWebPageWithTag(context, from); }
        public static void openWelfareCenter(Context context, String from) { openWebPageWithKey(context, from); }
        public static void openRecentPlay(Context context, String from) { openWebPageWithCode(context, from); }
        public static void openEnhancedRedPacketPage(Context context, String from) { openWebPageWithItem(context, from); }
        public static void openDailyCashPage(Context context, String from) { openWebPageWithRef(context, from); }
        public static void openBrandPage(Context context, String from) { openWebPageWithTarget(context, from); }
        public static void jumpTo(Context context, String from) { openValuePage(context, from); }
        public static void goCreateGuilds(Context context, String from) { openEntryPage(context, from); }
        public static void openGuildsCanal(Context context, String from, Long guildId) { openWebPageWithId(context, from, guildId); }
        public static void openGuilds(Context context, String from, Long guildId) { openWebPageWithLong(context, from, guildId); }
        public static void openStopTrace(Context context, String url, String from) { openWebPageWithParams(context, url, from); }
        public static void openUrl(Context context, String url, String from) { openWebPageWithParams(context, url, from); }
        public static void openPage(Context context, String from, String value) { openWebPageWithTwo(context, from, value); }
        /**
         * jump is overloaded too: with a link it logs and opens a page; with a period id and type
         * it opens the record page.
         */
        public static void jump(Context context, String from, String link) { logAndOpenWebPage(context, from, link); }
        public static void jump(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }
        public static void openContent(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }
        public static void openProduct(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }
        public static void openGame(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }
        public static void launchProduct(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }
        public static void jumpOutsideGame(Context context, String from, Long periodId, String type) { openRecordPage(context, from, periodId, type); }

        /**
         * Builds a mini program launch request from userName and path and sends it through a
         * WeChat API created with a decoded app id. The API object is created anew on each call,
         * and the boolean from sendReq is discarded, so callers cannot tell whether the request
         * was accepted.
         */
        public static void openWxMiniProgram(String userName, String path) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            WXAPIFactory.createWXAPI(AppContext.getContext(), StringDecoder.decode("")).sendReq(req);
        }
    }
