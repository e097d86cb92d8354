/*
 * Robolectric tests of the per-call-type message choices, the refuse message, the refuse time
 * window and the repeat mode, all reached from SettingActivity. Each picker screen is built from
 * the intent Settings started, a choice is made, and OK must finish the screen. A freshly built
 * SettingActivity then reads the saved values back. Storage and VIP state come from TemplatesTest
 * helpers and are set before the screens that depend on them.
 */
package com.fensazo.retailmsg.activity;

import static com.fensazo.retailmsg.activity.TemplatesTest.grantStorage;
import static com.fensazo.retailmsg.activity.TemplatesTest.idle;
import static com.fensazo.retailmsg.activity.TemplatesTest.storage;
import static com.fensazo.retailmsg.activity.TemplatesTest.templates;
import static com.fensazo.retailmsg.activity.TemplatesTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.model.VDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendSettingsTest extends AppTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A negative pick chooses "don't send"; any other value clicks that list position. OK must
     * finish the screen.
     */
    private static void choose(Activity s, int row, Class<? extends Activity> cls, int pick, int ok) {
        s.findViewById(row).performClick();
        Activity c = Robolectric.buildActivity(cls, nextStarted()).setup().get();
        if (pick < 0) c.findViewById(R.id.dont_send_tv).performClick();
        else ((ListView) c.findViewById(R.id.template_list)).performItemClick(null, pick, 0);
        c.findViewById(ok).performClick();
        assertTrue(c.isFinishing());
    }

    /**
     * After the time is set and confirmed, idling lets the app's queued work run before the next
     * step.
     */
    private static void pickTime(Activity a, int view, int h, int m) {
        a.findViewById(view).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Come/out/miss choices and the refuse message (empty → toast) are saved and shown by Settings.
    @Test
    public void chosenTemplatesAndRefuseMessageShowInSettings() throws Exception {
        grantStorage();
        // The arguments alternate kind and text: two come templates, one out template and one miss
        // template.
        templates("come", "来电A", "come", "来电B", "out", "去电A", "miss", "未接A");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Index 1 is the second come template, "来电B", which Settings shows later.
        choose(s, R.id.come_msg_rl, SettingComeMsgActivity.class, 1, R.id.setting_comemsg_ok);
        // -1 means don't send, which Settings shows as "不发送".
        choose(s, R.id.out_msg_rl, SettingOutMsgActivity.class, -1, R.id.setting_outmsg_ok);
        choose(s, R.id.miss_msg_rl, SettingMissMsgActivity.class, 0, R.id.setting_missmsg_ok);
        s.findViewById(R.id.refuse_msg_rl).performClick();
        Intent i = nextStarted();
        RefuseComeMsgActivity r = Robolectric.buildActivity(RefuseComeMsgActivity.class, i).setup().get();
        EditText et = r.findViewById(R.id.add_refusemsg_content_et);
        // Empty text gives a toast and keeps the screen open.
        et.setText("");
        r.findViewById(R.id.add_refusemsg_template).performClick();
        assertEquals("短信不能保存为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        et.setText("开会中，稍后回电");
        r.findViewById(R.id.add_refusemsg_template).performClick();
        // The refuse screen's result code is handed back to Settings by hand; Settings then starts
        // a screen, built next, that shows all four saved values.
        shadowOf(s).receiveResult(i, shadowOf(r).getResultCode(), null);
        s = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
        assertEquals("来电B", text(s, R.id.settingcomemsg_tv));
        assertEquals("不发送", text(s, R.id.settingoutmsg_tv));
        assertEquals("未接A", text(s, R.id.settingmissmsg_tv));
        assertEquals("开会中，稍后回电", text(s, R.id.settingrefusemsg_tv));
    }

    // Opened before storage permission was granted in the system settings, OK still saves the choice
    // (in the app's private database).
    @Test
    public void savesWhenStorageGrantedAfterOpening() {
        // Storage is denied while the three screens are created and granted only before OK is
        // clicked.
        storage(AppOpsManager.MODE_ERRORED);
        Activity[] screens = {Robolectric.buildActivity(SettingComeMsgActivity.class).setup().get(),
                Robolectric.buildActivity(SettingOutMsgActivity.class).setup().get(),
                Robolectric.buildActivity(SettingMissMsgActivity.class).setup().get()};
        int[] oks = {R.id.setting_comemsg_ok, R.id.setting_outmsg_ok, R.id.setting_missmsg_ok};
        grantStorage();
        for (int i = 0; i < 3; i++) {
            screens[i].findViewById(R.id.dont_send_tv).performClick();
            screens[i].findViewById(oks[i]).performClick();
            assertTrue(screens[i].isFinishing());
        }
        // One current-template row is saved for each of the three screens.
        assertEquals(3, DBUtil.getCurrentTemplateDao().count());
        // The database path lies under the app's private data directory.
        assertTrue(GreenDaoContext.getInstance().getDatabasePath("retailmsg.db").getPath().startsWith(app().getDataDir().getPath()));
    }

    // Free users get the VIP dialog; VIP users save the refuse window and repeat mode, which Settings shows.
    @Test
    public void vipSetsRefuseTimeAndRepeatMode() throws Exception {
        grantStorage();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.refuse_time_rl).performClick();
        // A free user gets the VIP dialog and nothing is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VDialog);
        assertNull(nextStarted());
        update(true);
        s.findViewById(R.id.refuse_time_rl).performClick();
        RefuseComeTimeActivity t = Robolectric.buildActivity(RefuseComeTimeActivity.class, nextStarted()).setup().get();
        // 9:05 and 18:30 are shown zero-padded as "09:05到18:30".
        pickTime(t, R.id.start_time_tv, 9, 5);
        pickTime(t, R.id.end_time_tv, 18, 30);
        s.findViewById(R.id.repeat_rl).performClick();
        RepeatActivity r = Robolectric.buildActivity(RepeatActivity.class, nextStarted()).setup().get();
        idle();
        ((Spinner) r.findViewById(R.id.spinner)).setSelection(2);
        idle();
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("09:05到18:30", text(s, R.id.settingrefusetime_tv));
        assertEquals("三天内发送一次", text(s, R.id.settingrepeat_tv));
    }
}
