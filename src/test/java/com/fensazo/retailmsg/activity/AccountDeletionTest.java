/*
 * Drives account deletion through the Settings screen in Robolectric against the stub server, once
 * for a phone login and once for a WeChat login. Each test logs in through LoginTest's helpers and
 * taps the deletion dialogs' buttons in order. It ends in assertDeleted, which checks the server's
 * users and request log, the local user state and the Settings label. A fixed device id is stored
 * before each test, so the server's device list can be checked after deletion.
 */
package com.fensazo.retailmsg.activity;

import static com.fensazo.retailmsg.activity.LoginTest.PHONE;
import static com.fensazo.retailmsg.activity.LoginTest.click;
import static com.fensazo.retailmsg.activity.LoginTest.text;
import static com.fensazo.retailmsg.activity.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.application.MsgApplication;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

public class AccountDeletionTest extends AppTestCase {

    @Before
    public void launchedBefore() {
        // Stored before any screen starts, so the registration that follows deletion uses this
        // known id, which assertDeleted then looks for in the server's device list.
        DeviceUtils.putSpDeviceId("35a1f0c2d9e84b7c");
    }

    /**
     * Clicks a view found inside a dialog. An id the dialog lacks gives a NullPointerException and
     * fails the test.
     */
    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * Checks deletion by order in the request log: the first delete request must come before the
     * last registration, and that must come before the last config update, so the device is
     * registered again and refreshed after the account goes. For example, a log of unregister,
     * register, update passes, while a missing delete request gives index -1 and fails.
     */
    static void assertDeleted(SettingActivity settings, String deleteRequest) throws InterruptedException {
        waitFor(() -> "账号注销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.users().isEmpty());
        List<String> r = StubServer.requests();
        int deleted = r.indexOf("api.app-backend.example" + deleteRequest);
        assertTrue(deleted >= 0 && deleted < r.lastIndexOf("api.app-backend.example/app/register"));
        assertTrue(r.lastIndexOf("api.app-backend.example/app/register") < r.lastIndexOf("api.app-backend.example/app/update"));
        assertTrue(StubServer.devices().contains(DeviceUtils.getSpDeviceId()));
        assertEquals("", Utils.getUserId());
        assertNull(MsgApplication.getInstance().getWxMessageBean());
        assertEquals("登录/注册", text(settings, R.id.pcn_login_status_tv));
    }

    // Phone path: 注销 → logout_1 → logout_2 (phone must match, code sent) → logout_3 → deleted.
    @Test
    public void phoneAccountDeletion() throws Exception {
        ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = sc.get();
        click(settings, R.id.zhuxiao);
        toast("您还没有登录喔~");
        LoginTest.loginByPhone(PHONE);
        // Pausing and resuming makes Settings read again the login state that loginByPhone set.
        sc.pause().resume();

        click(settings, R.id.zhuxiao);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_next);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText tel = input.findViewById(R.id.et_tel);
        // A number other than the logged-in one is refused before any code is sent.
        tel.setText("13900000000");
        tap(input, R.id.tv_code);
        toast("请输入本机已登录的手机号");
        tel.setText(PHONE);
        tap(input, R.id.tv_code);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code: the server refuses, the progress dialog closes and the failure is shown.
        ((EditText) input.findViewById(R.id.et_code)).setText("000000");
        // Goes on to the confirm dialog, whose next button sends the deletion with the wrong code.
        tap(input, R.id.tv_next);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_next);
        waitFor(() -> "账号注销失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(settings.progressDialog);
        // The flow restarts from the first dialog. The code sent earlier is reused, so no new code
        // is requested.
        click(settings, R.id.zhuxiao);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_next);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_tel)).setText(PHONE);
        ((EditText) input.findViewById(R.id.et_code)).setText(StubServer.smsCode(PHONE));
        tap(input, R.id.tv_next);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Moving on closes the input dialog and opens a separate confirm dialog.
        assertTrue(confirm != input && !input.isShowing());
        tap(confirm, R.id.tv_next);
        assertDeleted(settings, "/app/unregister");
    }

    // WeChat path: 注销 → logout_1 → logout_3 → deleted by openid.
    @Test
    public void weChatAccountDeletion() throws Exception {
        String openid = LoginTest.loginByWeChat("wxcode2").getOpenid();
        assertEquals(openid, StubServer.users().get(0).get("openid"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.zhuxiao);
        // For a WeChat login the phone dialog is skipped, so two next taps reach the deletion.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_next);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_next);
        assertDeleted(settings, "/app/unregister_wx");
    }
}
