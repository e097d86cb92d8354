/*
 * Robolectric tests for several small screens: the in-app browser, mass SMS, sharing and help.
 * Each test builds an activity with Robolectric, drives its views with clicks or direct method
 * calls, then checks loaded URLs, started intents, dialogs, toasts, stored preferences or
 * stub-server requests. The application, waitFor polling and the queue of started intents read by
 * nextStarted come from AppTestCase. The share test replaces the activity's private WeChat API
 * field with a recording proxy, so its order matters: wait for the screen to fill, install the
 * proxy, then call imageShare.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import stubserver.StubServer;

public class SmallScreensTest extends AppTestCase {

    /**
     * Reads the URL last passed to the activity's b_webView, as recorded by Robolectric's WebView
     * shadow.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.b_webView)).getLastLoadedUrl();
    }

    // Browser: the given URL is loaded, else the local conceal page.
    @Test
    public void browserLoadsGivenUrlOrLocalPage() throws Exception {
        Intent i = new Intent(app(), BrowserUsActivity.class).putExtra("URL", "http://docs.example/a.html").putExtra("name", "用户协议");
        Activity b = Robolectric.buildActivity(BrowserUsActivity.class, i).setup().get();
        assertEquals("http://docs.example/a.html", loaded(b));
        assertEquals("用户协议", ((TextView) b.findViewById(R.id.b_title_tv)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.title_right).getVisibility());
        // Built with no intent extras, so there is neither a URL nor a name, and the activity
        // falls back to the bundled asset page.
        b = Robolectric.buildActivity(BrowserUsActivity.class).setup().get();
        assertEquals("file:///android_asset/conceal.html", loaded(b));
        // Opening and closing the asset shows that conceal.html really exists in the app's assets,
        // because open throws and fails the test if it is missing.
        app().getAssets().open("conceal.html").close();
    }

    // Browser: the privacy page offers withdrawing consent only after consent; confirming clears the flag.
    @Test
    public void privacyPageWithdrawsConsent() throws Exception {
        Intent i = new Intent(app(), BrowserUsActivity.class).putExtra("URL", "http://docs.example/p.html").putExtra("name", "隐私政策");
        Activity b = Robolectric.buildActivity(BrowserUsActivity.class, i).setup().get();
        // This uses the same privacy-page intent, but no consent has been stored yet, so the
        // withdraw button stays hidden.
        assertEquals(View.GONE, b.findViewById(R.id.title_right).getVisibility());
        // Consent is read when the activity is built, so the flag has to be set before the second
        // build for the button to appear.
        SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", true);
        b = Robolectric.buildActivity(BrowserUsActivity.class, i).setup().get();
        View withdraw = b.findViewById(R.id.title_right);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        withdraw.performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The activity finishes after the confirm button is pressed, possibly later rather than at
        // once, which is why waitFor is used instead of an immediate check.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(b::isFinishing);
        // With a default of true, this assertion passes only if the key was stored as false, not
        // if it was merely removed.
        assertFalse(SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT", true));
    }

    // Mass message: the text goes to the SMS app as its body; empty text opens nothing.
    @Test
    public void massMessageOpensSmsAppWithText() {
        Activity m = Robolectric.buildActivity(MassActivity.class).setup().get();
        // Sending with the text field still empty must start nothing, so nextStarted yields null.
        m.findViewById(R.id.mass_fasong).performClick();
        assertNull(nextStarted());
        ((EditText) m.findViewById(R.id.mass_neirong)).setText("新品到店，欢迎光临");
        m.findViewById(R.id.mass_fasong).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // ACTION_SENDTO with the smsto scheme targets SMS apps, and the text travels in the
        // sms_body extra rather than in the URI.
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("新品到店，欢迎光临", sms.getStringExtra("sms_body"));
    }

    // Share: share info from the server fills text and picture; imageShare sends the file to WeChat, missing file → toast.
    @Test
    public void shareScreenFillsOfferAndSharesImage() throws Exception {
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView vip = s.findViewById(R.id.vip);
        ImageView pic = s.findViewById(R.id.pic);
        // The share info and the picture arrive from the stub server asynchronously, so both must
        // be in place before anything is checked.
        waitFor(() -> vip.getText().length() > 0 && pic.getDrawable() != null);
        assertEquals("把图片邀请群发给10个好友，将有机会获得7天会员", vip.getText().toString());
        // The stub server logs requested paths, so this shows the picture URL was actually
        // fetched.
        assertTrue(StubServer.requests().contains("ad-server.example/files/share_2380.png"));
        // The real API object is read first so the proxy can forward every call to it after
        // recording the request.
        Field f = ShareActivity.class.getDeclaredField("wxApi");
        f.setAccessible(true);
        IWXAPI wx = (IWXAPI) f.get(s);
        BaseReq[] sent = {null};
        // This dynamic proxy over IWXAPI captures the argument of sendReq, then invokes the same
        // method on the original object, so the activity still behaves as before.
        f.set(s, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent[0] = (BaseReq) args[0];
            return m.invoke(wx, args);
        }));
        // The path points to a file that does not exist, so imageShare must show a toast and never
        // reach sendReq, leaving sent[0] null.
        s.imageShare(new File(app().getCacheDir(), "none.png").getPath(), 0);
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        assertNull(sent[0]);
        File png = new File(app().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // This writes a real 20x20 PNG, so a thumbnail can be made from it and the thumbData
            // check below has bytes to find.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scene argument 0 ends up as WXSceneSession, as the next assertion checks.
        s.imageShare(png.getPath(), 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(png.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(req.message.thumbData.length > 0);
    }

    // Help: the home tile opens the help screen.
    @Test
    public void helpOpensFromHomeTile() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.help).performClick();
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is built from the very intent the home tile started, which ties the two
        // halves of the test together.
        Activity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        h.findViewById(R.id.help_back_icon).performClick();
        // The back icon finishes the activity during the click itself, so no waiting is needed.
        assertTrue(h.isFinishing());
    }
}
