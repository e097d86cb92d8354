/*
 * Carries the access_token and openid fields of the WeChat token answer, read through getters.
 */
package com.fensazo.retailmsg.model;

/**
 * WeChat sns/oauth2/access_token answer.
 */
public class WxAccessTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
