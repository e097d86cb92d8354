/*
 * Robolectric tests of the home screen, which also supply home() and allFiles() for other test
 * classes. home() stores the agreement flag, resets all-files access, runs the launch path from
 * the splash screen and builds MainActivity from the intent the splash started. The tests then
 * click tiles and check either the next started intent or the latest dialog, so each click is
 * checked before the next one.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.model.BackgroundRunPermissionDialog;
import com.fensazo.retailmsg.services.EndCallService;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The home screen. */
public class MainActivityTest extends AppTestCase {

    /** The agreed user's launch through SplashActivity into MainActivity. */
    protected static ActivityController<MainActivity> home() throws InterruptedException {
        // The flag is written before the splash runs, because the splash reads it during the
        // launch.
        SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", true);
        // Each caller starts without all-files access and must grant it afterwards if it needs it.
        allFiles(AppOpsManager.MODE_DEFAULT);
        LaunchTest.reachesMain(LaunchTest.splash());
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
    }

    /** All-files access as the system holds it (fresh install: MODE_DEFAULT, i.e. not granted). */
    protected static void allFiles(int mode) {
        // The op is looked up by its string name and set for this app's uid and package, which are
        // what the app's own AppOpsManager check uses.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp("android:manage_external_storage"),
                android.os.Process.myUid(), app().getPackageName(), mode);
    }

    /**
     * nextStarted is used up by this check; if the click starts nothing, getComponent on null
     * throws NullPointerException.
     */
    private static void opens(View tile, Class<?> screen) {
        tile.performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    // Tiles open their screens; templates need all five permissions, the blacklist needs VIP; EndCallService is started.
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity main = home().get();
        // The first service started after launch must be EndCallService.
        assertEquals(EndCallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The two arrays are parallel: tiles[i] must open screens[i]. For example, R.id.share
        // opens MassActivity.
        int[] tiles = {R.id.send_record, R.id.setting, R.id.help, R.id.about, R.id.activate, R.id.share};
        Class<?>[] screens = {SendRecordActivity.class, SettingActivity.class, HelpActivity.class, AboutActivity.class,
                ActivateActivity.class, MassActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            opens(main.findViewById(tiles[i]), screens[i]);
        }

        // With no permissions granted yet, the template tile shows the background-run dialog
        // instead of opening MsgTempActivity.
        main.findViewById(R.id.msg_stencil).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackgroundRunPermissionDialog);
        assertFalse(started(main, MsgTempActivity.class));
        ShadowDialog.getLatestDialog().dismiss();
        // These four runtime permissions plus all-files access make the five the tile needs; only
        // with all of them does it open.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        allFiles(AppOpsManager.MODE_ALLOWED);
        opens(main.findViewById(R.id.msg_stencil), MsgTempActivity.class);

        main.findViewById(R.id.black_list).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("开通会员", ((TextView) vip.findViewById(R.id.dialog_tv_title)).getText().toString());
        assertFalse(started(main, BlackListActivity.class));
        opens(vip.findViewById(R.id.dialog_bt_ok), ActivateActivity.class);
        // VIP is granted on the stub for this device id, and the splash path runs again so the app
        // picks it up; the same main instance then opens the blacklist.
        StubServer.setVip(DeviceUtils.getSpDeviceId(), 1, "2099-12-31 00:00:00");
        LaunchTest.reachesMain(LaunchTest.splash());
        opens(main.findViewById(R.id.black_list), BlackListActivity.class);
    }

    // Banner of two pages, FAQ answers toggle, customer-service dialog, and a newer version → download dialog.
    @Test
    public void homeContentAndUpdateCheck() throws Exception {
        StubServer.setLatestVersion(2, "2.0.0");
        MainActivity main = home().get();
        // The version check finishes asynchronously, so the test waits for the download dialog
        // rather than asserting at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GTDownloadApkDialog);
        assertTrue(LaunchTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 2.0.0"));
        ShadowDialog.getLatestDialog().dismiss();

        // The banner's first child is taken as its ViewPager; two pages are expected.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.MZbanner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());

        int[] q = {R.id.q1, R.id.q2, R.id.q3, R.id.q4, R.id.q5, R.id.q6};
        int[] a = {R.id.q1a, R.id.q2a, R.id.q3a, R.id.q4a, R.id.q5a, R.id.q6a};
        // Each answer starts hidden, the first click on its question shows it and the second click
        // hides it again.
        for (int i = 0; i < q.length; i++) {
            main.findViewById(q[i]).performClick();
            assertEquals(View.VISIBLE, main.findViewById(a[i]).getVisibility());
            main.findViewById(q[i]).performClick();
            assertEquals(View.GONE, main.findViewById(a[i]).getVisibility());
        }

        // The loop runs twice to show the dialog can be opened again after OK has closed it.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.support).performClick();
            Dialog service = ShadowDialog.getLatestDialog();
            assertTrue(service.isShowing());
            assertEquals("联系客服", ((TextView) service.findViewById(R.id.dialog_tv_title)).getText().toString());
            service.findViewById(R.id.dialog_bt_ok).performClick();
            assertFalse(service.isShowing());
        }
    }

    // Consent withdrawn: on resume the overlay covers the screen with the agreement; refusing keeps it, agreeing removes it.
    @Test
    public void agreementOverlayAfterWithdrawal() throws Exception {
        ActivityController<MainActivity> home = home();
        View overlay = home.get().findViewById(R.id.view);
        assertEquals(View.GONE, overlay.getVisibility());
        // Consent is withdrawn after launch; pause and resume make the home screen check the flag
        // again.
        SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", false);
        home.pause().resume();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.sa_disagree).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tapping the overlay reopens the agreement dialog, because refusing left the overlay in
        // place.
        overlay.performClick();
        agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.sa_agree).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT"));
    }
}
