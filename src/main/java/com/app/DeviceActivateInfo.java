/*
 * Immutable result of device activation, handed to Callback.onActivated: the response code, user
 * id, token and a flag, each set once in the constructor.
 */
package com.app;

/**
 * 设备激活结果：code 为 200 表示服务端已应答。
 */
public class DeviceActivateInfo {
    private final int code;
    private final String userId;
    private final String token;
    private final boolean flag;

    public DeviceActivateInfo(int code, String userId, String token, boolean flag) {
        this.code = code;
        this.userId = userId;
        this.token = token;
        this.flag = flag;
    }

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean flag() {
        return flag;
    }

    /** 设备激活完成的回调 */
    public interface Callback {
        /**
         * Receives the whole result, so the receiver checks the code itself before relying on the
         * id and token.
         */
        void onActivated(DeviceActivateInfo info);
    }
}
