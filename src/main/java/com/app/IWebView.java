/*
 * Callers drive either engine through the same calls. getView returns the Android View to place in
 * a layout, and getSettings returns the shared settings type.
 */
package com.app;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * 一套 WebView 接口：系统 WebView（SystemWebView）与腾讯 X5（X5WebView）各实现一份，UnifiedWebView 在两者之间切换。
 */
public interface IWebView {
    View getView();

    IWebSettings getSettings();

    void setWebChromeClient(IWebChromeClient client);

    void setWebViewClient(IWebViewClient client);

    void addJavascriptInterface(Object obj, String name);

    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    boolean canGoBack();

    void goBack();

    void setWebContentsDebuggingEnabled(boolean enabled);

    void destroy();

    void reload();
}
