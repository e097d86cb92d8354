/*
 * A login screen that signs a user in either with a phone number plus an SMS code or through
 * WeChat authorization, and shows a signed-in state with a logout button. bindListener wires every
 * control: the code button checks the number and the policy checkbox, then requests a code and
 * keeps the returned mCode, which the login button later sends together with the typed code. Login
 * state lives in SpUtils under user_name, login_type, phone_number, nick_name and head_pic.
 * onResume reads those keys to choose the layout and, while logged out in WeChat mode, turns a
 * WxMessageBean held by MsgApplication into a server login via getWeChatLogin. typewx records
 * which of the two login panels is showing.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.model.WxMessageBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends BaseActivity {


    private ImageView cl_back_icon;
    private EditText etUsernameLogin;
    private EditText etPasswordLogin;
    private TextView bYanzhengLogin;
    private TextView tvLoginLogin;
    private TextView tvLoginUser;
    private TextView tvLoginLogout;
    private LinearLayout tvLoginLogoutLl;
    private LinearLayout tvLoginLoginLl;
    /**
     * Token returned by a successful getVarCode call and sent back with the typed code in
     * userCodeLogin; while it is null or empty the login button refuses to send anything.
     */
    private String mCode;
    private ImageView headView;
    private LinearLayout policyLayout,policyLayout1;
    private TextView privacy_policy;
    private TextView privacy_policy_1;
    private TextView user_agreement;
    private TextView user_agreement_1;
    private ConstraintLayout weChatLayout;
    private TextView tv_login_wechat;
    /**
     * 1 while the WeChat panel is showing and 0 while the phone form is showing; tv_login_cut
     * flips it. It is saved as login_type on a successful login, so onResume's loginType == 0
     * branch is reached after a phone login.
     */
    private int typewx=1;
    private ImageView we_chat_login;
    private TextView tv_login_cut;
    private CheckBox checkPolicy;
    private TextView checkText1;
    private TextView checkText2;

    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        cl_back_icon = (ImageView) findViewById(R.id.cl_back_icon);
        etUsernameLogin = (EditText) findViewById(R.id.et_username_login);
        etPasswordLogin = (EditText) findViewById(R.id.et_password_login);
        bYanzhengLogin = (TextView) findViewById(R.id.b_yanzheng_login);
        tvLoginLogin = (TextView) findViewById(R.id.tv_login_login);
        tvLoginUser = (TextView) findViewById(R.id.tv_login_user);
        tvLoginLogout =findViewById(R.id.tv_login_logout);
        tvLoginLogoutLl=findViewById(R.id.tv_login_logout_ll);
        tvLoginLoginLl=findViewById(R.id.tv_login_login_ll);
        checkPolicy=findViewById(R.id.checkPolicy);
        headView=findViewById(R.id.headView);
        policyLayout=findViewById(R.id.policyLayout);
        policyLayout1=findViewById(R.id.policyLayout1);
        tv_login_wechat_ll=findViewById(R.id.tv_login_wechat_ll);
        weChatLayout=findViewById(R.id.weChatLayout);
        privacy_policy=findViewById(R.id.privacy_policy);
        privacy_policy_1=findViewById(R.id.privacy_policy_1);
        user_agreement=findViewById(R.id.user_agreement);
        user_agreement_1=findViewById(R.id.user_agreement_1);
        tv_login_wechat=findViewById(R.id.tv_login_wechat);
        tv_login_cut=findViewById(R.id.tv_login_cut);
        we_chat_login=findViewById(R.id.we_chat_login);
        checkText1=findViewById(R.id.checkText1);
        checkText2=findViewById(R.id.checkText2);


    }

    @Override
    protected void bindListener() {
        cl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        checkText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either label next to the checkbox toggles it, so the label text behaves
                // as part of the checkbox.
                checkPolicy.setChecked(!checkPolicy.isChecked());
            }
        });
        checkText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPolicy.setChecked(!checkPolicy.isChecked());
            }
        });
        bYanzhengLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty number, then format through isMobileNO, then
                // policy consent. Each failure shows its own toast and sends no request.
                String name = etUsernameLogin.getText().toString();
                if (Utils.isEmpty(name)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                } else if (!isMobileNO(name)) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    return;
                }
                if (!checkPolicy.isChecked()){
                    ToastUtils.showShortToast("请认真阅读隐私政策及用户协议并同意后获取验证码");
                    return;
                }
                // The second argument is a fixed identifier passed through unchanged; the number
                // is the only user input sent.
                HttpUtils.getInstance()
                        .getVarCode(name, "STP_143624", "", new BaseCallback<ResultBean>() {
                            @Override
                            public void onRequestBefore() {

                            }

                            @Override
                            public void onSuccess(Response response, ResultBean resultBean) {
                                if (resultBean != null) {
                                    if (resultBean.isIssucc()) {
                                       // Counts down 59 s in 1 s ticks while the button is
                                       // disabled, which blocks repeat requests until onFinish
                                       // re-enables it. The code button only reaches this point
                                       // when the request succeeded.
                                       mTimeCount= new TimeCount(59000, 1000);
                                        mTimeCount.start();
                                        bYanzhengLogin.setEnabled(false);
                                        // Kept for the login call; a later successful request
                                        // replaces it.
                                        mCode = resultBean.getCode();
                                        ToastUtils.showLongToast("验证码发送成功");
                                    }else if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.showLongToast(resultBean.getMsg());
                                    }
                                }
                            }

                            // Transport and HTTP errors are silent here, and because the timer was
                            // never started the button stays enabled for another try.
                            @Override
                            public void onError(Response response, int errorCode, Exception e) {

                            }

                            @Override
                            public void onFailure(Request request, Exception e) {

                            }
                        });
            }
        });
        tvLoginLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is not format-checked here, only for emptiness. A missing mCode means
                // no code request has succeeded yet, so the login is refused before any network
                // call.
                String name = etUsernameLogin.getText().toString();
                String code = etPasswordLogin.getText().toString();
                if (Utils.isEmpty(name)) {
                    ToastUtils.showLongToast("请输入手机号");
                    return;
                }
                if (Utils.isEmpty(code)) {
                    ToastUtils.showLongToast("请输入验证码");
                    return;
                }
                if (Utils.isEmpty(mCode)) {
                    ToastUtils.showLongToast("验证码无效");
                    return;
                }
                if (!checkPolicy.isChecked()){
                    ToastUtils.showShortToast("请认真阅读隐私政策及用户协议并同意后登录");
                    return;
                }

                // Sends the number, the code the user typed and the stored mCode together.
                HttpUtils.getInstance().userCodeLogin(name, code, mCode,
                        new BaseCallback<LoginInfoBean>() {
                            @Override
                            public void onRequestBefore() {

                            }

                            @Override
                            public void onSuccess(Response response, LoginInfoBean loginInfoBean) {
                                if (loginInfoBean != null) {
                                    if (loginInfoBean.isIssucc()) {
                                        // Fires the update request and continues at once; its
                                        // result is not used by this screen.
                                        getUpdateInfo();
                                        // Despite its name, the user_name key holds the logged-in
                                        // flag that onResume tests.
                                        SpUtils.getInstance().putBoolean("user_name", true);
                                        SpUtils.getInstance().putInt("login_type", typewx);
                                        SpUtils.getInstance().putString("phone_number", name);
                                        ToastUtils.showLongToast("登录成功");
                                        // Closing here returns to the previous screen, so the
                                        // logged-in layout built by onResume is only seen when the
                                        // screen is opened again.
                                        finish();
                                    }else if (!TextUtils.isEmpty(loginInfoBean.getMsg())) {
                                        ToastUtils.showLongToast(loginInfoBean.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                ToastUtils.showLongToast("登录失败，请稍后重试");
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                ToastUtils.showLongToast("登录失败，请稍后重试");
                            }
                        });
            }
        });
        tvLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the logged-in flag, drops the WeChat user data held by MsgApplication and
                // resets login_type. Without the null the next onResume in WeChat mode would log
                // the same WeChat user straight back in. phone_number, nick_name and head_pic stay
                // in preferences.
                SpUtils.getInstance().putBoolean("user_name", false);
                MsgApplication.getInstance().setWxMessageBean(null);
                SpUtils.getInstance().putInt("login_type", 0);
                ToastUtils.showLongToast("退出登录成功");
                // Restores the logged-out layout and default avatar without waiting for onResume.
                Glide.with(CodeLoginActivity.this).load(R.mipmap.as_wx).into(headView);
                tvLoginLogoutLl.setVisibility(View.GONE);
                policyLayout.setVisibility(View.GONE);
                policyLayout1.setVisibility(View.VISIBLE);
                tv_login_wechat_ll.setVisibility(View.VISIBLE);
                weChatLayout.setVisibility(View.VISIBLE);
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each document opens in BrowserUsActivity, which gets the page address under
                // "URL" and the title under "name". The two privacy links pass their address
                // through getPrivacy with this context first.
                Intent intent=new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL", com.fensazo.retailmsg.Utils.Utils.getPrivacy(CodeLoginActivity.this,"http://help.example/h5/help/detail-238-4047.html"));
                intent.putExtra("name","个人信息收集清单");
                startActivity(intent);
            }
        });
        privacy_policy_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CodeLoginActivity.this,BrowserUsActivity.class);
                intent.putExtra("URL",com.fensazo.retailmsg.Utils.Utils.getPrivacy(CodeLoginActivity.this,"http://help.example/h5/help/detail-238-4048.html"));
                intent.putExtra("name","SDK共享清单");
                startActivity(intent);
            }
        });
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both user-agreement labels open the same page; there is one label in each policy
                // layout.
                Intent intent=new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL","http://help.example/h5/help/detail-238-1271.html");
                intent.putExtra("name","用户协议");
                startActivity(intent);
            }
        });
        user_agreement_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CodeLoginActivity.this, BrowserUsActivity.class);
                intent.putExtra("URL","http://help.example/h5/help/detail-238-1271.html");
                intent.putExtra("name","用户协议");
                startActivity(intent);
            }
        });
        tv_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat login needs the same policy consent as the phone flow.
                if (!checkPolicy.isChecked()){
                    ToastUtils.showShortToast("请认真阅读隐私政策及用户协议并同意后登录");
                    return;
                }
                // snsapi_userinfo is the WeChat OpenSDK scope that grants access to the user's
                // profile. The state string is returned unchanged with the authorization response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                // The shared API object on MsgApplication is created on first use if it does not
                // exist yet.
                if (MsgApplication.mWxApi == null) {
                    registerWx();
                }
                MsgApplication.mWxApi.sendReq(req);

            }
        });
        tv_login_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to WeChat (typewx 1) hides the phone form and shows the WeChat panel;
                // switching to phone (typewx 0) does the reverse and swaps the avatar. The label
                // always names the mode a tap would switch to. The checkbox is cleared on every
                // switch, so consent has to be given again in each mode.
                if (typewx==0){
                    typewx=1;
                    Glide.with(CodeLoginActivity.this).load(R.mipmap.as_wx).into(headView);
                    tvLoginLoginLl.setVisibility(View.GONE);
                    we_chat_login.setVisibility(View.GONE);
                    tv_login_wechat_ll.setVisibility(View.VISIBLE);
                    tv_login_cut.setText("手机登录");
                    checkPolicy.setChecked(false);
                }else if (typewx==1){
                    typewx=0;
                    Glide.with(CodeLoginActivity.this).load(R.mipmap.ic_launcher).into(headView);
                    tvLoginLoginLl.setVisibility(View.VISIBLE);
                    we_chat_login.setVisibility(View.VISIBLE);
                    tv_login_wechat_ll.setVisibility(View.GONE);
                    tv_login_cut.setText("微信登录");
                    checkPolicy.setChecked(false);
                }
            }
        });
        we_chat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is made visible only when switching to the phone form, and tapping it
                // switches back to WeChat mode through the same toggle.
                tv_login_cut.performClick();
            }
        });
    }
    public void registerWx() {
        // Stores the API object in the static MsgApplication.mWxApi so later requests reuse it.
        // The application context keeps that static reference from holding this activity. The true
        // argument asks the SDK to check the app signature.
        MsgApplication.mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WECHAT_APP_ID", true);
        MsgApplication.mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Drives the code button's countdown label; onTick shows the remaining whole seconds and
     * onFinish restores the idle text and re-enables the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bYanzhengLogin.setText("获取验证码");
            bYanzhengLogin.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 58,400 ms left shows "58s".
            bYanzhengLogin.setText((millisUntilFinished / 1000) + "s");
        }

    }

    /**
     * Accepts exactly 11 digits starting with 1. "13812345678" passes, while "+8613812345678" and
     * the 10-digit "1381234567" fail. The argument always comes from EditText text, so it is never
     * null here.
     */
    public boolean isMobileNO(String mobileNums) {
        String telRegex = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobileNums);
        return m.matches();
    }

    /**
     * Kept as a field so onDestroy can stop a countdown that is still running.
     */
    private TimeCount mTimeCount;

    /**
     * Posts the update request with every callback empty, so the response and any error are
     * discarded.
     */
    private void getUpdateInfo() {
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    private LinearLayout tv_login_wechat_ll;

    @Override
    protected void onResume() {
        super.onResume();
        // Chooses between the logged-in layout and an automatic WeChat login each time the screen
        // becomes visible, including when the user comes back from the WeChat app.
        boolean userName = SpUtils.getInstance().getBoolean("user_name");
        if (userName) {
            int loginType = SpUtils.getInstance().getInt("login_type");
            if (loginType == 0) {
                String phoneNumber = SpUtils.getInstance().getString("phone_number");
                // Numbers of 11 or more characters are masked: "13812345678" becomes
                // "用户:138****5678". A shorter non-empty value is shown whole, and an empty one
                // shows 用户:未知.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                    tvLoginUser.setText("用户:" + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4));
                } else if (!TextUtils.isEmpty(phoneNumber)) {
                    tvLoginUser.setText("用户:" + phoneNumber);
                } else {
                    tvLoginUser.setText("用户:未知");
                }
            } else {
                // Any non-zero login type is treated as WeChat: the saved nickname, or 微信用户 when
                // it is empty, and the saved avatar URL if there is one.
                String nickName = SpUtils.getInstance().getString("nick_name");
                 tvLoginUser.setText("用户:"+(TextUtils.isEmpty(nickName)?"微信用户":nickName));
                String headPic = SpUtils.getInstance().getString("head_pic");
                if (!TextUtils.isEmpty(headPic)) {
                    Glide.with(this).load(headPic).into(headView);
                }

            }

           // The logged-in layout shows only the logout row and hides both login panels.
           tvLoginLogoutLl.setVisibility(View.VISIBLE);
            policyLayout.setVisibility(View.VISIBLE);
            policyLayout1.setVisibility(View.GONE);
            tv_login_wechat_ll.setVisibility(View.GONE);
            tvLoginLoginLl.setVisibility(View.GONE);
           weChatLayout.setVisibility(View.GONE);
        }else if (typewx==1){
            WxMessageBean wxMessageBean = MsgApplication.getInstance().getWxMessageBean();
            if (null != wxMessageBean){
                getWeChatLogin(wxMessageBean,0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount!=null){
            // cancel stops the ticks; onFinish puts the button back to its idle text and enabled
            // state. The field is then cleared.
            mTimeCount.cancel();
            mTimeCount.onFinish();
            mTimeCount=null;
        }
    }

    /**
     * Does nothing, and shows no message, when there is no network.
     */
    private void getWeChatLogin(WxMessageBean wxMessageBean, int retryCount) {
        if (Utils.isNetworkAvailable(this)) {
            // The sex value is sent as text, and the avatar comes from the head_pic preference
            // rather than from the bean.
            HttpUtils.getInstance().wechatLogin(wxMessageBean.getOpenid(), wxMessageBean.getNickname(),
                    wxMessageBean.getSex() + "", SpUtils.getInstance().getString("head_pic"),
                    new BaseCallback<LoginInfoBean>() {
                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response response, LoginInfoBean loginInfoBean) {
                            if (loginInfoBean.isIssucc()) {
                                getUpdateInfo();
                                SpUtils.getInstance().putBoolean("user_name", true);
                                // The server's avatar and nickname replace the saved ones, and
                                // onResume shows them the next time the screen opens.
                                SpUtils.getInstance().putString("head_pic", loginInfoBean.getData().getHeadimg());
                                SpUtils.getInstance().putString("nick_name", loginInfoBean.getData().getNickname());
                                SpUtils.getInstance().putInt("login_type", typewx);
                                ToastUtils.showShortToast("登录成功");
                                finish();
                            } else {
                                // retry a limited number of times on an unsuccessful login
                                if (retryCount <= 3) {
                                    // With retryCount starting at 0 from onResume, a login that keeps
                                    // failing sends at most five requests: the first one plus
                                    // retries with retryCount = 1, 2, 3 and 4. Transport errors go to
                                    // onError or onFailure and are not retried.
                                    getWeChatLogin(wxMessageBean, retryCount+1);
                                }
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }
                    });
        }

    }

}
