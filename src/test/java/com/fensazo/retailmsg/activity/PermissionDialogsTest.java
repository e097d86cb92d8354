/*
 * Robolectric tests of the permission dialogs behind the home template tile and the feedback
 * picture button. A preference flag picks the first step: while it is unset the tile shows the
 * background-run notice, and once it is set the tile explains the permissions, opens the all-files
 * settings page and then asks for the runtime permissions. allowOnAllFilesPage plays the user's
 * part on that settings page, and opensAppSettings checks the app-details page that the OK buttons
 * open.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.feedback.activity.FeedbackListActivity;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** The permission dialogs. */
public class PermissionDialogsTest extends AppTestCase {

    /**
     * The cast means id must name a TextView or a subclass in the dialog's layout.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The user allows all-files access on the settings page the app opened and comes back. */
    private static void allowOnAllFilesPage(Activity a) {
        // The looper is idled first so any startActivityForResult the app posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.intent.getAction());
        MainActivityTest.allFiles(AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED while the mode is already ALLOWED, so the flow only
        // continues if the app re-reads the op mode rather than trusting the result code.
        shadowOf(a).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data URI must point at this app's own package.
     */
    private static void opensAppSettings() {
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fensazo.retailmsg", settings.getData().toString());
    }

    // Template tile without permissions: the background-run notice; cancel stores nothing, "去设置" stores the flag and opens settings.
    @Test
    public void backgroundRunDialogStoresItsFlag() throws Exception {
        MainActivity main = MainActivityTest.home().get();
        String flag = MsgApplication.NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION;
        main.findViewById(R.id.msg_stencil).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("后台运行权限", text(notice, R.id.dialog_tv_title));
        // Cancel must close the notice and leave the flag false; the single assertFalse on the OR
        // checks both.
        notice.findViewById(R.id.dialog_bt_dis).performClick();
        assertFalse(notice.isShowing() || SpUtils.getInstance().getBoolean(flag));
        main.findViewById(R.id.msg_stencil).performClick();
        // OK stores the flag and opens the app settings page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(SpUtils.getInstance().getBoolean(flag));
        opensAppSettings();
    }

    // Notice given: the tile shows PermissionDialog and asks for the five permissions; a permanent denial → settings tip → app settings.
    @Test
    public void fivePermissionRequestDeniedForever() throws Exception {
        // The flag is preset so the tile skips the background-run notice and goes straight to the
        // permission explanation.
        SpUtils.getInstance().putBoolean(MsgApplication.NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION, true);
        MainActivity main = MainActivityTest.home().get();
        main.findViewById(R.id.msg_stencil).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("使用权限说明", text(explain, R.id.tv_message));
        assertTrue(text(explain, R.id.tv_detail).startsWith("电话权限：用于申请通话记录"));
        // tv_sub closes the explanation, and the app then opens the all-files page that
        // allowOnAllFilesPage handles.
        explain.findViewById(R.id.tv_sub).performClick();
        assertFalse(explain.isShowing());

        allowOnAllFilesPage(main);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The requests are compared as sets, so order does not matter; all-files access, granted
        // just before, is the fifth permission.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG)), new HashSet<>(Arrays.asList(ask.requestedPermissions)));
        // -1 is PackageManager.PERMISSION_DENIED, one entry for each of the four requested
        // permissions; the app treats this as a permanent denial and shows the settings tip.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(text(tip, R.id.dialog_tv_text).startsWith("您已经拒绝授权"));
        tip.findViewById(R.id.dialog_bt_ok).performClick();
        opensAppSettings();
    }

    // Home → Settings → back: the tile's PermissionDialog and request come from the home screen, not the closed one.
    @Test
    public void permissionRequestAfterComingBack() throws Exception {
        SpUtils.getInstance().putBoolean(MsgApplication.NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION, true);
        ActivityController<MainActivity> home = MainActivityTest.home();
        // The order mirrors real back navigation: home stops, Settings opens, Settings' back
        // pauses it, home restarts and resumes, and only then is Settings destroyed.
        home.pause().stop();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        setting.get().findViewById(R.id.setting_back_icon).performClick();
        setting.pause();
        home.restart().resume();
        setting.stop().destroy();
        MainActivity main = home.get();
        main.findViewById(R.id.msg_stencil).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        // A dialog's context can be a themed wrapper, so its base context is unwrapped to show the
        // dialog belongs to this MainActivity instance.
        assertSame(main, ((ContextWrapper) explain.getContext()).getBaseContext());
        allowOnAllFilesPage(main);
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    // Feedback picture without storage access: MatisseUtil's tip; OK asks for all-files access, granted → the picker opens.
    @Test
    public void matisseStorageTip() {
        // Storage access is reset so the picture button shows the storage tip.
        MainActivityTest.allFiles(AppOpsManager.MODE_DEFAULT);
        FeedbackListActivity feedback = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_pic).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(tip, R.id.dialog_tv_title));
        assertTrue(text(tip, R.id.dialog_tv_text).startsWith("需要开启存储权限"));
        // Cancel closes the tip without requesting anything; the second click shows the tip again.
        tip.findViewById(R.id.dialog_bt_dis).performClick();
        assertFalse(tip.isShowing());
        feedback.findViewById(R.id.feedback_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        allowOnAllFilesPage(feedback);
        // After access is granted, the third click opens the picker with ACTION_GET_CONTENT for a
        // result.
        feedback.findViewById(R.id.feedback_pic).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(feedback).getNextStartedActivityForResult().intent.getAction());
    }
}
