package com.app;

import org.json.JSONObject;

/** The user's login answer that UserSession keeps (in memory, and as its cache, a com.lanmelor.UserInfo). */
public class LoginData {
    public JSONObject settingsJson = new JSONObject();
    public String userTag = "";
    public double doubleZ;
    public double doubleX = 1.0;
    public String code = "";
    public String wxId = "";
    public String wxName = "";
    public String wxAvatar = "";
    public String nickname = "";
    public String extraInfo = "";
    public String extraData = "";
    public PlayTimeInfo playTimeInfo = new PlayTimeInfo(false, 0L, 0L, 0);
    public boolean trusted;
    public boolean vip;
    public boolean config;
    public int level;
    public String wechatId = "";
    public String alipayId = "";
}
