package com.yao.guang.base.beans.ali;

/**
 * Stand-in for the YaoGuang SDK's Alipay login result (the SDK is not served): the member the app reads. The app
 * also stores it with Gson, so its state is a plain field.
 */
public class AliLoginResult {
    private String aliUserId;

    public String getAliUserId() {
        return aliUserId;
    }
}
