package com.yao.guang.base.beans;

/**
 * Stand-in for the YaoGuang SDK's sign-in user profile (the SDK is not served): the members the app reads.
 */
public class UserInfo {
    private String iconUrl;
    private String nickName;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return nickName;
    }
}
