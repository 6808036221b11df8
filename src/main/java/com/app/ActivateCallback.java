package com.app;

/**
 * 设备可用性检查结果回调。
 */
public interface ActivateCallback {
    void onUsable();

    /**
     * @param isFromActive 不可用的结论是否来自设备激活（服务端）
     */
    void onUnusable(boolean isFromActive);
}
