/*
 * Gives callers one settings type for both WebView engines. Most settings come as getter and
 * setter pairs.
 */
package com.app;

/** WebView 设置：系统 WebSettings 与 X5 WebSettings 的共同部分。 */
public interface IWebSettings {
    /**
     * The setters change the engine's settings for this view; the getters read them back.
     */
    boolean getJavaScriptEnabled();
    void setJavaScriptEnabled(boolean v);
    boolean getJavaScriptCanOpenWindowsAutomatically();
    void setJavaScriptCanOpenWindowsAutomatically(boolean v);
    boolean getDomStorageEnabled();
    void setDomStorageEnabled(boolean v);
    boolean getUseWideViewPort();
    void setUseWideViewPort(boolean v);
    boolean getLoadWithOverviewMode();
    void setLoadWithOverviewMode(boolean v);
    boolean getBuiltInZoomControls();
    void setBuiltInZoomControls(boolean v);
    boolean getDisplayZoomControls();
    void setDisplayZoomControls(boolean v);
    boolean getAllowFileAccess();
    void setAllowFileAccess(boolean v);
    boolean getLoadsImagesAutomatically();
    void setLoadsImagesAutomatically(boolean v);
    int getCacheMode();
    void setCacheMode(int v);
    boolean getDatabaseEnabled();
    void setDatabaseEnabled(boolean v);
    String getDatabasePath();
    void setDatabasePath(String v);
    int getTextZoom();
    void setTextZoom(int v);
    boolean getAllowUniversalAccessFromFileURLs();
    void setAllowUniversalAccessFromFileURLs(boolean v);
    boolean getMediaPlaybackRequiresUserGesture();
    void setMediaPlaybackRequiresUserGesture(boolean v);
    /**
     * These last five settings have only setters, so their current values cannot be read back
     * through this interface.
     */
    void setAppCacheEnabled(boolean v);
    void setSupportZoom(boolean v);
    void setSupportMultipleWindows(boolean v);
    void setGeolocationEnabled(boolean v);
    void setCompatMode(int v);
}
