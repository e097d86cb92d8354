/*
 * Robolectric tests for message templates: the tabbed MsgTempActivity, the flat
 * MsgTemplateActivity with its add and edit screens, the add limit tied to VIP status, and the
 * downgrade of expired local plans. Templates are seeded straight into the greenDAO database
 * before an activity is built, and results are read back from the list adapters or from the DAO.
 * Each test grants storage access before opening any screen. update fetches the server config
 * through HttpUtils and blocks until the request succeeds, so the VIP state is settled before the
 * screens that read it are built.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.fragment.ComeFragment;
import com.fensazo.retailmsg.fragment.MissedFragment;
import com.fensazo.retailmsg.fragment.OutFragment;
import com.fensazo.retailmsg.model.dao.MessageTemplate;
import com.fensazo.retailmsg.model.dao.MessageTemplateDao;
import com.fensazo.retailmsg.model.dao.PayType;
import com.google.android.material.tabs.TabLayout;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class TemplatesTest extends AppTestCase {

    /**
     * Grants all-files storage access, which each test does before building a screen.
     */
    protected static void grantStorage() {
        storage(AppOpsManager.MODE_ALLOWED);
    }

    protected static void storage(int mode) {
        // Sets the manage_external_storage app-op for this process's uid and package to the given
        // mode, such as MODE_ALLOWED, through the AppOpsManager shadow.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp("android:manage_external_storage"),
                Process.myUid(), app().getPackageName(), mode);
    }

    protected static void update(boolean vip) throws InterruptedException {
        // For the VIP case, the stub server is told that this device is paid, with a count of one
        // and a far-off expiry, before the update request is sent.
        if (vip) StubServer.setVip(DeviceUtils.getSpDeviceId(), 1, "2099-12-31 00:00:00");
        boolean[] done = {false};
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            public void onRequestBefore() {}
            public void onFailure(Request r, Exception e) {}
            public void onSuccess(Response r, UpdateBean b) { done[0] = true; }
            public void onError(Response r, int c, Exception e) {}
        });
        // Only onSuccess sets the flag, so after a failure or an error done[0] stays false and the
        // wait never sees completion.
        waitFor(() -> done[0]);
    }

    protected static MessageTemplateDao templates(String... typeAndText) {
        // Arguments are read in pairs of type then content, so ("come","A","out","B") inserts two
        // rows. An odd count throws ArrayIndexOutOfBoundsException, and no arguments just returns
        // the DAO.
        MessageTemplateDao dao = DBUtil.initDb(GreenDaoContext.getInstance()).getMessageTemplateDao();
        for (int i = 0; i < typeAndText.length; i += 2) dao.insert(new MessageTemplate(null, typeAndText[i], typeAndText[i + 1]));
        return dao;
    }

    protected static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // A ListView with no adapter yields an empty list, and each row becomes String.valueOf of
        // its adapter item.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) out.add(String.valueOf(lv.getAdapter().getItem(i)));
        return out;
    }

    protected static void idle() {
        // Runs the queued main-looper tasks so fragment setup and posted UI updates finish before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> tab(FragmentActivity a, Class<?> kind) {
        // Only a fragment of the wanted class whose view already exists counts; a null result
        // means no such tab has a view yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null) return rows(f.getView().findViewById(R.id.msg_template_lv));
        return null;
    }

    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        // Each stored row is rendered as type:content in loadAll order, so the comparisons check
        // both the kind and the text.
        for (MessageTemplate t : templates().loadAll()) out.add(t.getType() + ":" + t.getContent());
        return out;
    }

    // Each tab lists its own kind; add from the out tab (empty → toast, nothing saved) stores an "out" template.
    @Test
    public void tabsListTheirKindAndAddSavesToTheOpenTab() throws Exception {
        grantStorage();
        // Seeds one template of each kind, so each tab should list exactly the one matching its
        // kind.
        MessageTemplateDao dao = templates("come", "来电好", "out", "去电好", "miss", "未接好");
        MsgTempActivity a = Robolectric.buildActivity(MsgTempActivity.class).setup().get();
        idle();
        assertEquals(List.of("来电好"), tab(a, ComeFragment.class));
        assertEquals(List.of("去电好"), tab(a, OutFragment.class));
        TabLayout tabs = a.findViewById(R.id.tab_layou);
        // The third tab is selected and the looper idled before its fragment is read.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(List.of("未接好"), tab(a, MissedFragment.class));
        // Selecting the second tab makes the add button start an intent for the out kind, which is
        // why the later save lands in the out tab.
        tabs.getTabAt(1).select();
        a.findViewById(R.id.add_msg_template).performClick();
        Intent add = nextStarted();
        AddMsgActivity empty = Robolectric.buildActivity(AddMsgActivity.class, add).setup().get();
        // Saving with empty content only shows a toast, and the count staying at 3 shows that
        // nothing was inserted.
        empty.findViewById(R.id.add_msg_template).performClick();
        assertEquals("短信模版不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, dao.count());
        AddMsgActivity m = Robolectric.buildActivity(AddMsgActivity.class, add).setup().get();
        ((EditText) m.findViewById(R.id.add_msg_content_et)).setText("去电新");
        m.findViewById(R.id.add_msg_template).performClick();
        // A successful save sets result code 1. Feeding that result back to the tab screen makes
        // it start a fresh MsgTempActivity, which nextStarted then picks up.
        assertEquals(1, shadowOf(m).getResultCode());
        shadowOf(a).receiveResult(add, 1, null);
        MsgTempActivity reloaded = Robolectric.buildActivity(MsgTempActivity.class, nextStarted()).setup().get();
        idle();
        // The seeded row comes first and the new row second.
        assertEquals(List.of("去电好", "去电新"), tab(reloaded, OutFragment.class));
    }

    // MsgTemplateActivity lists every template; a tap opens the editor, which saves an edit and deletes after confirming.
    @Test
    public void templateListEditsAndDeletes() throws Exception {
        grantStorage();
        templates("come", "来电好", "out", "去电好");
        MsgTemplateActivity a = Robolectric.buildActivity(MsgTemplateActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.msg_template_lv);
        // Rows appear in insertion order across both kinds.
        assertEquals(List.of("来电好", "去电好"), rows(lv));
        // Position 1 is the second row, the out template, so the editor opens with its content.
        lv.performItemClick(null, 1, 0);
        Intent edit = nextStarted();
        EditMsgTemplateActivty e = Robolectric.buildActivity(EditMsgTemplateActivty.class, edit).setup().get();
        EditText et = e.findViewById(R.id.change_msg_template_et);
        assertEquals("去电好", et.getText().toString());
        et.setText("去电改");
        e.findViewById(R.id.edit_msg_template).performClick();
        // The edit keeps the type and changes only the content.
        assertEquals(List.of("come:来电好", "out:去电改"), stored());
        // A new editor is built from the same intent, because the first one has already handled
        // its save.
        e = Robolectric.buildActivity(EditMsgTemplateActivty.class, edit).setup().get();
        e.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting and finishing happen in the dialog callback, so the looper is idled before
        // checking.
        idle();
        assertEquals(List.of("come:来电好"), stored());
        assertTrue(e.isFinishing());
    }

    // Rule: free users may add while the total stays at two; a paid local plan with a VIP count may add more.
    @Test
    public void addLimitFreeVersusVip() throws Exception {
        grantStorage();
        // Fetches the config without VIP, so the device counts as free.
        update(false);
        templates("come", "一");
        MsgTemplateActivity a = Robolectric.buildActivity(MsgTemplateActivity.class).setup().get();
        a.findViewById(R.id.add_msg_template).performClick();
        // With one template stored, add still opens the add screen. nextStarted drains that intent
        // so the later null check is not fooled by it.
        assertTrue(started(a, AddMsgActivity.class));
        nextStarted();
        // A second template brings the total to two. From then on the add button shows an alert
        // instead of starting a screen.
        templates("out", "二");
        a = Robolectric.buildActivity(MsgTemplateActivity.class).setup().get();
        a.findViewById(R.id.add_msg_template).performClick();
        assertNull(nextStarted());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A paid local plan bought now, together with VIP on the server, lets the add screen open
        // again.
        DBUtil.getPayTypeDao().insert(new PayType(1L, "year", System.currentTimeMillis() + ""));
        update(true);
        a = Robolectric.buildActivity(MsgTemplateActivity.class).setup().get();
        a.findViewById(R.id.add_msg_template).performClick();
        assertTrue(started(a, AddMsgActivity.class));
    }

    // Rule: opening a screen with an expired local plan (month/quarter/year) sets it back to free and clears the templates; a live one stays.
    @Test
    public void expiredLocalPlanIsDowngraded() throws Exception {
        grantStorage();
        // Milliseconds in a day. Each of the first three ages is just past its plan's length,
        // while the last month entry is only ten days old.
        long day = 86400000L;
        String[] types = {"month", "quarter", "year", "month"};
        long[] ages = {31 * day, 91 * day, 366 * day, 10 * day};
        // Each round overwrites PayType id 1 and seeds one template. In rounds 0 to 2 the
        // downgrade clears the templates, so every round starts the count at one.
        for (int i = 0; i < 4; i++) {
            MessageTemplateDao dao = templates("come", "模板");
            DBUtil.getPayTypeDao().insertOrReplace(new PayType(1L, types[i], System.currentTimeMillis() - ages[i] + ""));
            // Building SettingActivity is enough to run the expiry check.
            Robolectric.buildActivity(SettingActivity.class).setup();
            // Rounds 0 to 2 are expired and read back as free with no templates, while round 3 is
            // live and keeps month and its single template.
            assertEquals(i < 3 ? "free" : "month", DBUtil.getPermissionType());
            assertEquals(i < 3 ? 0 : 1, dao.count());
        }
    }
}
