/*
 * Tests the app's first screen: the user agreement dialog and its refusal path, and device
 * registration and config caching once the user agrees. It also covers the delayed start of the
 * main screen, launches with and without network, and the splash ad. splash starts a fresh
 * SplashActivity from the launcher intent, and reachesMain advances the main looper until
 * MainActivity is started. The stub server's request log and device list show what reached the
 * network.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import stubserver.StubServer;

/** Launch: agreement, registration, cached config, offline start and the splash ad. */
public class LaunchTest extends AppTestCase {

    /** A fresh launch; screens started earlier are cleared so only this launch's count. */
    protected static Activity splash() {
        while (nextStarted() != null) ;
        // The launcher intent, as the system uses to start the app.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    protected static void reachesMain(Activity splash) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper on 2 s, so the splash screen's delayed start of
            // MainActivity gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return started(splash, MainActivity.class);
        });
    }

    /**
     * With no active network the app sees itself as offline.
     */
    protected static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** All texts shown under a view. */
    protected static String text(View v) {
        // A TextView gives its text and a newline, and a ViewGroup gives its children's texts in
        // order. Any other view gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static long count(String path) {
        // Matches by suffix, because logged requests carry the host before the path.
        return StubServer.requests().stream().filter(r -> r.endsWith(path)).count();
    }

    // The two links open BrowserUsActivity; refusing offers "查看协议" (reopens) and "关闭应用" (finishes).
    @Test
    public void agreementLinksAndRefusal() {
        Activity splash = splash();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView content = agreement.findViewById(R.id.sa_content);
        Spanned text = (Spanned) content.getText();
        // The spans come in text order, privacy policy first and then user agreement, matching
        // names and urls below.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] names = {"隐私政策", "用户协议"};
        String[] urls = {"detail-238-1268.html?appname=", "detail-238-1271.html"};
        for (int i = 0; i < 2; i++) {
            assertEquals("《" + names[i] + "》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent it = nextStarted();
            assertEquals(BrowserUsActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(names[i], it.getStringExtra("name"));
            // Only the URL prefix is checked, not the rest of the query.
            assertTrue(it.getStringExtra("URL").startsWith("http://agreements.example/h5/help/" + urls[i]));
        }
        agreement.findViewById(R.id.sa_disagree).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        // Refusing closes the agreement and opens the refusal dialog.
        assertFalse(agreement.isShowing());
        assertEquals("查看协议", ((TextView) refusal.findViewById(R.id.dialog_bt_ok)).getText().toString());
        assertEquals("关闭应用", ((TextView) refusal.findViewById(R.id.dialog_bt_dis)).getText().toString());
        refusal.findViewById(R.id.dialog_bt_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && again.findViewById(R.id.sa_content) != null);
        again.findViewById(R.id.sa_disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_dis).performClick();
        assertTrue(splash.isFinishing());
        // Closing the app this way leaves the agreement unconfirmed and registers no device.
        assertFalse(SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT"));
        assertTrue(StubServer.devices().isEmpty());
    }

    // Recreated while the agreement shows (a rotation), the new screen shows the agreement again.
    @Test
    public void agreementShowsAgainAfterRecreate() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        // recreate builds a new activity instance, which must show a new agreement dialog.
        c.recreate();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing() && again.findViewById(R.id.sa_content) != null);
    }

    // Agreeing registers the device and caches the config; MainActivity follows 2 s later; later launches skip registration, offline ones use the cache.
    @Test
    public void agreeRegistersOnceThenLaunchesFromConfig() throws Exception {
        Activity first = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        // The cached config appearing shows that registration and the update have finished.
        waitFor(() -> DataSaveUtils.getInstance().getUpdate() != null);
        assertEquals(Collections.singleton(DeviceUtils.getSpDeviceId()), StubServer.devices());
        // Traced: at 1.9 s MainActivity is not started, and at 2.0 s it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(started(first, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(started(first, MainActivity.class));

        Activity second = splash();
        // The latest dialog is the earlier dismissed one, so this launch showed no new agreement.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        reachesMain(second);
        // Registration happened once, and the second launch added only a config update.
        assertEquals(1, count("/app/register"));
        assertEquals(2, count("/app/update"));

        offline();
        Activity third = splash();
        // Offline, the launch still reaches MainActivity from the cached config and sends no
        // update.
        reachesMain(third);
        assertEquals(2, count("/app/update"));
    }

    // Agreeing on a first launch without network: nothing cached, so the restart dialog closes the app.
    @Test
    public void offlineWithoutConfigShowsRestartDialog() {
        offline();
        Activity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.sa_agree).performClick();
        // After 3 s of looper time the restart dialog is showing and MainActivity has not started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing() && text(restart.getWindow().getDecorView()).contains("获取应用配置失败"));
        assertFalse(started(splash, MainActivity.class));
        restart.findViewById(R.id.dialog_bt_ok).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(StubServer.devices().isEmpty());
    }

    // Splash ad: the vivo switch is open with two "开屏" entries: Toutiao, then KS, each "no fill" → MainActivity; switch closed → no ad asked.
    @Test
    public void splashAdNoFillThenSwitchClosed() throws Exception {
        // The agreement is preset as confirmed, so each launch skips the dialog.
        SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", true);
        for (int launch = 0; launch < 3; launch++) {
            // The third launch closes S2384318 on the server before the app fetches its config.
            if (launch == 2) StubServer.setSwt("S2384318", 0);
            Activity splash = splash();
            reachesMain(splash);
            assertEquals(launch < 2 ? View.GONE : View.VISIBLE, splash.findViewById(R.id.flContainer).getVisibility());
            // The stored 开屏 counter is 3 after the first launch and 4 after the second. It stays 4
            // once the switch is closed, because no ad is asked for.
            assertEquals(launch < 2 ? 3 + launch : 4, SpUtils.getInstance().getInt("开屏"));
        }
    }
}
