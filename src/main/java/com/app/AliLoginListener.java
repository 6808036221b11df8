/*
 * Receives the outcome of an Alipay sign-in: a failure message or the result.
 */
package com.app;

import com.yao.guang.base.beans.ali.AliLoginResult;

/**
 * 支付宝登录回调。
 */
public interface AliLoginListener {
    void onFailure(String message);

    void onSuccess(AliLoginResult result);
}
