package wendu.dsbridgex5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Stand-in for DSBridge-X5's DWebView (JitPack only, not served): an X5 WebView that exposes one Java object to
 * the page. The page calls {@code _dsbridge.call(method, json)} where json is {"data": arg, "_dscbstub": callback};
 * a method taking (arg) answers at once, one taking (arg, handler) answers later through the handler, whose
 * complete/setProgressData calls run {@code callback(value)} in the page.
 */
public class DWebView extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object javascriptInterface;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Dispatcher(), "_dsbridge");
    }

    /** The object whose methods the page may call. */
    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    /** Runs a script in the page, on the main thread. */
    public void evaluateJavascript(final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                DWebView.super.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private void answer(String callback, Object value, boolean done) {
        if (callback == null || callback.isEmpty()) return;
        String arg = value == null ? "null" : JSONObject.quote(String.valueOf(value));
        String script = "window." + callback + "&&window." + callback + "(" + arg + ");";
        if (done) script += "delete window." + callback + ";";
        evaluateJavascript(script);
    }

    /** What the page reaches as _dsbridge. */
    private class Dispatcher {
        @JavascriptInterface
        public String call(String methodName, String json) {
            Object target = javascriptInterface;
            JSONObject result = new JSONObject();
            try {
                if (target == null) throw new NoSuchMethodException(methodName);
                JSONObject args = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
                Object data = args.opt("data");
                final String callback = args.optString("_dscbstub", null);
                // as DSBridge: only @JavascriptInterface methods; an asynchronous call (one with a callback) goes
                // to the (arg, CompletionHandler) form, a synchronous one to the (arg) form
                Method m = null;
                for (Method candidate : target.getClass().getMethods()) {
                    Class<?>[] types = candidate.getParameterTypes();
                    if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(JavascriptInterface.class)
                            && (callback != null ? types.length == 2 && types[1] == CompletionHandler.class : types.length == 1)) {
                        m = candidate;
                    }
                }
                if (m != null) {
                    Object ret;
                    if (callback != null) {
                        Object handler = new CompletionHandler<Object>() {
                            @Override
                            public void complete(Object retValue) {
                                answer(callback, retValue, true);
                            }

                            @Override
                            public void complete() {
                                answer(callback, null, true);
                            }

                            @Override
                            public void setProgressData(Object value) {
                                answer(callback, value, false);
                            }
                        };
                        ret = m.invoke(target, data, handler);
                    } else {
                        ret = m.invoke(target, data);
                    }
                    result.put("code", 0);
                    result.put("data", ret == null ? JSONObject.NULL : ret);
                    return result.toString();
                }
                throw new NoSuchMethodException(methodName);
            } catch (Exception e) {
                try {
                    result.put("code", -1);
                    result.put("data", String.valueOf(e));
                } catch (Exception ignored) {
                }
                return result.toString();
            }
        }
    }
}
