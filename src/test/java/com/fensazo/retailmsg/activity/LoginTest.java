/*
 * Drives the phone-plus-SMS and WeChat login flows with Robolectric against StubServer, and gives
 * other tests static helpers for logging in. phoneLogin fills an already open login screen, using
 * the SMS code the stub issued, and waits for that screen to finish. weChatAnswers feeds a
 * SendAuth response into WXEntryActivity and returns the WxMessageBean that MsgApplication then
 * holds. loginByWeChat calls weChatAnswers first and then waits for a fresh CodeLoginActivity to
 * finish. Toast checks read only the latest toast, so each check must come right after the action
 * that shows it.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.model.WxMessageBean;
import com.fensazo.retailmsg.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

public class LoginTest extends AppTestCase {
    static final String PHONE = "13812345678";

    /**
     * The cast means id must name a TextView or a subclass such as EditText or Button; any other
     * view throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The policy box is ticked first because without it the code button only shows the policy
     * toast, as the first test proves. Waiting for the code button to become disabled ensures
     * StubServer.smsCode(phone) is read after the code request was handled.
     */
    static void phoneLogin(Activity login, String phone) throws InterruptedException {
        ((CheckBox) login.findViewById(R.id.checkPolicy)).setChecked(true);
        type(login, R.id.et_username_login, phone);
        click(login, R.id.b_yanzheng_login);
        waitFor(() -> !login.findViewById(R.id.b_yanzheng_login).isEnabled());
        type(login, R.id.et_password_login, StubServer.smsCode(phone));
        click(login, R.id.tv_login_login);
        waitFor(login::isFinishing);
    }

    /**
     * tv_login_cut is clicked before the phone form is filled, the same order the first test uses.
     */
    protected static void loginByPhone(String phone) throws InterruptedException {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        click(login, R.id.tv_login_cut);
        phoneLogin(login, phone);
    }

    /**
     * The state must equal the one the app puts in its auth request, which the WeChat test asserts
     * as "diandi_wx_login". The bean is read only after the entry screen finishes.
     */
    static WxMessageBean weChatAnswers(String code) throws InterruptedException {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        entry.onResp(resp);
        waitFor(entry::isFinishing);
        return MsgApplication.getInstance().getWxMessageBean();
    }

    /**
     * The login screen is built only after the answer is stored, and the method waits until that
     * screen finishes by itself.
     */
    protected static WxMessageBean loginByWeChat(String code) throws InterruptedException {
        WxMessageBean wx = weChatAnswers(code);
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        waitFor(login::isFinishing);
        return wx;
    }

    // Settings → phone + SMS code (with its input checks) → masked phone; logout.
    @Test
    public void phoneLoginShowsMaskedPhoneAndLogsOut() throws Exception {
        ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = sc.get();
        assertEquals("登录/注册", text(settings, R.id.pcn_login_status_tv));
        click(settings, R.id.pcn_login_ll);
        // The login screen is built from the intent Settings started, so it receives whatever
        // extras Settings put there.
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class, nextStarted()).setup().get();
        click(login, R.id.tv_login_cut);
        click(login, R.id.b_yanzheng_login);
        toast("请输入手机号");
        // Ten digits, one short of a phone number, trigger the wrong-format toast.
        type(login, R.id.et_username_login, "1381234567");
        click(login, R.id.b_yanzheng_login);
        toast("请输入正确的手机号");
        // The number is valid but the policy box is still unticked, so only the policy toast
        // appears and no code is requested.
        type(login, R.id.et_username_login, PHONE);
        click(login, R.id.b_yanzheng_login);
        toast("请认真阅读隐私政策及用户协议并同意后获取验证码");
        // A code typed without a matching request is rejected, and the stub creates no user.
        type(login, R.id.et_password_login, "123456");
        click(login, R.id.tv_login_login);
        toast("验证码无效");
        assertTrue(StubServer.users().isEmpty());

        phoneLogin(login, PHONE);
        toast("登录成功");
        assertEquals(PHONE, StubServer.users().get(0).get("tel"));
        // Pausing and resuming makes Settings refresh its status line from the current login.
        sc.pause().resume();
        // The middle four digits are masked: 13812345678 becomes 138 + **** + 5678.
        assertEquals("138****5678", text(settings, R.id.pcn_login_status_tv));

        Activity again = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        assertEquals("用户:138****5678", text(again, R.id.tv_login_user));
        click(again, R.id.tv_login_logout);
        toast("退出登录成功");
        sc.pause().resume();
        assertEquals("登录/注册", text(settings, R.id.pcn_login_status_tv));
    }

    // WeChat auth request through the SDK → WXEntryActivity response → token, profile → app login.
    @Test
    public void weChatLoginThroughAuthResponse() throws Exception {
        ActivityController<CodeLoginActivity> lc = Robolectric.buildActivity(CodeLoginActivity.class).setup();
        CodeLoginActivity login = lc.get();
        click(login, R.id.tv_login_wechat);
        toast("请认真阅读隐私政策及用户协议并同意后登录");
        // Without consent nothing is started, so nextStarted returns null.
        assertNull(nextStarted());
        click(login, R.id.checkPolicy);
        click(login, R.id.tv_login_wechat);
        Intent toWeChat = nextStarted();
        // The auth request goes to the WeChat package; its extras are decoded back into a
        // SendAuth.Req to check scope and state.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("diandi_wx_login", req.state);

        // Pausing before the answer and resuming after it mirrors the user leaving for WeChat and
        // returning; the login screen then finishes.
        lc.pause();
        WxMessageBean wx = weChatAnswers("wxcode1");
        assertTrue(wx.getOpenid().startsWith("o"));
        lc.resume();
        waitFor(login::isFinishing);
        Map<String, String> user = StubServer.users().get(0);
        assertEquals(wx.getOpenid(), user.get("openid"));
        assertEquals(wx.getNickname(), user.get("nickname"));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(wx.getNickname(), text(settings, R.id.pcn_login_status_tv));
    }
}
