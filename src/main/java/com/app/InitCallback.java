/*
 * Receives the SDK init result: onSuccess, or onError with a numeric code.
 */
package com.app;

/**
 * SDK 初始化结果回调。
 */
public interface InitCallback {
    void onSuccess();

    void onError(int code);
}
