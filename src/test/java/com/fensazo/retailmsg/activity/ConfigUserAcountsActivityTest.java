/*
 * Tests the SMS-account screen and the Settings switch that turns on sending through that account.
 * Binding posts the name and password to the stub server, and success stores the balance in row 1
 * of the SMS count table. The call-end sending path then reads that row, so the test follows a
 * bind through to a sent message and the balance it is charged to. It also checks the offline case
 * and the VIP and account checks on the Settings switch.
 */
package com.fensazo.retailmsg.activity;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.model.VDialog;
import com.fensazo.retailmsg.model.dao.Msg106Switch;
import com.fensazo.retailmsg.model.dao.SmsCount;
import com.fensazo.retailmsg.services.EndCallReceiverTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ConfigUserAcountsActivityTest extends AppTestCase {

    /**
     * Fills both fields and presses bind. The result arrives later, so callers wait on a toast or
     * on the screen finishing.
     */
    private static void bind(ConfigUserAcountsActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.user_accounts)).setText(user);
        ((EditText) a.findViewById(R.id.user_password)).setText(password);
        a.findViewById(R.id.binding_btn).performClick();
    }

    // Wrong password → toast; right one → balance shown and stored; server unreachable → dialog.
    @Test
    public void bindsAccount() throws Exception {
        ConfigUserAcountsActivity a = Robolectric.buildActivity(ConfigUserAcountsActivity.class).setup().get();
        bind(a, "rm106demo", "wrong");
        waitFor(() -> "登录失败！帐号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        bind(a, "rm106demo", "106pass");
        // A successful bind closes the screen.
        waitFor(a::isFinishing);
        assertEquals("500", ((TextView) a.findViewById(R.id.sms_count_tv)).getText().toString());
        // Row 1 is the only row these tests use, and a new bind overwrites it.
        assertEquals("500", DBUtil.getSmsCountDao().load(1L).getSmscount());
        // A second account (its password has &, + and a space) replaces the first: stored row, the
        // screen reopened and the next 106 send.
        ConfigUserAcountsActivity c = Robolectric.buildActivity(ConfigUserAcountsActivity.class).setup().get();
        // The password holds &, + and a space, so the test shows whether it arrives intact on bind
        // and on the later send.
        bind(c, "rm106low", "low&pass+1 2");
        waitFor(c::isFinishing);
        SmsCount row = DBUtil.getSmsCountDao().load(1L);
        // The stored count is the new account's balance, 1, not the first account's 500.
        assertEquals("rm106low low&pass+1 2 1", row.getUsername() + " " + row.getPassword() + " " + row.getSmscount());
        // Turns the 106 path on and sets a template for incoming calls, so the call that ends
        // below sends a message.
        DBUtil.initDb(GreenDaoContext.getInstance()).getMsg106SwitchDao().insert(new Msg106Switch(1L, "on"));
        EndCallReceiverTest.template("come", "感谢来电");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A ringing, then answered, then ended call is the sequence that triggers the send.
        EndCallReceiverTest.call("13800000005", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        waitFor(() -> !StubServer.smsSent().isEmpty());
        // The send is charged to the new account: its balance goes from 1 to 0, and the first
        // account keeps 500.
        assertEquals(0, StubServer.smsBalance("rm106low"));
        assertEquals(500, StubServer.smsBalance("rm106demo"));
        // With the server stopped, the reopened screen still fills the count and name from the
        // stored row.
        StubServer.stop();
        ConfigUserAcountsActivity b = Robolectric.buildActivity(ConfigUserAcountsActivity.class).setup().get();
        assertEquals("1", ((TextView) b.findViewById(R.id.sms_count_tv)).getText().toString());
        assertEquals("rm106low", ((TextView) b.findViewById(R.id.user_accounts)).getText().toString());
        // Binding now fails on the network and shows an alert instead of a toast.
        b.findViewById(R.id.binding_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络连接异常！请检查网络设置！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // Settings' 106 switch asks free users to buy VIP, VIP users to bind an account, then turns on.
    @Test
    public void settingsSwitch106NeedsVipAndAccount() throws Exception {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.strOpToOp("android:manage_external_storage"), android.os.Process.myUid(),
                app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // update(0) sets the state the comment above calls free, and update(1) below sets the VIP
        // one.
        EndCallReceiverTest.update(0);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch sw = s.findViewById(R.id.switch_106);
        sw.performClick();
        // The switch stays off while the VIP dialog shows.
        assertFalse(sw.isChecked());
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VDialog && vip.isShowing());
        EndCallReceiverTest.update(1);
        sw.performClick();
        assertFalse(sw.isChecked());
        assertEquals("未配置短信帐号，请先配置短信帐号和密码！", ShadowToast.getTextOfLatestToast());
        // With a stored account row, the third click turns the switch on and saves "on".
        DBUtil.getSmsCountDao().insert(new SmsCount(1L, "rm106demo", "106pass", "500"));
        sw.performClick();
        assertTrue(sw.isChecked());
        assertEquals("on", DBUtil.get106SwitchState());
    }
}
