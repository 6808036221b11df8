/*
 * Wraps the app's server calls as static methods, and each one follows the same pipeline. It
 * builds the URL from the environment host, the shared endpoint segment and a per-call path, fills
 * a JSONObject body from its arguments, then passes URL, HTTP method, body and two listeners to
 * HttpRequestBuilder and sends the request. On success the listener turns the JSONObject reply
 * into the caller's value in one of four ways: a Gson instance built with GsonExcludeNullFactory,
 * the Json object from KotlinxSerializationUtils with a generated serializer, a JsonResponseParser
 * method, or direct opt reads of single fields. On a network error the listener reports false with
 * the error's message. The class keeps no mutable state of its own; reportSession alone reads and
 * sets the reported flag in UserSession, and reportSession, logMessage and sendHeartbeat take no
 * callback at all.
 */
package com.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.app.Logger3;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltatix.yhyyb.bean.GameV2BannerBean;
import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean;
import com.daltatix.yhyyb.bean.GameV2CategoryResBean;
import com.daltatix.yhyyb.bean.GameV2CenterBean;
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean;
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean;
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean;
import com.daltatix.yhyyb.bean.GameWidgetResBean;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.GsonExcludeNullFactory;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server requests; every call sends a JSON body and reports the outcome through a {@link LoginCallback}.
 */
public class RewardApi {
    /**
     * Shared path segment, computed once when the class loads. Every URL in this class is built
     * from the environment host, this segment and a per-call segment, so changing it moves all
     * requests at once.
     */
    private static final String endpoint = StringDecoder.decode("");

    /**
     * Posts an empty body and maps the whole reply onto GameWidgetResBean with a Gson that carries
     * GsonExcludeNullFactory. Any reply that arrives counts as success; only a network error
     * produces false with a null value.
     */
    public static void fetchGameWidget(LoginCallback<GameWidgetResBean> callback) {
        // The host is read from AppConstants on each call rather than cached, so a host switch
        // applies from the next request on. The third argument selects this call's path.
        String apiUrl = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject requestBody = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(apiUrl)
                .setMethod(Request.Method.POST)
                .setBody(requestBody)
                .setSuccessListener(response -> {
                    // The reply has already been parsed into a JSONObject; toString turns it back
                    // into compact JSON text so that Gson can read it.
                    String responseJson = response.toString();

                    // A new GsonBuilder is made for every response, and the factory is handed its
                    // own plain Gson. The resulting instance is neither kept nor shared between
                    // calls.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // fromJson maps the full reply text rather than a nested field, so
                    // GameWidgetResBean has to follow the top-level layout of the reply. Fields
                    // the reply lacks are left unset.
                    GameWidgetResBean res = gson.fromJson(responseJson, GameWidgetResBean.class);
                    // Success is reported for every reply that arrived; this listener does not
                    // check any status field in the body.
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                }).setErrorListener(error -> {
                    // VolleyError.getMessage can itself return null, so errorMsg is only sure to
                    // be non-null when error is null.
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                }).build().send();
    }

    /**
     * Posts an empty body and decodes the reply into SpeedPassData through the shared kotlinx Json
     * instance. fetchSpeedPassByFlag produces the same type from a body that carries one 1/0
     * field.
     */
    public static void fetchRewardList(@NonNull LoginCallback<SpeedPassData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The kotlinx decoder reads text, not a JSONObject, so the parsed reply is
                    // serialised again before decoding.
                    String raw = response.toString();
                    // The serializer comes from SpeedPassData's companion, so the field mapping
                    // lives in that class and in the Json configuration held by
                    // KotlinxSerializationUtils. decodeFromString throws for a reply that does not
                    // fit, and nothing in this listener catches it before onResult.
                    SpeedPassData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SpeedPassData.Companion.serializer(), raw);
                    // true here only means that a reply arrived and decoded; the decoded data is
                    // passed on without further checks.
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Sends one string field and calls back with a single string read from the reply. The value
     * passed to the callback is never null: every path, including both failure paths, uses the
     * empty string when there is nothing to read.
     */
    public static void submitText(@NonNull String submitText, @NonNull LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        // The put is guarded so that a JSON failure reports false with the exception text and
        // returns before any request is built.
        try {
            body.put(StringDecoder.decode(""), submitText);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, "", StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The default of an empty string means that a reply without the field still
                    // yields a usable, non-null value.
                    String result = "";
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case leaves result as the empty string. The response null check keeps
                    // a null reply from throwing here.
                    if (response != null && !response.isNull(StringDecoder.decode(""))) {
                        result = response.optString(StringDecoder.decode(""), "");
                    }
                    // An empty result string is still reported as success, so callers must inspect
                    // the value itself to tell an answer from no answer.
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    callback.onResult(false, "", StringDecoder.decode(""), errorMessage);
                })
                .build().send();
    }

    /**
     * Sends a game id and maps the reply onto GameV2Bean with the
     * GsonExcludeNullFactory-configured Gson. Any reply is success; a network error reports false
     * with a null bean.
     */
    public static void fetchGameDetail(String gameId, @NonNull LoginCallback<GameV2Bean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // On Android's org.json a null value removes the key instead of storing null, so a
            // null gameId sends an empty body.
            body.put(StringDecoder.decode(""), gameId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The already parsed reply is turned back into text for Gson, in the same way
                    // as in fetchGameWidget.
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply, not a nested object, is mapped onto GameV2Bean.
                    GameV2Bean res = gson.fromJson(responseJson, GameV2Bean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends a user id and lets JsonResponseParser.parseProfile decide the outcome. A reply the
     * parser turns into null arrives as false with a null value, so success here depends on the
     * parse and not only on the HTTP exchange.
     */
    public static void fetchProfile(String userId, LoginCallback<ProfileResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        // A JSONException is swallowed and the request is still sent, possibly without the user
        // id. fetchTaskStatusRetry aborts in the same situation instead.
        try {
            body.put(StringDecoder.decode(""), userId);
        } catch (JSONException ignored) {
        }

        // No retry policy is set here, so the builder's default timeout and retry behaviour
        // applies.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The callback is optional for this call: with null, the reply is received and
                    // then dropped.
                    if (callback != null) {
                        // The parser receives the JSONObject itself, so any field checks and
                        // defaults are JsonResponseParser's rules, not this method's.
                        ProfileResult result = JsonResponseParser.parseProfile(response);
                        boolean success = result != null;
                        // The message is chosen by the parse result, with one text for a parsed
                        // profile and another for null.
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    // The same null guard as in the success path, so passing no callback never
                    // throws from either listener.
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .build().send();
    }

    /**
     * Posts paging values, a type and a keyword, then maps the reply onto GameV2CenterBean with
     * the factory-configured Gson. fetchGameCenterByKey, fetchGameCenterPaged,
     * fetchGameCenterFiltered and fetchGameCenterOptions build different body shapes but parse the
     * reply the same way.
     */
    public static void fetchGameCenter(int st, int page, int size, int type, @NonNull String keyword, @NonNull LoginCallback<GameV2CenterBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // A constant 1 is written in its own try before the caller's values; the second try
            // below adds the arguments and then one more constant 1.
            body.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }
        try {
            // The four integers go in as given, with no range check, so negative or zero page and
            // size values reach the server unchanged.
            body.put(StringDecoder.decode(""), st);
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), size);
            body.put(StringDecoder.decode(""), type);
            // keyword is @NonNull, so an empty string is sent as is. fetchGameCenterOptions and
            // fetchGameListPage instead leave the key out when the keyword is empty.
            body.put(StringDecoder.decode(""), keyword);
            body.put(StringDecoder.decode(""), 1);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            // A failure while putting the caller's values returns here, so no request goes out
            // with a partly filled body.
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The reply is mapped at its top level onto GameV2CenterBean, just as in the
                    // other game-center calls.
                    GameV2CenterBean res = gson.fromJson(responseJson, GameV2CenterBean.class);

                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts a task type and a game id and parses the reply with
     * JsonResponseParser.parseTaskStatus; a null parse result is reported as false.
     * fetchTaskStatusRetry uses the same body, parser and retry policy and differs only in how a
     * body-building failure is handled.
     */
    public static void fetchTaskStatus(int taskType, int gameId, LoginCallback<TaskStatus> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        // A JSONException is ignored here, and the partly filled body is still sent.
        try {
            body.put(StringDecoder.decode(""), taskType);
            body.put(StringDecoder.decode(""), gameId);
        } catch (JSONException ignored) {
        }
        // The DefaultRetryPolicy(10000, 1, 1.0f) set below gives the first attempt 10000 ms and
        // allows one retry. Volley adds timeout times multiplier on each retry, so the retry waits
        // 20000 ms, and a silent server holds the callback for about 30 s before the error
        // listener runs.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // Success is whatever the parser decides: a non-null TaskStatus gives
                        // true, null gives false with a null value.
                        TaskStatus result = JsonResponseParser.parseTaskStatus(response);
                        boolean success = result != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * GET request whose reply counts as success only when it carries a positive code and a
     * non-empty token. The callback value is then the whole reply as JSON text; in every other
     * case it is null.
     */
    public static void checkSignIn(LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        // This is one of only two GET calls in this class, the other being fetchPlainStatus, and
        // the empty JSONObject is still attached as its body. The same 10 s, one-retry policy as
        // fetchTaskStatus applies.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.GET)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // Both values start at their failure state, so a null response falls
                        // through to false and null without any special branch.
                        boolean success = false;
                        String result = null;
                        if (response != null) {
                            // optInt falls back to -1 when the key is missing or not numeric,
                            // which fails the code > 0 test below.
                            int code = response.optInt(StringDecoder.decode(""), -1);
                            // optString without a fallback gives the empty string for a missing
                            // key, so a reply without a token fails the isEmpty check.
                            String token = response.optString(StringDecoder.decode(""));
                            // Worked example: code 1 with a token gives success and the full JSON
                            // text. Code 0, or code 5 with a missing or empty token, gives false
                            // and null.
                            success = code > 0 && !TextUtils.isEmpty(token);
                            if (success) {
                                // The caller receives the whole reply text, not only the token,
                                // and has to parse it again to read individual fields.
                                result = response.toString();
                            }
                        }
                        String errorMessage = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, result, errorMessage, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMessage = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMessage);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Posts an empty body and decodes EntryListData with the shared kotlinx Json. No field of the
     * reply is checked before decoding.
     */
    public static void fetchEntryList(@NonNull LoginCallback<EntryListData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    EntryListData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(EntryListData.Companion.serializer(), raw);

                    // A reply that arrived and decoded is reported as true, with no status check
                    // of its own.
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Reads a boolean from the reply, but only when the reply's code field equals 2; any other
     * code yields false while success is still reported as true.
     */
    public static void checkEligibility(LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // false is the starting point, so a null reply and every code except 2 leave
                    // it in place.
                    boolean result = false;
                    if (response != null) {
                        // The fallback code is 1, not 2, so a reply without the code field never
                        // reaches optBoolean. Example: code 2 with the flag true gives true, while
                        // a reply that lacks the code field falls back to 1 and gives false even
                        // if the flag is true.
                        int code = response.optInt(StringDecoder.decode(""), 1);
                        if (code == 2) {
                            // optBoolean also falls back to false when the field is missing or not
                            // a boolean.
                            result = response.optBoolean(StringDecoder.decode(""), false);
                        }
                    }

                    // The first argument is true for every reply that arrived, so callers must
                    // read the value, not the success flag, to tell a yes from a no.
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // On a network error the value is false rather than null, so the Boolean
                    // passed to the callback is non-null on every path.
                    callback.onResult(false, false, StringDecoder.decode(""), errorMessage);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes StatusInfo with the shared kotlinx Json. A network error
     * reports false with a null value.
     */
    public static void fetchStatusInfo(@NonNull LoginCallback<StatusInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // As in the other kotlinx calls, the parsed reply goes back to text before
                    // decodeFromString reads it.
                    String raw = response.toString();
                    StatusInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(StatusInfo.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Puts keyword, st and page in that order, then maps the reply onto GameV2CenterBean exactly
     * as fetchGameCenter does. A failing put aborts with false before any request is built.
     */
    public static void fetchGameCenterByKey(int st, int page, String keyword, @NonNull LoginCallback<GameV2CenterBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // keyword has no null annotation; on Android's org.json a null value drops the key
            // rather than storing null.
            body.put(StringDecoder.decode(""), keyword);
            body.put(StringDecoder.decode(""), st);
            body.put(StringDecoder.decode(""), page);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The same per-response Gson construction as fetchGameCenter, so both calls
                    // hand callers an identically parsed bean.
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    GameV2CenterBean res = gson.fromJson(responseJson, GameV2CenterBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Same request and parsing as fetchTaskStatus, but any exception while building the body
     * reports false, if a callback exists, and returns without sending. The callback may be null
     * here as well.
     */
    public static void fetchTaskStatusRetry(int taskType, int gameId, LoginCallback<TaskStatus> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), taskType);
            body.put(StringDecoder.decode(""), gameId);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }
        // The same 10 s first attempt and 20 s retry policy as fetchTaskStatus is set below.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // The parser decides success exactly as in fetchTaskStatus, so the two
                        // methods report identical values for the same reply.
                        TaskStatus result = JsonResponseParser.parseTaskStatus(response);
                        boolean success = result != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                }).setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Same body shape as fetchGameCenterByKey, with keyword, st and page, but the reply is decoded
     * into a SettingsWrapper with kotlinx instead of Gson.
     */
    public static void fetchSettingsByKeyword(int st, int page, String keyword, @NonNull LoginCallback<SettingsWrapper> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), keyword);
            body.put(StringDecoder.decode(""), st);
            // The page is written as given; this method applies no default or bounds.
            body.put(StringDecoder.decode(""), page);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The serializer is SettingsWrapper's companion, so the decoding rules sit in
                    // that class.
                    SettingsWrapper result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SettingsWrapper.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Forwards its three values in order, so page is sent in fetchSettingsByKeyword's st slot and
     * size in its page slot. For example, searchGames(2, 20, "x", cb) posts st 2 and page 20.
     */
    public static void searchGames(int page, int size, String keyword, @NonNull LoginCallback<SettingsWrapper> callback) {
        fetchSettingsByKeyword(page, size, keyword, callback);
    }

    /**
     * Reads one long from the reply. A missing or non-numeric field and a null reply both give 0
     * with success true, so a 0 from a successful call can mean the field was absent.
     */
    public static void fetchTimestamp(@NonNull LoginCallback<Long> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // 0 is the starting value, so the null-reply path needs no separate branch.
                    long time = 0;
                    if (response != null) {
                        // optLong also coerces numeric strings, and falls back to 0L for anything
                        // it cannot read as a number.
                        time = response.optLong(StringDecoder.decode(""), 0L);
                    }
                    callback.onResult(true, time, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMessage = error != null ? error.getMessage() : "";
                    // The error path passes 0L rather than null as well, so the Long value is
                    // non-null on every path.
                    callback.onResult(false, 0L, StringDecoder.decode(""), errorMessage);
                })
                .build().send();
    }

    /**
     * Collects the package names that InstalledAppsProvider lists for this device, posts them as a
     * JSON array and decodes InstalledGamesResult with kotlinx.
     */
    public static void fetchInstalledGames(@NonNull LoginCallback<InstalledGamesResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // The listing runs synchronously on the calling thread, inside the try, before any
            // request is queued. An exception from it reports false with its message and nothing
            // is sent.
            List<String> availablePackages = InstalledAppsProvider.INSTANCE.listAvailable(AppContext.getContext());
            JSONArray packagesJson = new JSONArray();
            // Names are copied in list order. An empty list still sends an empty array rather than
            // leaving the key out.
            for (int i = 0; i < availablePackages.size(); i++) {
                packagesJson.put(availablePackages.get(i));
            }

            // The array is put only after it is fully built, so the body never holds a partial
            // list.
            body.put(StringDecoder.decode(""), packagesJson);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The result type comes from InstalledGamesResult's companion serializer.
                    InstalledGamesResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(InstalledGamesResult.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends a long id and treats a non-empty string field in the reply as success. An empty or
     * missing field gives false with the empty string as value, while a network error gives a null
     * value.
     */
    public static void fetchLongString(long id, LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        try {
            // put(String, long) cannot fail for a plain long, so the ignored catch is not reached
            // in practice.
            body.put(StringDecoder.decode(""), id);
        } catch (JSONException ignored) {
        }
        // Uses the same 10 s first attempt, one-retry policy as fetchTaskStatus.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        String str = "";
                        if (response != null) {
                            // The fallback keeps str non-null, so the isEmpty test below needs no
                            // null guard of its own.
                            str = response.optString(StringDecoder.decode(""), "");
                        }
                        // Worked example: a field holding "abc" gives true with "abc", while an
                        // absent field gives "" from optString and so false with "".
                        boolean success = !TextUtils.isEmpty(str);
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, str, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Posts an empty body and decodes RedPacketData with kotlinx. Any decoded reply is success; a
     * network error reports false with null.
     */
    public static void fetchRedPacketData(@NonNull LoginCallback<RedPacketData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The companion serializer of RedPacketData fixes the expected reply shape.
                    RedPacketData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(RedPacketData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and maps the reply onto GameV2SearchInfoBean with the factory-configured
     * Gson; fetchYj and fetchSearchHints repeat this shape.
     */
    public static void fetchSearchInfo(@NonNull LoginCallback<GameV2SearchInfoBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The top-level reply is mapped, with no nested field extracted first.
                    GameV2SearchInfoBean res = gson.fromJson(responseJson, GameV2SearchInfoBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes GameSearchInfo with kotlinx; requestGameSearchInfo only
     * delegates to this method.
     */
    public static void fetchGameSearchInfo(@NonNull LoginCallback<GameSearchInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GameSearchInfo's companion serializer decodes the re-serialised reply text.
                    GameSearchInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GameSearchInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Delegates the same callback to fetchGameSearchInfo, so both names issue the identical
     * request and produce the same result type.
     */
    public static void requestGameSearchInfo(@NonNull LoginCallback<GameSearchInfo> callback) {
        fetchGameSearchInfo(callback);
    }


    /**
     * Same empty-body request and GameV2SearchInfoBean mapping through the factory-configured Gson
     * as fetchSearchInfo. A network error reports false with a null bean.
     */
    public static void fetchYj(@NonNull LoginCallback<GameV2SearchInfoBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The result type is GameV2SearchInfoBean, as in fetchSearchInfo and
                    // fetchSearchHints.
                    GameV2SearchInfoBean res = gson.fromJson(responseJson, GameV2SearchInfoBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }
    /**
     * Encodes the boolean as the integer 1 or 0 rather than a JSON boolean, then decodes the same
     * SpeedPassData type as fetchRewardList.
     */
    public static void fetchSpeedPassByFlag(boolean flag, @NonNull LoginCallback<SpeedPassData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // Example: flag true writes 1 and false writes 0. fetchUserInfo, by contrast, writes
            // its flag as a JSON boolean.
            body.put(StringDecoder.decode(""), flag ? 1 : 0);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The same serializer as fetchRewardList, so both calls give callers a
                    // SpeedPassData of identical shape.
                    SpeedPassData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SpeedPassData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes SpeedPassResult with kotlinx. The inline error listener
     * reports false with a null value.
     */
    public static void fetchSpeedPassResult(@NonNull LoginCallback<SpeedPassResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // SpeedPassResult's companion serializer reads the reply text.
                    SpeedPassResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SpeedPassResult.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and maps the reply onto GameV2SearchInfoBean exactly as fetchSearchInfo
     * does.
     */
    public static void fetchSearchHints(@NonNull LoginCallback<GameV2SearchInfoBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped, so any envelope fields of the reply must be
                    // fields of the bean to be kept.
                    GameV2SearchInfoBean res = gson.fromJson(responseJson, GameV2SearchInfoBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes TaskListData with kotlinx. Success means only that a reply
     * arrived and decoded.
     */
    public static void fetchTaskList(@NonNull LoginCallback<TaskListData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The companion serializer of TaskListData defines the expected layout.
                    TaskListData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(TaskListData.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes GameRoundResult only from a non-empty reply. A null reply or one with no keys
     * reports false with a null value, as does a network error, so the success flag alone does not
     * tell those cases apart.
     */
    public static void fetchGameRound(@NonNull LoginCallback<GameRoundResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // length() counts top-level keys, so {} fails this test, while any object with
                    // at least one key, even an unrelated one, is handed to the decoder.
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        GameRoundResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(GameRoundResult.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        // The empty-reply branch passes an empty error text, which is one way to
                        // tell it from a network failure, where the error text may be set.
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes TkResult from any non-null reply. Unlike fetchGameRound, an empty object {} is still
     * handed to the decoder.
     */
    public static void fetchTk(@NonNull LoginCallback<TkResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        // Decoding happens straight from response.toString(), without a local copy
                        // of the text.
                        TkResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(TkResult.Companion.serializer(), response.toString());
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        // A null reply reports false with a null value and no error text.
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends the id value of a BindRequest. Any reply counts as success with the value true, and
     * the reply body is never read.
     */
    public static void submitBindRequest(BindRequest item, @NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        try {
            // A null item throws inside the try, so it is reported as false, false and no request
            // is made.
            body.put(StringDecoder.decode(""), item.getIdValue());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, false, StringDecoder.decode(""), e.getMessage());
            return;
        }

        // The success listener below ignores its argument, so even a reply that reports a
        // server-side refusal in its body comes back as true.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    // The error message is forwarded here, so callers can show it; the value stays
                    // false.
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Reports true for every reply without reading it; only a network error produces false. The
     * value therefore reflects whether a reply arrived, not anything the reply contains.
     */
    public static void fetchHasFlag(@NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    // A null error and a null getMessage both end as an empty or null error text
                    // next to a false value.
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts the user id from an AliLoginResult, or an empty body when info is null. Success means
     * only that a non-null reply arrived, and the value passed to the callback is always null.
     */
    public static void bindAliAccount(AliLoginResult info, LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        // A null info is not treated as an error: the request still goes out without the id.
        if (info != null) {
            try {
                body.put(StringDecoder.decode(""), info.getAliUserId());
            } catch (JSONException ignored) {
            }
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // No field of the reply is inspected; non-null alone decides the outcome.
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        // The value is always null, so callers get only the outcome and the
                        // message chosen by it.
                        callback.onResult(success, null, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .build().send();
    }

    /**
     * Sends the flag as 1/0 together with a reason string and lets
     * JsonResponseParser.parsePacketList decide success. A JSONException is ignored and the
     * request still goes out.
     */
    public static void fetchPacketListByFlag(boolean flag, String reason, LoginCallback<PacketListResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // Example: flag true and reason "r" give the integer 1 and "r"; a null reason drops
            // that key.
            body.put(StringDecoder.decode(""), flag ? 1 : 0);
            body.put(StringDecoder.decode(""), reason);
        } catch (JSONException ignored) {
        }
        // The same 10 s, one-retry policy as fetchTaskStatus is set below.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // The parser gets the raw JSONObject; a null result turns into false with
                        // a null value.
                        PacketListResult result = JsonResponseParser.parsePacketList(response);
                        boolean success = result != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Copies the integer ids into a JSON array under one key and reports true for any reply. A
     * null list throws inside the try and reports false without sending anything.
     */
    public static void submitIdList(List<Integer> items, @NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject requestBody = new JSONObject();

        try {
            JSONArray libraryArray = new JSONArray();
            // Ids are copied in list order; an empty list sends an empty array.
            for (int i = 0; i < items.size(); i++) {
                libraryArray.put(items.get(i));
            }

            requestBody.put(StringDecoder.decode(""), libraryArray);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, false, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(requestBody)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Requests with two fixed integers, 1 and 20, and passes the reply to
     * JsonResponseParser.parseRecordPage. Callers cannot choose other values through this method.
     */
    public static void fetchRecordPage(LoginCallback<RecordPageResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // Both values are constants, so the body is the same on every call.
            body.put(StringDecoder.decode(""), 1);
            body.put(StringDecoder.decode(""), 20);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // A non-null parse result gives true; null gives false with a null value.
                        RecordPageResult result = JsonResponseParser.parseRecordPage(response);
                        boolean success = result != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, result, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .build().send();
    }

    /**
     * Sends a session id until one send succeeds. The UserSession flag is checked before anything
     * is built and is set only in the success listener, so a failed send is logged and a later
     * call tries again. There is no callback; the flag and the log are the only outcome.
     */
    public static void reportSession(String sessionId) {
        // Reported only once; the success handler records it.
        if (UserSession.getInstance().isSessionReported()) {
            // An early return here means that no URL is built and no request queued once the flag
            // is set.
            return;
        }

        String apiUrl = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put(StringDecoder.decode(""), sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            // If the id cannot be put, the method returns quietly and the flag stays unset, so the
            // next call retries.
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(apiUrl)
                .setMethod(Request.Method.POST)
                .setBody(requestBody)
                .setSuccessListener(response -> UserSession.getInstance().markSessionReported())
                .setErrorListener(error -> {
                    // A failure leaves the reported flag untouched; only a log line records it.
                    String errorMsg = error != null ? error.getMessage() : "";
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
                })
                .build().send();
    }

    /**
     * Always sends type, and adds page and size only when type is not 1. Example: (2, 20, 1) posts
     * just type 1, while (2, 20, 3) posts page 2, size 20 and type 3.
     */
    public static void fetchGameCenterPaged(int page, int size, int type, LoginCallback<GameV2CenterBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        try {
            // For type 1 the server receives no paging fields at all, so page and size have no
            // effect for that type.
            if (type != 1) {
                body.put(StringDecoder.decode(""), page);
                body.put(StringDecoder.decode(""), size);
            }
            // type goes in after the paging fields and outside the condition, so it is present in
            // every body.
            body.put(StringDecoder.decode(""), type);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The same factory-configured Gson mapping onto GameV2CenterBean as the other
                    // game-center calls.
                    GameV2CenterBean res = gson.fromJson(responseJson, GameV2CenterBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * GET with the 10 s, one-retry policy. Success means only a non-null reply, and the value is
     * always null, so the callback carries just the outcome and a message chosen by it.
     */
    public static void fetchPlainStatus(LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.GET)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // No field of the reply is read; null-ness alone decides the outcome.
                        boolean success = response != null;
                        String msg = StringDecoder.decode(success ? "" : "");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Decodes CheckInData only from a reply with at least one key; null or {} reports false with a
     * null value.
     */
    public static void fetchCheckInData(@NonNull LoginCallback<CheckInData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // Same non-empty test as fetchGameRound: length() counts top-level keys.
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        // CheckInData's companion serializer reads the reply text.
                        CheckInData result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(CheckInData.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }


    /**
     * Logs the message locally, posts it, and logs again on success or on failure. There is no
     * callback, so the outcome is visible only in Logger3's output.
     */
    public static void logMessage(String message) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        // Logged before the body is built, so the message is recorded even if building the body
        // fails.
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + message);
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), message);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns without sending; the message has already been logged above.
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + message))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // The error text and the original message are joined into one log line, so a
                    // failure can be matched to its message.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg + StringDecoder.decode("") + message);
                })
                .build().send();
    }

    public static void fetchEventData(@NonNull LoginCallback<EventData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        EventData result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(EventData.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Fire-and-forget POST with an empty body. Both listeners are empty, so neither a reply nor an
     * error has any effect on the app.
     */
    public static void sendHeartbeat() {
        String apiUrl = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject requestBody = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(apiUrl)
                .setMethod(Request.Method.POST)
                .setBody(requestBody)
                .setSuccessListener(response -> {
                })
                .setErrorListener(error -> {
                })
                .build().send();
    }

    /**
     * Sends a game id and a key and decodes GameKeyInfo from a non-empty reply. A failing put
     * reports false with an empty error text rather than the exception message.
     */
    public static void fetchGameKeyInfo(Long gameId, String key, @NonNull LoginCallback<GameKeyInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // gameId is a boxed Long, so null drops the key from the body instead of failing.
            body.put(StringDecoder.decode(""), gameId);
            body.put(StringDecoder.decode(""), key);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), "");
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // Null or {} is reported as false with a null value, as in fetchGameRound.
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        GameKeyInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(GameKeyInfo.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and lets JsonResponseParser.parsePacketList decide success. Unlike
     * fetchPacketListByFlag it sets no retry policy and does not null-check the callback.
     */
    public static void fetchPacketList(@NonNull LoginCallback<PacketListResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The same parser as fetchPacketListByFlag, so both produce PacketListResult
                    // under the same rules.
                    PacketListResult result = JsonResponseParser.parsePacketList(response);
                    boolean success = result != null;
                    String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                    callback.onResult(success, result, msg, "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Copies the long ids into a JSON array and decodes GameBatchResult from a non-empty reply. A
     * null list fails inside the try and reports false with an empty error text.
     */
    public static void fetchGameBatch(List<Long> ids, @NonNull LoginCallback<GameBatchResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            JSONArray idArray = new JSONArray();
            // Order is kept; duplicate ids are copied as they are, with no de-duplication here.
            for (int i = 0; i < ids.size(); i++) {
                idArray.put(ids.get(i));
            }
            body.put(StringDecoder.decode(""), idArray);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), "");
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // Null or {} gives false with a null value; any other reply is decoded.
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        GameBatchResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(GameBatchResult.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }


    /**
     * Posts the open id and union id from a WxLoginResult, plus the icon URL and nickname only
     * when user info is present; a null wxResult sends an empty body. Success means a non-null
     * reply, and the value is always null.
     */
    public static void bindWxAccount(WxLoginResult wxResult, LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        if (wxResult != null) {
            try {
                body.put(StringDecoder.decode(""), wxResult.getOpenId());
                body.put(StringDecoder.decode(""), wxResult.getUnionId());
                // The null check keeps getIconUrl and getNickName from being called on a missing
                // user info; without user info only the two ids are sent.
                if (wxResult.getUserInfo() != null) {
                    body.put(StringDecoder.decode(""), wxResult.getUserInfo().getIconUrl());
                    body.put(StringDecoder.decode(""), wxResult.getUserInfo().getNickName());
                }
            } catch (JSONException ignored) {
            }
        }

        // The same 10 s, one-retry policy as fetchTaskStatus is set below.
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Decodes VkResult from any non-null reply, including {}; a null reply gives false with a null
     * value.
     */
    public static void fetchVkDefault(@NonNull LoginCallback<VkResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        // The decoder receives response.toString() directly, as in fetchTk.
                        VkResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(VkResult.Companion.serializer(), response.toString());
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes ActivityData from a reply with at least one key; null or {} reports false.
     */
    public static void fetchActivityData(@NonNull LoginCallback<ActivityData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        // ActivityData's companion serializer reads the reply text.
                        ActivityData result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(ActivityData.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts content, contact and app name. Any exception while building the body is ignored and
     * the request goes out with whatever was put. Success means a non-null reply, the value is
     * always null, and the 10 s, one-retry policy applies.
     */
    public static void submitThreeFields(String content, String contact, String appName, LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // A null string drops its key, so the server can receive fewer than three fields.
            body.put(StringDecoder.decode(""), content);
            body.put(StringDecoder.decode(""), contact);
            body.put(StringDecoder.decode(""), appName);
        } catch (Exception ignored) {
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        boolean success = response != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();

    }

    /**
     * Puts st and pageNo and decodes RankingPage from a non-empty reply. A failing put reports
     * false with the exception text before any request.
     */
    public static void fetchRankingPage(int st, int pageNo, @NonNull LoginCallback<RankingPage> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), st);
            body.put(StringDecoder.decode(""), pageNo);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // An empty object {} is reported as false rather than as an empty page.
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        RankingPage result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(RankingPage.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }


    /**
     * Sends a game id and returns the reply JSONObject itself, unparsed, so the caller reads
     * fields directly from the same object the listener received.
     */
    public static void fetchRawJson(Long gameId, @NonNull LoginCallback<JSONObject> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // A null gameId drops the key from the body.
            body.put(StringDecoder.decode(""), gameId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, response, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Returns only a nested object from the reply. optJSONObject yields null when the key is
     * missing or holds a non-object, and that null is still reported as success, as is a null
     * reply.
     */
    public static void fetchOptionalJson(@NonNull LoginCallback<JSONObject> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        // Example: a reply whose nested field is an object passes that object on,
                        // while a reply whose field is a number or is absent passes null with
                        // success true.
                        JSONObject data = response.optJSONObject(StringDecoder.decode(""));
                        callback.onResult(true, data, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and passes the reply JSONObject through untouched, the same as
     * fetchRawJson without the id.
     */
    public static void fetchRawJsonNoArgs(@NonNull LoginCallback<JSONObject> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, response, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends a session id and decodes SessionResult with kotlinx. A failing put reports false with
     * the exception text and sends nothing.
     */
    public static void fetchSessionResult(String sessionId, @NonNull LoginCallback<SessionResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            body.put(StringDecoder.decode(""), sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // SessionResult's companion serializer reads the reply text.
                    SessionResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SessionResult.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Puts keyword, st and page, as fetchGameCenterByKey and fetchSettingsByKeyword do, and
     * decodes a SearchResultPage with kotlinx.
     */
    public static void fetchSearchResultPage(int st, int page, String keyword, @NonNull LoginCallback<SearchResultPage> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

            JSONObject body = new JSONObject();
            try {
                // A null keyword drops that key from the body.
                body.put(StringDecoder.decode(""), keyword);
                body.put(StringDecoder.decode(""), st);
                body.put(StringDecoder.decode(""), page);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
                return;
            }

            HttpRequestBuilder.create(AppContext.getContext())
                    .setUrl(url)
                    .setMethod(Request.Method.POST)
                    .setBody(body)
                    .setSuccessListener(response -> {
                        String raw = response.toString();
                        // The serializer comes from SearchResultPage's companion.
                        SearchResultPage result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(SearchResultPage.Companion.serializer(), raw);

                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    })
                    .setErrorListener(error -> {
                        String errorMsg = error != null ? error.getMessage() : "";

                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    })
                    .build().send();
        }


      /**
       * Posts an empty body and maps the reply onto WelfareCenterNotificationBean with the
       * factory-configured Gson.
       */
      public static void fetchWelfareNotification(@NonNull LoginCallback<WelfareCenterNotificationBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped onto the bean; no nested object is selected first.
                    WelfareCenterNotificationBean notification = gson.fromJson(responseJson, WelfareCenterNotificationBean.class);
                    callback.onResult(true, notification, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and maps the reply onto WelfareCenterWidgetBean with the
     * factory-configured Gson.
     */
    public static void fetchWelfareWidget(@NonNull LoginCallback<WelfareCenterWidgetBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // Each call builds its own Gson, so a change to one call's Gson setup does not
                    // affect the others.
                    WelfareCenterWidgetBean res = gson.fromJson(responseJson, WelfareCenterWidgetBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes ThirdPartyAuth with kotlinx; any decoded reply is success.
     */
    public static void fetchThirdPartyAuth(@NonNull LoginCallback<ThirdPartyAuth> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // ThirdPartyAuth's companion serializer decodes the reply text.
                    ThirdPartyAuth result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(ThirdPartyAuth.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }


    /**
     * Decodes into AccountInfo with the serializer exposed by AccountInfo.ProductListParser rather
     * than a Companion, so that nested type determines the decoding rules.
     */
    public static void fetchWinningIdeaPopGame(@NonNull LoginCallback<AccountInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The result type and the serializer's owner differ here, so changing
                    // AccountInfo alone may not change how the reply is read.
                    AccountInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(AccountInfo.ProductListParser.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts score, task type, reason, task id and content. Success means a non-null reply, and the
     * value is always null; the 10 s, one-retry policy applies.
     */
    public static void submitReport(String taskId, double score, String reason, String content, String taskType, LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // put(String, double) throws for NaN or an infinite value, which reports false with
            // the exception text and sends nothing.
            body.put(StringDecoder.decode(""), score);
            body.put(StringDecoder.decode(""), taskType);
            body.put(StringDecoder.decode(""), reason);
            // The puts follow a different order from the parameters; the body is keyed, so what
            // counts is which value goes under which key.
            body.put(StringDecoder.decode(""), taskId);
            body.put(StringDecoder.decode(""), content);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (callback != null) {
                        // The reply is not inspected beyond being non-null.
                        boolean success = response != null;
                        String msg = success ? StringDecoder.decode("") : StringDecoder.decode("");
                        callback.onResult(success, null, msg, "");
                    }
                })
                .setErrorListener(error -> {
                    if (callback != null) {
                        String errorMsg = error != null ? error.getMessage() : "";
                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f))
                .build().send();
    }

    /**
     * Sends a data id. On success it logs and reports true; on error it logs the error text and
     * passes an empty error string to the callback. If the id cannot be put, it returns without
     * calling back.
     */
    public static void markRead(String dataId, LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), dataId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // The log line is written before the callback runs.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // The error text goes only to the log; the callback receives false, false and
                    // an empty string.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build().send();
    }

    /**
     * Sends a count, logs it on both outcomes and reports true or false to the callback without
     * error text.
     */
    public static void reportCount(int count, LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put(StringDecoder.decode(""), count);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(requestBody)
                .setSuccessListener(response -> {
                    // count is captured by the lambda, so the log line names the value that was
                    // sent.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + count + StringDecoder.decode(""));
                    callback.onResult(true, true, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    // Both the count and the error text are logged, but only false, false reaches
                    // the callback.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + count + StringDecoder.decode("") + errorMsg);
                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build().send();
    }

    /**
     * Sends flag and type; any reply reports true, and a network error reports false with its
     * message. If the body cannot be built, it returns without calling back.
     */
    public static void updateFlag(String type, int flag, @NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // The flag is written before the type; a null type drops its key.
            body.put(StringDecoder.decode(""), flag);
            body.put(StringDecoder.decode(""), type);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends one constant 1 and maps the reply onto GameV2ClassificationResBean with the
     * factory-configured Gson.
     */
    public static void fetchClassification(@NonNull LoginCallback<GameV2ClassificationResBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped with the same per-call Gson as the other
                    // Gson-based calls.
                    GameV2ClassificationResBean res = gson.fromJson(responseJson, GameV2ClassificationResBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes OutsideJumpClassifyList with kotlinx; the inline error
     * listener reports false with null.
     */
    public static void fetchClassifyList(@NonNull LoginCallback<OutsideJumpClassifyList> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // OutsideJumpClassifyList's companion serializer reads the reply text.
                    OutsideJumpClassifyList result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(OutsideJumpClassifyList.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Sends classify id, page, size and a random seed string, then decodes GameListResult. A null
     * seed drops that key.
     */
    public static void fetchGameList(long classifyId, int page, int size, String randomSeed, @NonNull LoginCallback<GameListResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), classifyId);
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), size);
            // The seed is passed through as given; this method neither creates nor checks it.
            body.put(StringDecoder.decode(""), randomSeed);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GameListResult's companion serializer decodes the reply.
                    GameListResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GameListResult.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Overload with only page and size that decodes a Settings2 instead. Which of the two runs is
     * fixed at compile time by the argument types.
     */
    public static void fetchGameList(int page, int size, @NonNull LoginCallback<Settings2> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), size);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The result type differs from the other overload, so the two calls are not
                    // interchangeable.
                    Settings2 result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(Settings2.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes BannerInfo with kotlinx.
     */
    public static void fetchBannerInfo(@NonNull LoginCallback<BannerInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // BannerInfo's companion serializer reads the reply text.
                    BannerInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(BannerInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes HotAreaInfo with kotlinx.
     */
    public static void fetchHotAreaInfo(@NonNull LoginCallback<HotAreaInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // HotAreaInfo's companion serializer decides how the reply is read.
                    HotAreaInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(HotAreaInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Reads one string field, with a fallback from StringDecoder when it is absent. A null reply
     * gives false and "", and an error is logged and gives false and "" with no error text.
     */
    public static void fetchStringField(LoginCallback<String> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        // Because the fallback is supplied, a reply without the field still
                        // reports true, with the fallback text as the value.
                        String token = response.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        callback.onResult(true, token, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, "", StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    // The error text reaches only the log; the callback gets false with empty
                    // strings.
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
                    callback.onResult(false, "", StringDecoder.decode(""), "");
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes AppConfigData with kotlinx.
     */
    public static void fetchAppConfig(@NonNull LoginCallback<AppConfigData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // AppConfigData's companion serializer reads the reply text.
                    AppConfigData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(AppConfigData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes FeedPageData with kotlinx; a network error reports false
     * with null.
     */
    public static void fetchFeedPage(int st, int id, @NonNull LoginCallback<FeedPageData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // FeedPageData's companion serializer decodes the reply.
                    FeedPageData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(FeedPageData.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Reads one boolean field. A missing field or a null reply gives false with success true,
     * while a network error passes null, not false, so a caller that unboxes the value must check
     * the success flag first.
     */
    public static void fetchBooleanField(@NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    boolean value = false;
                    if (response != null) {
                        // optBoolean also accepts the strings "true" and "false" and falls back to
                        // false for anything else.
                        value = response.optBoolean(StringDecoder.decode(""), false);
                    }
                    callback.onResult(true, value, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * A present reply reports true with the field's boolean, which is false when the field is
     * missing; a null reply and a network error both report false, false, so the value is never
     * null.
     */
    public static void fetchFlagWithDefault(@NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
                 JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        // Example: a field holding true gives true, true; an absent field gives
                        // true, false.
                        boolean enabled = response.optBoolean(StringDecoder.decode(""), false);
                        callback.onResult(true, enabled, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, false, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends a single string; any reply reports true and a network error reports false with its
     * message. If the put fails, it returns without calling back.
     */
    public static void updateStatus(String s, @NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        try {
            // A null s drops the key, leaving an empty body.
            body.put(StringDecoder.decode(""), s);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, false, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes ProductSection with kotlinx.
     */
    public static void fetchProductSection(@NonNull LoginCallback<ProductSection> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // ProductSection's companion serializer reads the reply text.
                    ProductSection result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(ProductSection.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends an id and reports true for any reply and false on a network error; in the error case
     * the callback gets an empty error text.
     */
    public static void deleteItem(String id, @NonNull LoginCallback<Boolean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // A null id drops the key, so the request goes out with an empty body.
            body.put(StringDecoder.decode(""), id);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> callback.onResult(true, true, StringDecoder.decode(""), ""))
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, false, StringDecoder.decode(""), "");
                })
                .build().send();
    }

    /**
     * Decodes UpgradeInfo only from a reply with at least one key; null or {} reports false with a
     * null value.
     */
    public static void fetchUpgradeInfo(@NonNull LoginCallback<UpgradeInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        // UpgradeInfo's companion serializer reads the reply text.
                        UpgradeInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(UpgradeInfo.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes WelfareStatus from any non-null reply; a null reply is reported as success with a
     * null value, not as failure.
     */
    public static void fetchWelfareStatus(@NonNull LoginCallback<WelfareStatus> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        String raw = response.toString();
                        WelfareStatus result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(WelfareStatus.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        // Unlike fetchGameRound, the missing-reply case keeps success true, so
                        // callers must treat a null value as a normal outcome.
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes SummaryData with kotlinx.
     */
    public static void fetchSummary(@NonNull LoginCallback<SummaryData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
             JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // SummaryData's companion serializer decodes the reply.
                    SummaryData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(SummaryData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends the game id only when it is non-empty, and maps a non-empty reply onto LastGameDetail
     * with the factory-configured Gson. An empty or null reply is reported as success with a null
     * value, unlike fetchGameRound, which reports it as failure.
     */
    public static void fetchLastGameDetail(String gameId, @NonNull LoginCallback<LastGameDetail> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        try {
            // StringUtils.isEmpty is true for both null and "", so either sends an empty body.
            if (!StringUtils.isEmpty(gameId)) {
                body.put(StringDecoder.decode(""), gameId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null && response.length() > 0) {
                        String responseJson = response.toString();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                        Gson gson = gsonBuilder.create();
                        LastGameDetail res = gson.fromJson(responseJson, LastGameDetail.class);
                        callback.onResult(true, res, StringDecoder.decode(""), "");
                    } else {
                        // A null value with true means there is nothing to show, not an error.
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes TabList from any non-null reply; a null reply is success with a null value.
     */
    public static void fetchTabList(@NonNull LoginCallback<TabList> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        String raw = response.toString();
                        // TabList's companion serializer reads the reply text.
                        TabList result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(TabList.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes GuildsConfigInfo with kotlinx.
     */
    public static void fetchGuildsConfig(@NonNull LoginCallback<GuildsConfigInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildsConfigInfo's companion serializer decodes the reply.
                    GuildsConfigInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildsConfigInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Decodes MineGuildsInfo and filters it by guild id before calling back. For example, guild id
     * 42 passes the object through, while 0 or -1 turns into a null value with success still true.
     */
    public static void fetchMineGuildsInfo(@NonNull LoginCallback<MineGuildsInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The decoded object is needed first because the filter reads getGuildId from
                    // it.
                    MineGuildsInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(MineGuildsInfo.Companion.serializer(), raw);
                    // an answer without a guild id: the user has no guild (the callers read null so)
                    callback.onResult(true, result.getGuildId() > 0 ? result : null, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes GuildsRecommendInfo with kotlinx; the paged overload below
     * decodes a different type.
     */
    public static void fetchGuildsRecommend(@NonNull LoginCallback<GuildsRecommendInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildsRecommendInfo's companion serializer reads the reply text.
                    GuildsRecommendInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildsRecommendInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Paged overload that sends page and size and decodes GuildRecommendResponse. A failing put
     * reports false with the exception text.
     */
    public static void fetchGuildsRecommend(int page, int size, @NonNull LoginCallback<GuildRecommendResponse> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), size);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // The result type differs from the no-argument overload, so the two are not
                    // interchangeable.
                    GuildRecommendResponse result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildRecommendResponse.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes GuildApplyAuditInfo with kotlinx.
     */
    public static void fetchApplyAudit(@NonNull LoginCallback<GuildApplyAuditInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildApplyAuditInfo's companion serializer reads the reply.
                    GuildApplyAuditInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildApplyAuditInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Wraps the id list in a JSONArray in one step with the collection constructor instead of a
     * copy loop, then decodes GuildApplyInfoList. Any exception while building reports false and
     * sends nothing.
     */
    public static void fetchGuildApplyInfoList(List<Long> ids, @NonNull LoginCallback<GuildApplyInfoList> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), new JSONArray(ids));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildApplyInfoList's companion serializer decodes the reply.
                    GuildApplyInfoList result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildApplyInfoList.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes GuildsAllowCreateInfo with kotlinx.
     */
    public static void fetchGuildsAllowCreate(@NonNull LoginCallback<GuildsAllowCreateInfo> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildsAllowCreateInfo's companion serializer reads the reply text.
                    GuildsAllowCreateInfo result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildsAllowCreateInfo.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Sends a guild id and a fromView string and decodes GuildJoinResult. A failing put reports
     * false with the exception text.
     */
    public static void joinGuild(long guildId, String fromView, @NonNull LoginCallback<GuildJoinResult> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), guildId);
            // A null fromView drops its key, leaving only the guild id.
            body.put(StringDecoder.decode(""), fromView);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildJoinResult's companion serializer decodes the reply.
                    GuildJoinResult result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildJoinResult.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Sends a keyword and decodes GuildSearchResponse; a null keyword drops the key.
     */
    public static void searchGuilds(String keyword, @NonNull LoginCallback<GuildSearchResponse> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), keyword);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GuildSearchResponse's companion serializer reads the reply text.
                    GuildSearchResponse result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GuildSearchResponse.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> callback.onResult(false, null, StringDecoder.decode(""), error != null ? error.getMessage() : ""))
                .build().send();
    }

    /**
     * Posts an empty body and decodes a UserInfo2 with kotlinx.
     */
    public static void fetchLikeGameClassifyList(@NonNull LoginCallback<UserInfo2> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // UserInfo2's companion serializer decodes the reply.
                    UserInfo2 result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(UserInfo2.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }


    /**
     * Sends the flag as a JSON boolean, not as 1/0 the way fetchSpeedPassByFlag does, together
     * with the token. The nested object in the reply is preferred, and the whole reply is used
     * when that object is missing.
     */
    public static void fetchUserInfo(boolean flag, String token, @NonNull LoginCallback<LoginData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), flag);
            // Replacing null with "" keeps the key present, since put with a null value would drop
            // it.
            body.put(StringDecoder.decode(""), token == null ? "" : token);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent.
            e.printStackTrace();
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    // optJSONObject yields null for a missing or non-object field, which selects
                    // the fallback on the next line.
                    JSONObject data = response.optJSONObject(StringDecoder.decode(""));
                    // A plain Gson is used here, not the factory-configured one. Example: a reply
                    // with the nested object maps that object onto LoginData, while a reply
                    // without it maps its top level.
                    LoginData result = new Gson().fromJson((data != null ? data : response).toString(), LoginData.class);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }
    /**
     * Sends two constant integers, both 1, and maps the reply onto GameV2CategoryResBean with the
     * factory-configured Gson. fetchCategoriesAlt yields the same type from an empty body.
     */
    public static void fetchCategories(LoginCallback<GameV2CategoryResBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            // Both values are constants, so every call sends the same body.
            body.put(StringDecoder.decode(""), 1);
            body.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped onto GameV2CategoryResBean.
                    GameV2CategoryResBean res = gson.fromJson(responseJson, GameV2CategoryResBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }



    /**
     * Decodes ExtraData only from a reply with at least one key; null or {} reports false with a
     * null value.
     */
    public static void fetchExtraData(@NonNull LoginCallback<ExtraData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null && response.length() > 0) {
                        String raw = response.toString();
                        // ExtraData's companion serializer reads the reply text.
                        ExtraData result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(ExtraData.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(false, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }



    /**
     * Sends one constant 1 and maps the reply onto GameV2CategoryAreaResBean with the
     * factory-configured Gson.
     */
    public static void fetchCategoryAreas(LoginCallback<GameV2CategoryAreaResBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped, as in the other category calls.
                    GameV2CategoryAreaResBean res = gson.fromJson(responseJson, GameV2CategoryAreaResBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes WelfareData from any non-null reply; a null reply is success with a null value.
     */
    public static void fetchWelfareData(@NonNull LoginCallback<WelfareData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        String raw = response.toString();
                        // WelfareData's companion serializer decodes the reply.
                        WelfareData result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(WelfareData.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Puts st, page, size and type, all unconditionally, and maps the reply onto GameV2CenterBean
     * with the factory-configured Gson. A failing put reports false when a callback exists.
     */
    public static void fetchGameCenterFiltered(int st, int page, int size, int type, LoginCallback<GameV2CenterBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), st);
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), size);
            // Unlike fetchGameCenterPaged, type 1 does not remove the paging fields here.
            body.put(StringDecoder.decode(""), type);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            }
            return;
        }

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The same top-level mapping onto GameV2CenterBean as the other game-center
                    // calls.
                    GameV2CenterBean res = gson.fromJson(responseJson, GameV2CenterBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Decodes ProductList3 from any non-null reply; a null reply is success with a null value.
     */
    public static void fetchProductList3(@NonNull LoginCallback<ProductList3> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    if (response != null) {
                        String raw = response.toString();
                        // ProductList3's companion serializer reads the reply text.
                        ProductList3 result = KotlinxSerializationUtils.INSTANCE.getJson()
                                .decodeFromString(ProductList3.Companion.serializer(), raw);
                        callback.onResult(true, result, StringDecoder.decode(""), "");
                    } else {
                        callback.onResult(true, null, StringDecoder.decode(""), "");
                    }
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and maps the reply onto GameV2CategoryResBean, the same type
     * fetchCategories produces from its two constants.
     */
    public static void fetchCategoriesAlt(LoginCallback<GameV2CategoryResBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped with the per-call factory-configured Gson.
                    GameV2CategoryResBean res = gson.fromJson(responseJson, GameV2CategoryResBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes ExploreData with kotlinx.
     */
    public static void fetchExploreData(@NonNull LoginCallback<ExploreData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // ExploreData's companion serializer decodes the reply.
                    ExploreData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(ExploreData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Puts st and page, adds the keyword only when it is non-empty, and always adds a 1/0 field
     * for wallpaperOnly, then maps the reply onto GameV2CenterBean.
     */
    public static void fetchGameCenterOptions(int st, int page, @Nullable String keyword, boolean wallpaperOnly, LoginCallback<GameV2CenterBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), st);
            body.put(StringDecoder.decode(""), page);
            // StringUtils.isEmpty covers null as well, which matters because keyword is @Nullable
            // here. Example: null or "" leaves the key out, while "rpg" is sent.
            if (!StringUtils.isEmpty(keyword)) {
                body.put(StringDecoder.decode(""), keyword);
            }

            // The field is present in every body; example: true writes 1 and false writes 0.
            if (wallpaperOnly) {
                body.put(StringDecoder.decode(""), 1);
            } else {
                body.put(StringDecoder.decode(""), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The same GameV2CenterBean mapping as the other game-center calls.
                    GameV2CenterBean res = gson.fromJson(responseJson, GameV2CenterBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes PromotionData with kotlinx.
     */
    public static void fetchPromotionData(@NonNull LoginCallback<PromotionData> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // PromotionData's companion serializer reads the reply text.
                    PromotionData result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(PromotionData.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends two constant integers, 1 and 10, and maps the reply onto GameV2RecentPlayBean with the
     * factory-configured Gson. fetchRecentPlayList produces a different type with kotlinx.
     */
    public static void fetchRecentPlay(LoginCallback<GameV2RecentPlayBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
            JSONObject body = new JSONObject();
            try {
                // Both values are fixed, so callers cannot choose other values through this
                // method.
                body.put(StringDecoder.decode(""), 1);
                body.put(StringDecoder.decode(""), 10);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
                }
                return;
            }

            HttpRequestBuilder.create(AppContext.getContext())
                    .setUrl(url)
                    .setMethod(Request.Method.POST)
                    .setBody(body)
                    .setSuccessListener(response -> {
                        String responseJson = response.toString();

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                        Gson gson = gsonBuilder.create();
                        // The whole reply is mapped onto GameV2RecentPlayBean.
                        GameV2RecentPlayBean res = gson.fromJson(responseJson, GameV2RecentPlayBean.class);
                        callback.onResult(true, res, StringDecoder.decode(""), "");
                    })
                    .setErrorListener(error -> {
                        String errorMsg = error != null ? error.getMessage() : "";

                        callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                    })
                    .build().send();
    }

    /**
     * Puts statusId, page and type, the keyword only when non-empty, and a constant false boolean,
     * then decodes GameListPage with kotlinx.
     */
    public static void fetchGameListPage(long statusId, int page, int type, @NonNull String keyword, @NonNull LoginCallback<GameListPage> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
             JSONObject body = new JSONObject();

        try {
            body.put(StringDecoder.decode(""), statusId);
            body.put(StringDecoder.decode(""), page);
            body.put(StringDecoder.decode(""), type);
            // keyword is @NonNull, so the check here only filters out "", which leaves the key
            // absent instead of empty.
            if (!StringUtils.isEmpty(keyword)) {
                body.put(StringDecoder.decode(""), keyword);
            }
            // The constant false is written last and present in every body.
            body.put(StringDecoder.decode(""), false);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // GameListPage's companion serializer decodes the reply.
                    GameListPage result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(GameListPage.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and maps the reply onto GameV2BannerBean with the factory-configured
     * Gson.
     */
    public static void fetchBanners(LoginCallback<GameV2BannerBean> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));

        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String responseJson = response.toString();

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new GsonExcludeNullFactory(new Gson()));
                    Gson gson = gsonBuilder.create();
                    // The whole reply is mapped onto GameV2BannerBean.
                    GameV2BannerBean res = gson.fromJson(responseJson, GameV2BannerBean.class);
                    callback.onResult(true, res, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Reads one double from the reply. A missing field or a null reply gives 0.0 with success
     * true, while a network error passes null, so a caller that unboxes the value must check the
     * success flag first.
     */
    public static void fetchDouble(@NonNull LoginCallback<Double> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    double value = 0.0;
                    if (response != null) {
                        // Passing 0.0 overrides optDouble's usual NaN fallback, so a missing field
                        // never yields NaN.
                        value = response.optDouble(StringDecoder.decode(""), 0.0);
                    }
                    callback.onResult(true, value, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";

                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Posts an empty body and decodes ProductList with kotlinx; the callback has no null
     * annotation and is called without a check.
     */
    public static void fetchProductList(LoginCallback<ProductList> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();

        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();
                    // ProductList's companion serializer reads the reply text.
                    ProductList result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(ProductList.Companion.serializer(), raw);
                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }

    /**
     * Sends one constant 1 and decodes RecentPlayList with kotlinx. A failing put reports false
     * and sends nothing.
     */
    public static void fetchRecentPlayList(@NonNull LoginCallback<RecentPlayList> callback) {
        String url = RequestUrlBuilder.build(AppConstants.getEnvironmentHost(), endpoint, StringDecoder.decode(""));
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), 1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, null, StringDecoder.decode(""), e.getMessage());
            return;
        }
        HttpRequestBuilder.create(AppContext.getContext())
                .setUrl(url)
                .setMethod(Request.Method.POST)
                .setBody(body)
                .setSuccessListener(response -> {
                    String raw = response.toString();

                    // RecentPlayList's companion serializer decodes the reply; compare
                    // fetchRecentPlay, which maps a different bean with Gson.
                    RecentPlayList result = KotlinxSerializationUtils.INSTANCE.getJson()
                            .decodeFromString(RecentPlayList.Companion.serializer(), raw);

                    callback.onResult(true, result, StringDecoder.decode(""), "");
                })
                .setErrorListener(error -> {
                    String errorMsg = error != null ? error.getMessage() : "";
                    callback.onResult(false, null, StringDecoder.decode(""), errorMsg);
                })
                .build().send();
    }
}
