package com.daltatix.yhyyb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.lanmelor.Timing;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/**
 * What several tests need: the system WebView a page falls back to, a local file server, and a game's config field
 * that the game info parses from a hidden key.
 */
public final class TestFixtures {
    private TestFixtures() {}

    /** The first system WebView in the view tree (the X5 view falls back to it). */
    public static WebView systemWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A started server on a free local port answering path with body; the caller stops it. */
    public static HttpServer serveFile(String path, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Sets one field of the game's config (its game info parses every field from the hidden key). */
    public static void setConfig(Timing game, String field, Object value) throws ReflectiveOperationException {
        Field f = Timing.ChannelConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(game.getConfig(), value);
    }
}
