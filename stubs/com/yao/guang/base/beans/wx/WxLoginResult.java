package com.yao.guang.base.beans.wx;

import com.yao.guang.base.beans.UserInfo;

/**
 * Stand-in for the YaoGuang SDK's WeChat login result (the SDK is not served): the members the app reads. The app
 * also stores it with Gson, so its state is plain fields.
 */
public class WxLoginResult {
    private boolean success;
    private String errMsg;
    private String openId;
    private String unionId;
    private UserInfo userInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
