/*
 * Tests the membership purchase screen against the stub server: ordering with Alipay and WeChat
 * Pay, the login requirement that a server switch controls, and how stored plan ages lead to
 * renewal dialogs or a downgrade. Each test first caches a fresh config through refresh, because
 * the screens read their switches from it. It then clicks through the screens and checks the
 * orders the stub server recorded and the screens that were started.
 */
package com.fensazo.retailmsg.activity;

import static com.fensazo.retailmsg.activity.AccountDeletionTest.tap;
import static com.fensazo.retailmsg.activity.LoginTest.PHONE;
import static com.fensazo.retailmsg.activity.LoginTest.click;
import static com.fensazo.retailmsg.activity.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.model.dao.PayType;
import com.fensazo.retailmsg.wxapi.WXPayEntryActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class ActivateTest extends AppTestCase {
    /**
     * Stored as the device id before each test. An order placed without a login carries it as
     * owner.
     */
    static final String DEVICE = "35a1f0c2d9e84b7c";
    /**
     * Request-log entry for a config update. Counting it shows when a payment result triggers a
     * new update.
     */
    static final String UPDATE = "api.app-backend.example/app/update";

    @Before
    public void launchedBefore() {
        DeviceUtils.putSpDeviceId(DEVICE);
    }

    /**
     * Posts a config update and blocks until it succeeds. Only onSuccess sets the flag, so a
     * failure or error leaves waitFor polling.
     */
    static void refresh() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            public void onRequestBefore() {
            }

            public void onFailure(Request request, Exception e) {
            }

            public void onSuccess(Response response, UpdateBean bean) {
                done.set(true);
            }

            public void onError(Response response, int code, Exception e) {
            }
        });
        waitFor(done::get);
    }

    /**
     * Class name of the next started intent. Fails with a NullPointerException if nothing was
     * started.
     */
    static String startedClass() {
        return nextStarted().getComponent().getClassName();
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title)).getText().toString();
    }

    // Alipay: agreement gate, login first (pay-login switch on), order for the picked plan, PayTask unpaid → "已取消支付"; 邀请码 opens.
    @Test
    public void alipayNeedsLoginThenOrderEndsCancelled() throws Exception {
        // The config cached by this update decides which payment and login switches the screen
        // reads on setup.
        refresh();
        Activity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        assertEquals(View.VISIBLE, activate.findViewById(R.id.wxpay).getVisibility());
        click(activate, R.id.code);
        Intent invite = nextStarted();
        assertEquals(InviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        // The invite-code screen opened by the 邀请码 button must stay open after setup.
        assertFalse(Robolectric.buildActivity(InviteCodeActivity.class, invite).setup().get().isFinishing());

        click(activate, R.id.btn_2);
        // Agreeing at the gate without a login sends the user to code login instead of creating an
        // order.
        tap(ShadowDialog.getLatestDialog(), R.id.agree);
        assertEquals(CodeLoginActivity.class.getName(), startedClass());
        toast("您还未登录，请先登录。");
        assertTrue(StubServer.orders().isEmpty());

        LoginTest.loginByPhone(PHONE);
        // Logged in now, pay creates the order. PayTask ends unpaid here, so the cancelled toast
        // follows.
        click(activate, R.id.pay);
        waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> order = StubServer.orders().get(0);
        // btn_2's plan is ordered as gid 102 and Alipay as pway 2. A logged-in order is owned by
        // the server's user_id.
        assertEquals("102", order.get("gid"));
        assertEquals("2", order.get("pway"));
        assertEquals(StubServer.users().get(0).get("user_id"), order.get("owner"));
    }

    // WeChat pay (pay-login switch off): gate disagree → nothing; agree → order → PayReq handed to the WeChat SDK; WXPayEntryActivity shows results.
    @Test
    public void weChatPaySendsPayReqAndShowsResult() throws Exception {
        // The switch is set to 0 before refresh, so the cached config has payment login off and
        // the order goes ahead without a login.
        StubServer.setSwt("S2383415", 0);
        refresh();
        Activity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        click(activate, R.id.btn_3);
        // Disagreeing at the gate creates no order, so the size check below counts only the order
        // made after agreeing.
        tap(ShadowDialog.getLatestDialog(), R.id.disagree);
        click(activate, R.id.wxpay);
        tap(ShadowDialog.getLatestDialog(), R.id.agree);
        // The pay request is seen through the WeChat SDK's own log line for a pay command.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.equals("sendReq, req type = " + ConstantsAPI.COMMAND_PAY_BY_WX)));
        assertEquals(1, StubServer.orders().size());
        Map<String, String> order = StubServer.orders().get(0);
        assertEquals("103", order.get("gid"));
        assertEquals("1", order.get("pway"));
        // With no login, the order's owner is the device id; btn_3's plan is gid 103 and WeChat is
        // pway 1.
        assertEquals(DEVICE, order.get("owner"));
        // The SDK registers the app with WeChat by broadcast, and the test finds that broadcast by
        // its message content.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(b ->
                "weixin://registerapp?appid=wxd1e2f3a4b5c6d7e8".equals(b.getStringExtra("_mmessage_content"))));

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -2 gives the failure toast and finishes the result screen.
        resp.errCode = -2;
        cancelled.onResp(resp);
        toast("微信支付失败");
        assertTrue(cancelled.isFinishing());
        // The update count is taken before the successful result, so the wait below sees only the
        // update that result triggers.
        int updates = Collections.frequency(StubServer.requests(), UPDATE);
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        resp.errCode = 0;
        paid.onResp(resp);
        toast("微信支付成功");
        waitFor(() -> Collections.frequency(StubServer.requests(), UPDATE) > updates);
    }

    // VDialog (Settings, free user) and RenewDialog (plan with a day left) open ActivateActivity; an expired plan is downgraded.
    @Test
    public void vipDialogsOpenActivateAndExpiredPlanIsDowngraded() throws Exception {
        refresh();
        // All-files access is marked allowed for the app before Settings opens.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp("android:manage_external_storage"),
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        long day = 86400000L;
        // A year plan bought 363.5 days ago, the case the comment above calls a day left, makes
        // Settings open the expiring-membership dialog on setup.
        DBUtil.getPayTypeDao().insert(new PayType(1L, "year", String.valueOf(System.currentTimeMillis() - 363 * day - day / 2)));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("会员即将到期", dialogTitle());
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_bt_ok);
        assertEquals(ActivateActivity.class.getName(), startedClass());
        // refuse_time_rl opens the join-membership dialog, whose confirm button also starts
        // ActivateActivity.
        click(settings, R.id.refuse_time_rl);
        assertEquals("开通会员", dialogTitle());
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_bt_ok);
        assertEquals(ActivateActivity.class.getName(), startedClass());

        // Moving the purchase back to 366 days ago makes the plan expired, and opening
        // ActivateActivity then sets the permission type to free.
        DBUtil.getPayTypeDao().update(new PayType(1L, "year", String.valueOf(System.currentTimeMillis() - 366 * day)));
        Robolectric.buildActivity(ActivateActivity.class).setup();
        assertEquals("free", DBUtil.getPermissionType());
    }
}
