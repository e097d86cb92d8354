package com.fensazo.retailmsg.application;

import android.app.Application;
import android.content.Context;

import com.fensazo.retailmsg.adset.ExecuteTaskManager;
import com.fensazo.retailmsg.adset.TTAdManagerHolder;
import com.fensazo.retailmsg.model.WxMessageBean;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MsgApplication extends Application {
    /** SpUtils flag: the background-run permission explanation has been shown. */
    public static final String NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION = "notify_notice_need_background_run_permission";
    /** WeChat open platform app id of this app. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI mWxApi;

    private static MsgApplication instance;

    /** The signed-in WeChat user, while logged in with WeChat. */
    public WxMessageBean wxMessageBean;

    public static Context getContext() {
        return instance;
    }

    public static MsgApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before anything can load GreenDaoContext, whose static instance wraps this context.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
        ExecuteTaskManager.getInstance().init();
        // The ad SDK starts only after the user has accepted the agreement; on the first launch
        // SplashActivity starts it when it first needs an ad.
        if (SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT", false)) {
            TTAdManagerHolder.init(this);
        }
    }

    public WxMessageBean getWxMessageBean() {
        return wxMessageBean;
    }

    public void setWxMessageBean(WxMessageBean wxMessageBean) {
        this.wxMessageBean = wxMessageBean;
    }
}
