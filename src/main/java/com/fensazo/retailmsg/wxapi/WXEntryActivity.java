/*
 * Receives WeChat login and share results, and for a successful login turns the returned
 * authorization code into the user's profile data. The launching intent, and any later one through
 * onNewIntent, goes to the application-wide API object, which calls back onResp. onResp branches
 * on the error code and then on the response type. A login success starts getAccessToken, which
 * exchanges the code for an access token and openid. getWxMessage then uses those to fetch the
 * profile, which is stored on the application instance. Failures along the way set a title and
 * finish the activity.
 */
package com.fensazo.retailmsg.wxapi;

import android.content.Intent;
import android.util.Log;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.activity.BaseActivity;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.feedback.tool.HttpHelper;
import com.fensazo.retailmsg.model.WxAccessTokenBean;
import com.fensazo.retailmsg.model.WxMessageBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    private static final String TAG = "WXEntryActivity";
    /**
     * Compared with resp.getType() in onResp to tell a login result from a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登陆
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


    @Override
    protected int getContentId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void initView() {
        // Handing the intent to the shared API object is what triggers onReq or onResp here.
        // MsgApplication.mWxApi is used as is, so it has to be initialized before this screen
        // opens.
        MsgApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent, not the one that first launched the
        // activity.
        setIntent(intent);
        //微信发送的请求将回调到onReq方法，微信处理结果将回调onResp方法
        MsgApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        if (Utils.isDebug) {
            Log.i("----", "错误号：" + resp.errCode + "；信息：" + resp.errStr);
        }
        // The error code picks the branch first; only ERR_OK and ERR_USER_CANCEL then look at the
        // response type. Any code not listed simply closes the screen.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                setTitle("拒绝授权微信登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // For a login, the response is cast to SendAuth.Resp to read the authorization
                // code. That code starts the token request chain, so the screen stays open until
                // the chain ends.
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    //拿到了微信返回的code,立马再去请求access_token
                    String code = ((SendAuth.Resp) resp).code;
                    getAccessToken(code);
                } else if (type == RETURN_MSG_TYPE_SHARE) {

                    setTitle("微信分享成功");
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消 错误码-2
                String title = "";
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    title = "取消了微信登录";
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    title = "取消了微信分享";
                }
                // When the type is neither login nor share, the title set here is the empty
                // string.
                setTitle(title);
                finish();
                break;
            case BaseResp.ErrCode.ERR_BAN:
                setTitle("微信分享失败");
                finish();
                break;
            default:
                finish();
                break;
        }
    }


    /**
     * 获取access token
     *
     * @param code
     */
    private void getAccessToken(String code) {
        try {
            // Requests are sent only when a network is available; without one the screen closes.
            if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isNetworkAvailable(this)) {

                // On success the callback hands the token and openid straight to getWxMessage, so
                // the profile request only ever follows a token response.
                HttpHelper.getWxToken(code, new BaseCallback<WxAccessTokenBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        setTitle("微信获取数据失败");
                        finish();
                    }

                    @Override
                    public void onSuccess(Response response, WxAccessTokenBean wxAccessTokenBean) {
                        if (wxAccessTokenBean != null) {
                            getWxMessage(wxAccessTokenBean.getAccess_token(), wxAccessTokenBean.getOpenid());
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        setTitle("微信获取数据失败");
                        finish();
                    }
                });
            } else {
                setTitle("微信获取数据失败");
                finish();
            }
        } catch (Exception e) {
            setTitle("微信获取数据失败");
            finish();
        }

    }

    /**
     * 获取个人信息
     *
     * @param access_token
     * @param openid
     */
    private void getWxMessage(String access_token, String openid) {
        try {
            if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isNetworkAvailable(this)) {

                // The token from the first request and the openid together select whose profile is
                // fetched.
                HttpHelper.getWxMessage(access_token, openid, new BaseCallback<WxMessageBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        setTitle("微信获取数据失败");
                        finish();
                    }

                    @Override
                    public void onSuccess(Response response, WxMessageBean wxMessageBean) {
                        if (wxMessageBean != null) {
                            // The profile is stored on the application singleton. This is the only
                            // result the login chain leaves behind once the screen closes.
                            MsgApplication.getInstance().setWxMessageBean(wxMessageBean);
                            finish();
                        } else {
                            setTitle("获取信息失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        setTitle("微信获取数据失败");
                        finish();
                    }
                });
            } else {
                setTitle("微信获取数据失败");
                finish();
            }
        } catch (Exception e) {
            setTitle("微信获取数据失败");
            finish();
        }


    }


}
