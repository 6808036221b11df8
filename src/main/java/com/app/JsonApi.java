/*
 * Sends JSON requests through an ApiClient and hands typed results to a callback. sendJsonRequest
 * resolves the relative URL with the client and fills a fresh JSONObject through buildJsonParams.
 * It then registers success and error listeners, sets the HTTP method, builds the request and
 * sends it. A success response is parsed with Gson into the BaseModel subclass, a YGServerError
 * becomes a new instance carrying the server error code, and every other outcome is reported as
 * ApiResult.failure().
 */
package com.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yao.guang.base.net.BaseModel;
import com.yao.guang.base.net.YGServerError;

import org.json.JSONObject;

public class JsonApi {

    /**
     * Returns an empty object when no builder is given. If the builder throws, the exception is
     * printed and the object is still returned with whatever fields were set before the throw.
     */
    private static JSONObject buildJsonParams(@Nullable ValueCallback2<JSONObject> paramsBuilder){
        JSONObject object= new JSONObject();
        if(paramsBuilder == null){
            return object;
        }
        try {
            paramsBuilder.accept(object);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    public static <T> void requestWithoutResult(Object tag, String relativeUrl, final Class<T> clazz,
                                                ValueCallback2<JSONObject> paramsBuilder, ValueCallback2<ApiResult<T>> callback){

    }

    /**
     * Callers must check the model's success flag, not only the ApiResult, because server errors
     * also arrive through ApiResult.success with success set to false.
     */
    public static <T extends BaseModel> void sendJsonRequest(final ApiClient client, final Object tag, int method,
                                                             String relativeUrl, final Class<T> clazz, @Nullable ValueCallback2<JSONObject> paramsBuilder,
                                                             @NonNull final ValueCallback2<ApiResult<T>> callback){
        // The cast requires the built request to be a JsonRequestBuilder; any other type throws
        // ClassCastException before send is reached.
        JsonRequestBuilder request = (JsonRequestBuilder) client.requester()
                .newRequest(client.buildUrl(relativeUrl))
                .withParams(buildJsonParams(paramsBuilder))
                .onSuccess(new ResponseListeners.Success<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            // Any failure here, including a response that cannot be mapped onto
                            // clazz, falls to the catch and yields ApiResult.failure().
                            T t = gson.fromJson(response.toString(), clazz);
                            t.setSuccess(true);
                            T castResult = clazz.cast(t);
                            callback.accept(ApiResult.success(castResult));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.accept(ApiResult.failure());
                        }
                    }
                }).onError(new ResponseListeners.Error() {
                    @Override
                    public void onError(VolleyError error) {
                        try {
                            if (error instanceof YGServerError) {
                                YGServerError serverError = (YGServerError)error;
                                // Needs an accessible no-argument constructor in clazz; otherwise
                                // the caught exception leads to ApiResult.failure() below.
                                T t = clazz.newInstance();
                                t.setCode(serverError.getErrorCode());
                                t.setSuccess(false);
                                T castResult = clazz.cast(t);
                                callback.accept(ApiResult.success(castResult));
                                return;
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // Reached for errors that are not YGServerError and when creating the
                        // model instance failed.
                        callback.accept(ApiResult.failure());
                    }
                })
                .method(method)
                .build();
        request.send();
    }
}
