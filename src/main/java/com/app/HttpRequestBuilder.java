package com.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * Builds one JSON request to the server and queues it on the app's Volley {@link RequestQueue}. The body and the
 * response are JSON objects; Volley delivers the response or the error on the main thread. The callers use two
 * sets of names: {@code create().setUrl()...build().send()} and {@code newBuilder().url()...build().execute()}.
 */
public final class HttpRequestBuilder {
    private static RequestQueue queue;
    private static Context queueContext;

    private final Context context;
    private String url;
    private int method = Request.Method.POST;
    private JSONObject body;
    private Response.Listener<JSONObject> successListener;
    private Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy;

    private HttpRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HttpRequestBuilder create(Context context) {
        return new HttpRequestBuilder(context);
    }

    public static HttpRequestBuilder newBuilder(Context context) {
        return create(context);
    }

    public HttpRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder url(String url) {
        return setUrl(url);
    }

    /** One of Volley's {@link Request.Method} values. */
    public HttpRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public HttpRequestBuilder method(int method) {
        return setMethod(method);
    }

    public HttpRequestBuilder setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder body(JSONObject body) {
        return setBody(body);
    }

    public HttpRequestBuilder setSuccessListener(Response.Listener<JSONObject> listener) {
        this.successListener = listener;
        return this;
    }

    public HttpRequestBuilder onSuccess(Response.Listener<JSONObject> listener) {
        return setSuccessListener(listener);
    }

    public HttpRequestBuilder setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public HttpRequestBuilder onError(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    public HttpRequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public Call build() {
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, successListener, errorListener);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        return new Call(context, request);
    }

    /** One queue per application (a test run makes a new application for each test). */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null || queueContext != context) {
            if (queue != null) {
                queue.stop();
            }
            // what Volley.newRequestQueue builds, without its pre-HttpURLConnection branch (Apache HttpClient)
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = context;
        }
        return queue;
    }

    /** A built request; sending it queues it on the app's request queue. */
    public static final class Call {
        private final Context context;
        private final JsonObjectRequest request;

        private Call(Context context, JsonObjectRequest request) {
            this.context = context;
            this.request = request;
        }

        public void send() {
            queue(context).add(request);
        }

        public void execute() {
            send();
        }
    }
}
