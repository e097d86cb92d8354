/*
 * Carries openid, nickname and sex from the WeChat user-info answer; fields left unset stay null
 * or 0.
 */
package com.fensazo.retailmsg.model;

/**
 * WeChat sns/userinfo answer.
 */
public class WxMessageBean {
    private String openid;
    private String nickname;
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }
}
