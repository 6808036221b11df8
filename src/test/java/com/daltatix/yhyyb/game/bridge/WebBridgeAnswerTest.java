package com.daltatix.yhyyb.game.bridge;

import static org.junit.Assert.assertEquals;

import com.app.JsCallback;
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback;
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface;
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import wendu.dsbridgex5.CompletionHandler;

/**
 * The page's asynchronous calls reach the container's bridge interface and are answered through DSBridge's handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeAnswerTest {

    private static final class Handler implements CompletionHandler<String> {
        final List<String> completed = new ArrayList<>();
        final List<String> progress = new ArrayList<>();

        @Override public void complete(String retValue) { completed.add(retValue); }
        @Override public void complete() { completed.add(null); }
        @Override public void setProgressData(String value) { progress.add(value); }
    }

    /** The container side: answers each asynchronous call with the call's own name and arguments. */
    private static IBridgeInterface container() {
        return (IBridgeInterface) Proxy.newProxyInstance(IBridgeInterface.class.getClassLoader(),
                new Class<?>[]{IBridgeInterface.class}, (p, m, args) -> {
                    if (args != null && args.length == 2 && args[1] instanceof JsCallback) {
                        JSONObject answer = new JSONObject().put("call", m.getName()).put("args", args[0]);
                        ((JsCallback) args[1]).callback(answer);
                    }
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == String.class ? "" : null;
                });
    }

    private static IBridgeCallback page() {
        return (IBridgeCallback) Proxy.newProxyInstance(IBridgeCallback.class.getClassLoader(),
                new Class<?>[]{IBridgeCallback.class}, (p, m, args) ->
                        m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Test
    public void asyncCallsAnswerThroughTheHandler() throws Exception {
        WebBridgeInterfaceImp bridge = new WebBridgeInterfaceImp(page(), container());
        JSONObject params = new JSONObject().put("position", "p1");

        Handler video = new Handler();
        bridge.displayVideoAd(params, video);
        assertEquals(1, video.completed.size());
        JSONObject answer = new JSONObject(video.completed.get(0));
        assertEquals("displayVideoAd", answer.getString("call"));
        assertEquals("p1", answer.getJSONObject("args").getString("position"));

        Handler sync = new Handler();
        bridge.syncTask(params, sync);
        assertEquals("syncTask", new JSONObject(sync.completed.get(0)).getString("call"));

        Handler legacyBind = new Handler();
        bridge.bind(params, legacyBind);
        assertEquals("bindWechat", new JSONObject(legacyBind.completed.get(0)).getString("call"));
    }
}
