package com.fensazo.retailmsg.services;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.DateUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.model.dao.BlackList;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDao;
import com.fensazo.retailmsg.model.dao.Msg106Switch;
import com.fensazo.retailmsg.model.dao.RefuseComeMsg;
import com.fensazo.retailmsg.model.dao.RefuseComeTime;
import com.fensazo.retailmsg.model.dao.RepeatMode;
import com.fensazo.retailmsg.model.dao.SendRecord;
import com.fensazo.retailmsg.model.dao.SmsCount;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class EndCallReceiverTest extends AppTestCase {
    /**
     * This suffix is appended to each message for a non-VIP user, while VIP users' messages go out
     * without it.
     */
    private static final String TAG = " [销售来电宝]";
    private static final long DAY = 86400000L;

    /**
     * Delegate for the ISms proxy, with asBinder answering with a fresh Binder.
     */
    public static class SmsService {
        public IBinder asBinder() {
            return new Binder();
        }
    }

    @Before
    public void phone() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Registers ISms under the name isms so SmsManager lookups succeed, and sent texts can
        // then be read from ShadowSmsManager.
        ShadowServiceManager.addBinderService("isms", ISms.class,
                ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
    }

    /** Sends one PHONE_STATE broadcast per state, each more than the receiver's 3 s debounce after the last. */
    public static void call(String number, int... states) throws Exception {
        // time is a static field of the receiver, which is why it is written with a null target.
        Field time = EndCallReceiver.class.getDeclaredField("time");
        time.setAccessible(true);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : states) {
            // Setting it to 3001 ms ago before every state puts each broadcast just outside the 3
            // s debounce window.
            time.setLong(null, System.currentTimeMillis() - 3001);
            shadowOf(tm).setCallState(state);
            app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            // Idling the main looper delivers the broadcast before the next state is set.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String sent() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        // Clearing after reading means each call reports only the message sent since the previous
        // call, or null when nothing was sent.
        sms.clearLastSentTextMessageParams();
        return p == null ? null : p.getDestinationAddress() + ": " + p.getText();
    }

    public static void template(String type, String text) {
        DBUtil.getCurrentTemplateDao().insert(new CurrentTemplateDao(null, type, text));
    }

    /** Fetches the config the way the app does; count > 0 makes this device paid on the server first. */
    public static void update(int vipCount) throws Exception {
        // A fixed device id ties the stub server's VIP record to this device.
        DeviceUtils.putSpDeviceId("device-t3");
        if (vipCount > 0) StubServer.setVip("device-t3", vipCount, "2099-12-31 23:59:59");
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            public void onRequestBefore() {}
            public void onFailure(Request request, Exception e) {}
            public void onSuccess(Response response, UpdateBean b) {}
            public void onError(Response response, int code, Exception e) {}
        });
        // The callback ignores the response, so completion is detected by the saved VIP count
        // matching the one requested, for example 0 for a free update.
        waitFor(() -> DataSaveUtils.getInstance().getVip() != null
                && DataSaveUtils.getInstance().getVip().getCount() == vipCount);
    }

    // Answered, missed and outgoing calls each send their template (free tag added) and are recorded.
    @Test
    public void callsSendTheirTemplates() throws Exception {
        template("come", "感谢来电");
        template("out", "感谢接听");
        template("miss", "稍后回电");
        // Ringing, then offhook, then idle is an answered incoming call and uses come. Ringing
        // then idle is a missed call, and offhook then idle with no ringing is an outgoing call.
        call("13800000001", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("13800000001: 感谢来电" + TAG, sent());
        call("13800000002", CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals("13800000002: 稍后回电" + TAG, sent());
        call("13800000003", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("13800000003: 感谢接听" + TAG, sent());
        // There is one record per call, in call order, so index 2 is the outgoing call.
        assertEquals(3, DBUtil.getSendRecordDao().loadAll().size());
        assertEquals("13800000003", DBUtil.getSendRecordDao().loadAll().get(2).getNumber());
    }

    // A blacklisted caller gets the refuse message instead of the missed-call one.
    @Test
    public void blacklistedCallerGetsRefuseMessage() throws Exception {
        template("miss", "稍后回电");
        DBUtil.getBlackListDao().insert(new BlackList(null, "13900000009"));
        DBUtil.getRefuseComeMsgDao().insert(new RefuseComeMsg(null, "refuse", "正在开会"));
        // Only the ringing state goes through call(), which is the step that resets the debounce
        // time.
        call("13900000009", CALL_STATE_RINGING);
        // Hung up at once: the idle broadcast comes within the 3 s debounce and is still handled.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(CALL_STATE_IDLE);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000009"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13900000009: 正在开会" + TAG, sent());
        // The stored record keeps the same tagged text as the SMS.
        assertEquals("正在开会" + TAG, DBUtil.getSendRecordDao().loadAll().get(0).getContent());
    }

    // With the 106 switch on, the message goes through the gateway and the account is charged.
    @Test
    public void switch106SendsThroughGateway() throws Exception {
        // The & and + characters check that the content reaches the gateway unaltered.
        template("come", "感谢来电 & 欢迎+1");
        DBUtil.initDb(GreenDaoContext.getInstance()).getMsg106SwitchDao().insert(new Msg106Switch(1L, "on"));
        // The account starts with 500 messages, and one gateway send leaves the stub balance at
        // 499.
        DBUtil.getSmsCountDao().insert(new SmsCount(1L, "rm106demo", "106pass", "500"));
        call("13800000004", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        waitFor(() -> !StubServer.smsSent().isEmpty());
        Map<String, String> sms = StubServer.smsSent().get(0);
        assertEquals("13800000004", sms.get("mobile"));
        assertEquals("感谢来电 & 欢迎+1" + TAG, sms.get("content"));
        assertEquals(499, StubServer.smsBalance("rm106demo"));
        // No regular SMS goes out when the gateway is used.
        assertNull(sent());
        assertEquals(1, DBUtil.getSendRecordDao().loadAll().size());
    }

    // After boot the receiver starts EndCallService, which goes to the foreground with its notification.
    @Test
    public void bootStartsForegroundService() throws Exception {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The service start may happen later, so the test polls for it instead of reading it at
        // once.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(EndCallService.class.getName(), started.getComponent().getClassName());
        // Running onStartCommand is the step that puts the service in the foreground.
        EndCallService service = Robolectric.buildService(EndCallService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    // Rules: repeat mode gates resends by the number's last record; VIP users get no tag.
    @Test
    public void repeatModeAndTag() throws Exception {
        template("out", "感谢接听");
        // This mode allows one send per number per day.
        DBUtil.initDb(GreenDaoContext.getInstance()).getRepeatModeDao().insert(new RepeatMode(1L, "一天内发送一次"));
        // A record from three days ago falls outside the one-day window, while 13700000001's
        // record below is dated now through DateUtil.getDate.
        String threeDaysAgo = new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(System.currentTimeMillis() - 3 * DAY));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13700000001", DateUtil.getDate(), "x"));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13700000002", threeDaysAgo, "x"));
        // The last record for this number is from today, so nothing is sent.
        call("13700000001", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertNull(sent());
        call("13700000002", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("13700000002: 感谢接听" + TAG, sent());
        // Switching to send every time lifts the gate for the same number.
        DBUtil.initDb(GreenDaoContext.getInstance()).getRepeatModeDao().update(new RepeatMode(1L, "每次发送"));
        call("13700000001", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("13700000001: 感谢接听" + TAG, sent());
        // Once the server marks the device as VIP, the message goes out without the tag.
        update(1);
        call("13700000003", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("13700000003: 感谢接听", sent());
    }

    // Rules: DateUtil.isRefuse at a local time of 12:10 for windows around it (also over midnight), and the plans' rest days.
    @Test
    public void refuseWindowAndRestDays() {
        TimeZone saved = TimeZone.getDefault();
        // This offset makes the current local time 12:10. For example, at 03:00 UTC the offset is
        // 9 h 10 m.
        long offset = (12 * 60 + 10) * 60000L - System.currentTimeMillis() % DAY;
        // Offsets over half a day are moved back one day to stay within the zone range; at 00:05
        // UTC, for example, 12:05 becomes -11:55 with the same time of day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "T"));
        try {
            // Each row is start, end and expected result. 12:10 inside the window gives true,
            // while windows ending at 12:05 or starting at 12:40 give false. 20:00-13:00 wraps
            // past midnight and covers 12:10, but 20:00-11:00 does not.
            String[][] windows = {{"11:00", "13:00", "true"}, {"12:05", "14:00", "true"}, {"10:00", "12:40", "true"},
                    {"13:00", "15:00", "false"}, {"09:00", "11:00", "false"}, {"12:40", "14:00", "false"},
                    {"10:00", "12:05", "false"}, {"12:00", "12:05", "false"}, {"20:00", "13:00", "true"},
                    {"20:00", "11:00", "false"}};
            for (String[] w : windows) {
                // Cleared each round so only this window's start and end rows exist.
                DBUtil.getRefuseComeTimeDao().deleteAll();
                DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", w[0]));
                DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", w[1]));
                assertEquals(w[0] + "-" + w[1], Boolean.parseBoolean(w[2]), DateUtil.isRefuse(app()));
            }
        } finally {
            // Restored in finally so a failed assertion does not leave the fake zone behind for
            // later tests.
            TimeZone.setDefault(saved);
        }
        // The purchase is 9.5 days ago, which keeps the age clear of a whole-day boundary.
        String tenDaysAgo = String.valueOf(System.currentTimeMillis() - 10 * DAY + DAY / 2);
        // The one-argument form gives 355 here, the same as 365 minus 10.
        assertEquals(355, DateUtil.getRestDays(tenDaysAgo));
        assertEquals(20, DateUtil.getRestDays(tenDaysAgo, "month"));
        assertEquals(80, DateUtil.getRestDays(tenDaysAgo, "quarter"));
        // A free plan has no remaining days.
        assertEquals(0, DateUtil.getRestDays(tenDaysAgo, "free"));
        // A purchase 400 days back gives -34, so an expired plan yields negative days rather than
        // zero.
        assertEquals(-34, DateUtil.getRestDays(String.valueOf(System.currentTimeMillis() - 400 * DAY + DAY / 2)));
    }
}
