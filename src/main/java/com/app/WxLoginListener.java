package com.app;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.wx.WxLoginResult;

/**
 * 微信登录回调：用户信息、登录结果（取消或失败时为 null），以及微信 SDK 的原始应答。
 */
public interface WxLoginListener {
    void onUserInfo(UserInfo userInfo);

    void onLoginResult(WxLoginResult result);

    default void onResp(BaseResp resp) {
    }
}
