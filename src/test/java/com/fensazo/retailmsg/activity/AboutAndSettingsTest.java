/*
 * Checks the About and Settings screens against StubServer. Most tests first run refreshConfig,
 * which fixes a device id, optionally makes that device paid on the server, and waits for the
 * app's own config call to succeed. The screens then show fresh server data; tests compare texts,
 * drawables, visibility and started intents. Database rows and preferences are seeded before
 * Settings is built, since it reads them when it is created.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.adset.TTAdManagerHolder;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDao;
import com.fensazo.retailmsg.model.dao.RefuseComeTime;
import com.fensazo.retailmsg.model.dao.RepeatMode;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class AboutAndSettingsTest extends AppTestCase {

    /** The app's own config refresh (postUpdate), after the server made this device paid when count > 0. */
    protected static void refreshConfig(int vipCount, String vipTime) throws InterruptedException {
        // The same device id is used for the server's VIP record and for the config request, so
        // the VIP status reaches this device.
        DeviceUtils.putSpDeviceId("dev-t5");
        if (vipCount > 0) StubServer.setVip("dev-t5", vipCount, vipTime);
        // A one-element array lets the anonymous callback set the flag that waitFor polls.
        boolean[] done = {false};
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            public void onRequestBefore() {}
            public void onFailure(Request request, Exception e) {}
            public void onSuccess(Response response, UpdateBean bean) {
                done[0] = true;
            }
            public void onError(Response response, int code, Exception e) {}
        });
        // Only onSuccess sets the flag, so a failed request ends in waitFor's 10-second
        // AssertionError.
        waitFor(() -> done[0]);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // About: plan label from the server's VIP count, version, update check (latest, newer, offline).
    @Test
    public void aboutShowsPlanVersionAndChecksForUpdates() throws Exception {
        refreshConfig(3, "2099-12-31 23:59:59");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A VIP count of 3 gives this plan label.
        assertEquals("年度会员", text(about, R.id.pay));
        assertEquals("当前版本：V1.0", text(about, R.id.version));
        about.findViewById(R.id.update).performClick();
        // While the server has no newer version, the check shows the latest-version toast.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.setLatestVersion(2, "1.1.0");
        about.findViewById(R.id.update).performClick();
        // With a newer version on the server, the check opens the download dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GTDownloadApkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubServer.stop();
        // With the server down, the check ends in the network failure toast.
        about.findViewById(R.id.update).performClick();
        waitFor(() -> "检测更新失败，请检查网络状态是否良好".equals(ShadowToast.getTextOfLatestToast()));
    }

    // About: the recommendation switch is saved and handed to the Toutiao SDK's personalisation flag.
    @Test
    public void recommendationSwitchIsSavedAndPassedToAdSdk() throws Exception {
        refreshConfig(0, "");
        // The ad SDK is set up first so the switch has an ad manager to pass its flag to.
        TTAdManagerHolder.init(app());
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ImageView sw = about.findViewById(R.id.iv_recommend);
        // The first click turns the switch off: stored false, personal ads type "0" and the off
        // icon.
        sw.performClick();
        assertFalse(SpUtils.getInstance().getBoolean("is_agreement_recommend", true));
        assertEquals("0", TTAdSdk.getAdManager().getPersonalAdsType());
        assertEquals(R.mipmap.button_guan, shadowOf(sw.getDrawable()).getCreatedFromResId());
        // A second click turns it back on and sets type "1".
        sw.performClick();
        assertTrue(SpUtils.getInstance().getBoolean("is_agreement_recommend", false));
        assertEquals("1", TTAdSdk.getAdManager().getPersonalAdsType());
    }

    // Settings: chosen templates, refuse window, repeat mode, masked phone and VIP expiry.
    @Test
    public void settingsShowChoicesLoginAndExpiry() throws Exception {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.strOpToOp("android:manage_external_storage"), android.os.Process.myUid(),
                app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Only the "come" template is inserted, so the outgoing message row shows the unset text.
        DBUtil.getCurrentTemplateDao().insert(new CurrentTemplateDao(null, "come", "您好，刚才是我来电"));
        DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "start", "22:00"));
        DBUtil.getRefuseComeTimeDao().insert(new RefuseComeTime(null, "end", "08:00"));
        DBUtil.initDb(GreenDaoContext.getInstance()).getRepeatModeDao().insert(new RepeatMode(1L, "一天内发送一次"));
        SpUtils.getInstance().putBoolean("user_name", true);
        // With the login flag true the phone shows its first 3 and last 4 digits: 13812345678
        // becomes 138****5678.
        SpUtils.getInstance().putString("phone_number", "13812345678");
        refreshConfig(1, "2099-06-30 12:00:00");
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("您好，刚才是我来电", text(s, R.id.settingcomemsg_tv));
        assertEquals("未设置", text(s, R.id.settingoutmsg_tv));
        assertEquals("22:00到08:00", text(s, R.id.settingrefusetime_tv));
        assertEquals("一天内发送一次", text(s, R.id.settingrepeat_tv));
        assertEquals("138****5678", text(s, R.id.pcn_login_status_tv));
        // Only the date part of the VIP expiry is shown.
        assertEquals("到期时间：2099-06-30", text(s, R.id.daoqishijian));
        // With the flag false, a new Settings shows the login prompt and hides the expiry.
        SpUtils.getInstance().putBoolean("user_name", false);
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("登录/注册", text(s, R.id.pcn_login_status_tv));
        assertEquals(View.GONE, s.findViewById(R.id.daoqishijian).getVisibility());
    }

    // Settings: the share row shows with its switch open and a share URL, and shares that URL; closed switch hides it.
    @Test
    public void settingsShareRowFollowsItsSwitch() throws Exception {
        refreshConfig(0, "");
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = s.findViewById(R.id.one_click_sharing);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The share row starts a chooser whose EXTRA_INTENT is the SEND intent with the configured
        // share URL.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(DataSaveUtils.getInstance().getUpdate().getShare_url(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Closing that switch on the server and refreshing the config hides the row.
        StubServer.setSwt("S2380813", 0);
        refreshConfig(0, "");
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.one_click_sharing).getVisibility());
    }

    // Settings: agreement rows open BrowserUsActivity with their page; customer service shows its dialog.
    @Test
    public void settingsOpenAgreementPagesAndCustomerService() {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each agreement row opens BrowserUsActivity with a name and a URL extra.
        s.findViewById(R.id.yhxy).performClick();
        Intent page = nextStarted();
        assertEquals(BrowserUsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("name"));
        assertTrue(page.getStringExtra("URL").startsWith("http://"));
        s.findViewById(R.id.yszc).performClick();
        page = nextStarted();
        assertEquals("隐私政策", page.getStringExtra("name"));
        assertTrue(page.getStringExtra("URL").contains("appname="));
        // The customer service row opens a dialog at once.
        s.findViewById(R.id.kefu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("联系客服", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title)).getText());
    }
}
