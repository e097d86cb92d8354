/*
 * Robolectric tests of the send-record list and the blacklist, sharing storage, VIP and row
 * helpers with TemplatesTest. Records are inserted straight through DBUtil's DAOs and then read
 * back by building a fresh activity, so each count reflects what the list shows right after
 * creation. Blacklist numbers go in through AddBlackListActivity one screen per number, and
 * removal is done with a swipe gesture made from raw touch events.
 */
package com.fensazo.retailmsg.activity;

import static com.fensazo.retailmsg.activity.TemplatesTest.grantStorage;
import static com.fensazo.retailmsg.activity.TemplatesTest.storage;
import static com.fensazo.retailmsg.activity.TemplatesTest.idle;
import static com.fensazo.retailmsg.activity.TemplatesTest.rows;
import static com.fensazo.retailmsg.activity.TemplatesTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.DateUtil;
import com.fensazo.retailmsg.model.dao.BlackList;
import com.fensazo.retailmsg.model.dao.SendRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordsAndBlacklistTest extends AppTestCase {

    /**
     * A fresh activity is built on each call, so the count reflects the current table and VIP
     * state.
     */
    private static int listed() {
        SendRecordActivity a = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        return rows(a.findViewById(R.id.send_record_lv)).size();
    }

    /**
     * Numbers are returned in the DAO's load order, which the tests compare with the list rows.
     */
    private static List<String> blacklist() {
        List<String> out = new ArrayList<>();
        for (BlackList b : DBUtil.getBlackListDao().loadAll()) out.add(b.getNumber());
        return out;
    }

    /**
     * The toast is reset first so that a null expected toast means none was shown. Only a saved
     * number (null toast) starts BlackListActivity, and nextStarted removes that intent so later
     * checks start clean.
     */
    private static void add(String number, String toast) {
        ShadowToast.reset();
        AddBlackListActivity a = Robolectric.buildActivity(AddBlackListActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.add_black_list_et)).setText(number);
        a.findViewById(R.id.add_black_list_baocun).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(toast == null, started(a, BlackListActivity.class));
        nextStarted();
    }

    /**
     * Down time and event time are equal and metaState is 0. recycle returns the event to the pool
     * once it has been dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // Send records: today's records are listed; "delete all" after confirming empties the table and the list.
    @Test
    public void recordsListedAndDeleteAllEmpties() throws Exception {
        // update(false) makes the user a free user for this test.
        update(false);
        // Before storage permission is granted nothing is listed, and "delete all" still empties the table.
        storage(AppOpsManager.MODE_ERRORED);
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800009999", DateUtil.getDate(), "早先"));
        SendRecordActivity n = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        n.findViewById(R.id.delete_record_iv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, DBUtil.getSendRecordDao().count());
        // This removes the intent the delete started, so the later started() check sees only the
        // second delete.
        nextStarted();
        grantStorage();
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800001111", DateUtil.getDate(), "您好"));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800002222", DateUtil.getDate(), "再见"));
        SendRecordActivity a = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        assertEquals(2, rows(a.findViewById(R.id.send_record_lv)).size());
        a.findViewById(R.id.delete_record_iv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, DBUtil.getSendRecordDao().count());
        assertTrue(started(a, SendRecordActivity.class));
        assertEquals(0, listed());
    }

    // Rule: free users with VIP count 0 see only today's records; a VIP count shows them all.
    @Test
    public void freeUsersSeeTodaysRecordsOnly() throws Exception {
        grantStorage();
        // 86400000 ms is 24 × 60 × 60 × 1000, so this stamp falls on the previous day and a free
        // user should not see it.
        String yesterday = new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date(System.currentTimeMillis() - 86400000L));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800001111", yesterday, "昨天"));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800001111", DateUtil.getDate(), "今天"));
        update(false);
        // As a free user only today's record is listed; as a VIP both are.
        assertEquals(1, listed());
        update(true);
        assertEquals(2, listed());
    }

    // Blacklist: wrong number and duplicate give toasts; a good number is stored and listed; left swipe + "删除" removes it.
    @Test
    public void blacklistAddListAndSwipeDelete() throws Exception {
        // Ten digits are rejected, and so is 23800001111: it has 11 digits but starts with 2, so
        // length alone does not pass.
        add("1380000111", "请输入正确的手机号码！");
        add("23800001111", "请输入正确的手机号码！");
        add("13800001111", null);
        add("13900002222", null);
        // A duplicate is refused, and the stored list keeps its two entries in insertion order.
        add("13800001111", "此号码已在黑名单中");
        assertEquals(List.of("13800001111", "13900002222"), blacklist());
        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.swipemenu_lv);
        assertEquals(List.of("13800001111", "13900002222"), rows(lv));
        ViewGroup row = (ViewGroup) lv.getChildAt(0);
        // The y value is the vertical middle of the first row, so every touch event lands on that
        // row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px from the right edge and moves left 50 px, then 290 px in total,
        // before release.
        touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 60, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 300, y);
        touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 300, y);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The delete button's parent must rest at translation 0 once the swipe is released.
        assertEquals(0f, ((View) found.get(0).getParent()).getTranslationX(), 0f);
        found.get(0).performClick();
        assertEquals(List.of("13900002222"), blacklist());
        assertEquals(List.of("13900002222"), rows(lv));
    }
}
