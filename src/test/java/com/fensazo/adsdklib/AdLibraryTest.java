/*
 * Drives the ad library's screens and helpers inside Robolectric the way a host app would, against
 * StubServer, which answers the ad requests and records them so tests can count list calls or read
 * device reports. Each test builds a real activity or view and lets the main looper run with
 * pass() and AppTestCase.waitFor until background answers land. It then checks widget state,
 * toasts, dialogs or started intents. Gestures are made from MotionEvent sequences in touch,
 * pullDown and dragUp. APP and SIGNED feed the extras, attributes and expected MD5 signatures.
 */
package com.fensazo.adsdklib;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fensazo.adsdklib.Service.DownloadService;
import com.fensazo.adsdklib.activity.AdSplashActivity;
import com.fensazo.adsdklib.activity.WelfareActivity;
import com.fensazo.adsdklib.component.pulltorefresh.PullToRefreshListView;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.Constant;
import com.fensazo.adsdklib.utils.Common;
import com.fensazo.adsdklib.utils.JsonDataHandle;
import com.fensazo.adsdklib.utils.MyPreference;
import com.fensazo.adsdklib.utils.RequestHelper;
import com.fensazo.adsdklib.view.AdListView;
import com.fensazo.adsdklib.view.AdPager;
import com.fensazo.adsdklib.view.SuspensionView;
import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The ad library as a host app uses it, against the ad server stand-in. */
public class AdLibraryTest extends AppTestCase {
    /**
     * Sent as the app_name extra and attribute; the floating icon keeps it and the notification
     * dialog shows it in brackets.
     */
    private static final String APP = "零售短信";
    /**
     * Start of the string the request sign hashes: md5(SIGNED + timestamp) must equal the sign the
     * app sends, with &token_id=... appended after the timestamp when a token is used.
     */
    private static final String SIGNED = "uid=10086&upwd=adsdk-stand-in&timestamp=";

    // Splash: ad from the server with countdown, then the host activity; skip; no ad; back; server unreachable.
    @Test
    public void splashShowsAdCountsDownThenStartsHostActivity() throws Exception {
        AdSplashActivity a = splash("2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.flAd).getVisibility());
        TextView time = a.findViewById(R.id.tvTime);
        // The label has to reach the one-second text before the host activity is started, so the
        // ad is shown for its countdown first.
        waitFor(() -> time.getText().toString().equals("1秒跳过"));
        assertFalse(started(a, MainActivity.class));
        waitFor(() -> started(a, MainActivity.class));
        // ext_params given to the splash is handed on unchanged to the host activity.
        assertEquals("x=1", nextStarted().getStringExtra("ext_params"));
        assertTrue(a.isFinishing());
        AdSplashActivity b = splash("2");
        // Tapping the countdown label skips the rest and starts the host at once.
        b.findViewById(R.id.tvTime).performClick();
        assertTrue(started(b, MainActivity.class));
        nextStarted();
        // Category 9 gets no ad, so the splash goes straight to the host and the ad frame stays
        // hidden.
        AdSplashActivity c = splash("9");
        waitFor(() -> started(c, MainActivity.class));
        assertEquals(View.GONE, c.findViewById(R.id.flAd).getVisibility());
        nextStarted();
        // Back during the countdown, or before the ad arrives: the host activity is not started later.
        AdSplashActivity d = splash("2"), e = Robolectric.buildActivity(AdSplashActivity.class, d.getIntent()).setup().get();
        for (Activity x : new Activity[] {d, e}) {
            x.onBackPressed();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(x);
        }
        // pass(800) advances the looper clock, then the real-time wait keeps idling for 7.5 s so
        // any late answer or delayed start would be delivered.
        pass(800);
        long end = System.currentTimeMillis() + 7500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(nextStarted());
        // Ad server unreachable: the host activity at once.
        StubServer.stop();
        assertTrue(started(splash("2"), MainActivity.class));
    }

    // Ad list: first page, pull to refresh, next page at the bottom, last-page toast, row tap.
    @Test
    public void welfareListRefreshesPagesAndOpensTappedAd() throws Exception {
        Intent i = new Intent(app(), WelfareActivity.class).putExtra("category_id", "1").putExtra("app_name", APP);
        WelfareActivity a = Robolectric.buildActivity(WelfareActivity.class, i).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.lvList);
        ListView lv = pull.getRefreshableView();
        pass(800);
        // The first page has arrived once the list holds 11 rows, and it came from exactly one
        // list request.
        waitFor(() -> lv.getCount() == 11);
        assertEquals("消消乐大作战", ((AdInfo) lv.getItemAtPosition(0)).getTitle());
        assertEquals(1, lists());
        // The refreshed page has the same count, so the refresh is detected by the list getting a
        // new adapter.
        ListAdapter first = lv.getAdapter();
        pullDown(pull);
        waitFor(() -> lv.getAdapter() != first && lv.getCount() == 11);
        assertEquals(2, lists());
        // dragUp always returns true, so it is repeated inside waitFor until the next page lands
        // and the list reaches 12 rows.
        waitFor(() -> dragUp(pull) && lv.getCount() == 12);
        waitFor(() -> dragUp(pull) && "没有更早了".equals(ShadowToast.getTextOfLatestToast()));
        int last = lv.getLastVisiblePosition();
        // With 12 rows, indexes run 0 to 11, so the bottom row is visible.
        assertEquals(11, last);
        lv.performItemClick(lv.getChildAt(lv.getChildCount() - 1), last, last);
        assertEquals("http://ad-server.example/page/photo", nextStarted().getDataString());
        // A pull after page 2 shows page 1 again, and paging goes on from there.
        lv.setSelection(0);
        pass(100);
        pullDown(pull);
        waitFor(() -> lv.getCount() != 12);
        // A refresh after page 2 rebuilds the list from page 1 with 10 rows, then dragging pages
        // on to 12 again.
        assertEquals(10, lv.getCount());
        assertEquals("消消乐大作战", ((AdInfo) lv.getItemAtPosition(0)).getTitle());
        waitFor(() -> dragUp(pull) && lv.getCount() == 12);
    }

    // Ad list inside a layout: AdListView pages to the last page, closing its header and spinner after each answer.
    @Test
    public void adListViewPagesInsideALayout() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdListView view = new AdListView(host, attrs("1"));
        // Set on the public field before the view is attached, so every request asks for 5 ads and
        // the list grows 6, 11, 12 rows over three pages.
        view.pageSize = 5;
        host.setContentView(view);
        PullToRefreshListView pull = view.findViewById(R.id.lvList);
        ListView lv = pull.getRefreshableView();
        // The pull header is the first child; a height of 0 means it was closed after the answer.
        View header = pull.getChildAt(0);
        pass(800);
        waitFor(() -> lv.getCount() == 6);
        assertEquals(0, header.getLayoutParams().height);
        waitFor(() -> dragUp(pull) && lv.getCount() == 11);
        // The footer spinner must be hidden again once a page has arrived.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.footer_load_pb).getVisibility());
        waitFor(() -> dragUp(pull) && lv.getCount() == 12);
        // Row 10 holds the single ad of the short third page (12 rows minus 11).
        assertEquals("日历提醒", ((AdInfo) lv.getItemAtPosition(10)).getTitle());
        waitFor(() -> dragUp(pull) && "没有更早了".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        // After the last page another drag shows no further toast.
        dragUp(pull);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // One list request per page and none for the drags past the end.
        assertEquals(3, lists());
        lv.setSelection(0);
        pass(100);
        pullDown(pull);
        // After the refresh the list counts 5 rows, one fewer than after the first load, and
        // paging then takes it to 10.
        waitFor(() -> lv.getCount() == 5);
        assertEquals(0, header.getLayoutParams().height);
        waitFor(() -> dragUp(pull) && lv.getCount() == 10);
    }

    // Carousel dots and tap; floating icon attributes, ads, placement, caption and long-press drag.
    @Test
    public void pagerOpensTappedAdAndFloatingIconFetchesAndDrags() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains what the activity setup queued, so the next check sees only what the
        // SuspensionView constructor posts.
        shadowOf(Looper.getMainLooper()).idle();
        SuspensionView sv = new SuspensionView(host, attrs("2")); // before the AdPager, so only its own work can be queued
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // nothing is left to hold the main looper
        AdPager pager = new AdPager(host, attrs("1"));
        host.setContentView(pager);
        // Starts the floating icon's ad fetch for category 1.
        sv.initData("1", false);
        pass(800);
        // Both fetches are done once the pager has added its single frame child and the icon has
        // its ad list.
        waitFor(() -> pager.getChildCount() == 1 && sv.adlist != null);
        ViewGroup frame = (ViewGroup) pager.getChildAt(0);
        ViewPager vp = (ViewPager) frame.getChildAt(0);
        // The dot row sits inside the frame's second child, one dot per ad, 10 here.
        ViewGroup dots = (ViewGroup) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
        assertEquals(10, dots.getChildCount());
        // Pager item 2 highlights dot 1, so pager items are one ahead of the dots.
        vp.setCurrentItem(2, false);
        assertEquals(R.drawable.icon_dian02, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // A DOWN and UP at the same point count as a tap on the current page and open that ad's
        // link.
        touch(vp, ACTION_DOWN, 50, 50);
        touch(vp, ACTION_UP, 50, 50);
        assertEquals("http://ad-server.example/page/weather", nextStarted().getDataString());

        // attrs("2") gives pid p2 and the app name.
        assertEquals("p2", sv.pid);
        assertEquals(APP, sv.appName);
        assertEquals("会员福利", sv.adlist.get(0).getTitle());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sv.getChildAt(0).getLayoutParams();
        int left = lp.leftMargin, x = left + 20, y = lp.topMargin + 20;
        // The icon starts at the right edge: its left margin is the screen width minus 240 pixels.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels - 240, left);
        ViewGroup column = (ViewGroup) sv.getChildAt(0);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) column.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals("标题", ((TextView) column.getChildAt(1)).getText().toString());
        // The moves are repeated inside waitFor because dragging only starts after the long press;
        // from then on a 30-pixel move shifts leftMargin by exactly 30.
        touch(sv, ACTION_DOWN, x, y);
        waitFor(() -> {
            touch(sv, ACTION_MOVE, x, y);
            touch(sv, ACTION_MOVE, x + 30, y + 30);
            return lp.leftMargin == left + 30;
        });
        touch(sv, ACTION_UP, x + 30, y + 30);
    }

    // Ad tap: web, APK download then install, notifications off, market or installed app.
    @Test
    public void adItemClickOpensWebDownloadsApkOrGoesToMarket() throws Exception {
        // Open way 1 opens the link in a VIEW intent.
        Common.adItemClick(app(), APP, ad("每日天气", "http://ad-server.example/page/weather", "1"));
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://ad-server.example/page/weather", web.getDataString());

        AdInfo apk = ad("消消乐大作战", "http://ad-server.example/files/xiaoxiaole.apk", "2");
        // An earlier download is deleted so the first tap has to download rather than install.
        File file = new File(Constant.DownloadPath + "消消乐大作战.apk");
        file.delete();
        Common.adItemClick(app(), APP, apk);
        assertEquals("即将下载[消消乐大作战]", ShadowToast.getTextOfLatestToast());
        // The tap only requests DownloadService; the test creates it and calls onStartCommand
        // itself to run the download.
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().get().onStartCommand(service, 0, 1);
        // Done once the file has bytes and the install screen has been requested.
        waitFor(() -> file.length() > 0 && shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + file.getPath(), install.getDataString());
        // A second tap with the file present installs at once and starts no service.
        Common.adItemClick(app(), APP, apk);
        assertEquals(install.getDataString(), nextStarted().getDataString());
        assertNull(shadowOf(app()).getNextStartedService());

        // With notifications off, the tap shows a dialog naming the app instead of downloading.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Common.adItemClick(app(), APP, ad("手机清理", "http://ad-server.example/files/cleaner.apk", "2"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().contains("[" + APP + "]"));
        assertNull(shadowOf(app()).getNextStartedService());

        AdInfo market = ad("记账助手", "http://ad-server.example/market?pkg=com.example.jizhang&fr=3", "3");
        // Open way 3 turns the pkg parameter into a market details link.
        Common.adItemClick(app(), APP, market);
        assertEquals("market://details?id=com.example.jizhang", nextStarted().getDataString());
        // With checkActivities(true), starting an intent no activity resolves throws, as when no
        // app store is installed; the tap must not crash.
        shadowOf(app()).checkActivities(true); // no app store: the tap does not crash
        Common.adItemClick(app(), APP, market);
        ComponentName jz = new ComponentName("com.example.jizhang", "com.example.jizhang.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once the package has a launcher activity, the tap opens the installed app instead of the
        // store.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(jz);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(jz, launcher);
        Common.adItemClick(app(), APP, market);
        assertEquals(jz, nextStarted().getComponent());
    }

    // The signed device report reaches the ad server.
    @Test
    public void clientReportIsPostedSignedAndStored() throws Exception {
        List<Message> answers = new ArrayList<>();
        // The handler runs on the main looper; each message is copied because the original is
        // recycled after dispatch.
        RequestHelper.rpt(app(), new Handler(Looper.getMainLooper(), m -> answers.add(Message.obtain(m))), 0, 0, "p7");
        waitFor(() -> !answers.isEmpty());
        // "000" is the success result code, as in openWayComesFromTheLink.
        assertTrue(answers.get(0).obj.toString().contains("\"000\""));
        // The form StubServer kept must carry the pid, client type 1, device model, a client id
        // and a sign over SIGNED plus the timestamp that was sent.
        Map<String, String> r = StubServer.adReports().get(0);
        assertEquals("p7", r.get("pid"));
        assertEquals("1", r.get("client_type"));
        assertEquals(Build.MODEL, r.get("model"));
        assertFalse(r.get("client_id").isEmpty());
        assertEquals(md5(SIGNED + r.get("timestamp")), r.get("sign"));
    }

    // Open way from the link: .apk is 2, pkg= with &fr=3 is 3, anything else 1; a failed answer gives null.
    @Test
    public void openWayComesFromTheLink() {
        // Links ending in .apk, pkg=p&fr=3, pkg=p&fr=2 and a plain page give ways 2, 3, 1, 1, so
        // fr=2 does not count as market.
        String json = "{\"result_code\":\"000\",\"data\":[" + item("a.apk") + "," + item("m?pkg=p&fr=3") + ","
                + item("m?pkg=p&fr=2") + "," + item("page") + "]}";
        List<AdInfo> ads = JsonDataHandle.handleAdData(json);
        String ways = "";
        for (AdInfo ad : ads) {
            ways += ad.getOpenWay();
        }
        assertEquals("2311", ways);
        // A non-000 result code such as 101 gives null, not an empty list.
        assertNull(JsonDataHandle.handleAdData("{\"result_code\":\"101\",\"result_desc\":\"签名错误\"}"));
    }

    // Sign is MD5 over uid, upwd, timestamp and, only when needed, token_id, in that order.
    @Test
    public void requestsAreSignedOverFixedOrderWithTokenOnlyWhenNeeded() throws Exception {
        // The saved token is read back only when a request asks for it.
        MyPreference.getInstance(app()).saveTokenId("T42");
        Map<String, String> plain = RequestHelper.getBaseParams(app(), false);
        String ts = plain.get("timestamp");
        assertTrue(ts.matches("\\d{14}"));
        // Without a token the map holds only timestamp and sign.
        assertEquals(2, plain.size());
        assertEquals(md5(SIGNED + ts), plain.get("sign"));
        Map<String, String> tk = RequestHelper.getBaseParams(app(), true);
        assertEquals("T42", tk.get("token_id"));
        // The token is appended as &token_id=T42 after the timestamp before hashing.
        assertEquals(md5(SIGNED + tk.get("timestamp") + "&token_id=T42"), tk.get("sign"));
    }

    /**
     * Builds the splash with host package and class, category and ext_params, and returns once it
     * shows its ad or is finishing.
     */
    private static AdSplashActivity splash(String category) throws Exception {
        Intent i = new Intent(app(), AdSplashActivity.class).putExtra("package_name", app().getPackageName())
                .putExtra("class_name", MainActivity.class.getName()).putExtra("category_id", category)
                .putExtra("ext_params", "x=1");
        AdSplashActivity a = Robolectric.buildActivity(AdSplashActivity.class, i).setup().get();
        // Lets the looper's delayed startup work run before waiting on the network answer.
        pass(800);
        View ad = a.findViewById(R.id.flAd);
        waitFor(() -> ad.getVisibility() == View.VISIBLE || a.isFinishing());
        return a;
    }

    private static long lists() {
        // Counts the ad list requests StubServer has seen, matched by path suffix.
        return StubServer.requests().stream().filter(r -> r.endsWith("/api/tj/list")).count();
    }

    private static void pass(long ms) {
        // Advances the main looper clock by ms and runs the tasks due in that span; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // x and y are relative to v; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A downward drag from y 10 to 300 in two moves.
     */
    private static void pullDown(View v) {
        touch(v, ACTION_DOWN, 10, 10);
        touch(v, ACTION_MOVE, 10, 100);
        touch(v, ACTION_MOVE, 10, 300);
        touch(v, ACTION_UP, 10, 300);
    }

    private static boolean dragUp(View v) {
        // Trace: DOWN at 400, MOVE at 300, 200 and 100, UP at 0, with 500 ms of looper time after
        // each. It returns true so it can sit inside a waitFor condition.
        for (int y = 400, a = ACTION_DOWN; y >= 0; y -= 100, a = y > 0 ? ACTION_MOVE : ACTION_UP) {
            touch(v, a, 10, y);
            pass(500);
        }
        return true;
    }

    private static AttributeSet attrs(String category) {
        // pid is "p" plus the category, so attrs("2") gives p2 as the pager test expects.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.pid, "p" + category)
                .addAttribute(R.attr.category_id, category).addAttribute(R.attr.app_name, APP).build();
    }

    private static AdInfo ad(String title, String url, String way) {
        AdInfo ad = new AdInfo();
        ad.setTitle(title);
        ad.setLinkUrl(url);
        ad.setOpenWay(way);
        return ad;
    }

    private static String item(String path) {
        // Only the url differs between items, so the open way depends on the link alone.
        return "{\"tj_id\":\"1\",\"title\":\"t\",\"big_image\":\"i.png\",\"seq_no\":1,\"url\":\"http://ad-server.example/"
                + path + "\"}";
    }

    private static String md5(String s) throws Exception {
        // BigInteger(1, ...) reads the digest as positive and %032x keeps leading zeros, giving 32
        // lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
