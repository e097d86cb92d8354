/*
 * Checks how the ad utilities read a cached config: which entry each ad position shows in turn,
 * which entries match this build's channel, and when a switch reads as open or closed. The config
 * helper saves a fake update response holding switch and ad entries. show records each handler
 * call as a letter plus the ad's number, so a whole sequence fits in one string.
 */
package com.fensazo.retailmsg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensazo.retailmsg.AppTestCase;
import com.fensazo.retailmsg.Utils.VIVOUtils;
import com.fensazo.retailmsg.adset.GtSwitchAdUtils;
import com.gtdev5.geetolsdk.mylibrary.beans.Nads;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import org.junit.Test;

/** Ad rotation and channel match, and the channel switches. */
public class AdRulesTest extends AppTestCase {

    /**
     * Saves the JSON as the cached update. swts are joined into the swt array and nads goes into
     * the nads array as given, so an empty string gives an empty list.
     */
    private static void config(String nads, String... swts) {
        DataSaveUtils.getInstance().saveUpdate("{\"issucc\":true,\"swt\":[" + String.join(",", swts) + "],\"nads\":[" + nads + "]}");
    }

    /**
     * A switch entry in which only val1 varies; val2 is always empty.
     */
    private static String swt(String code, int val1) {
        return "{\"code\":\"" + code + "\",\"val1\":" + val1 + ",\"val2\":\"\"}";
    }

    private static String ad(int ips, String channel, String code, String number) {
        return "{\"ips\":" + ips + ",\"type\":1,\"channel\":\"" + channel + "\",\"code\":\"" + code + "\",\"number\":\"" + number + "\"}";
    }

    /**
     * Letters: T is handleToutiaoAd, Y handleYoulianghuiAd, Z handleZiyingAd, K handleKsAd and D
     * the default when no entry is shown.
     */
    private static String show(String... positions) {
        StringBuilder seen = new StringBuilder();
        GtSwitchAdUtils.AdHandler h = new GtSwitchAdUtils.AdHandler() {
            public void handleToutiaoAd(Nads ad) { seen.append('T').append(ad.getNumber()); }
            public void handleYoulianghuiAd(Nads ad) { seen.append('Y').append(ad.getNumber()); }
            public void handleZiyingAd(Nads ad) { seen.append('Z').append(ad.getNumber()); }
            public void handleKsAd(Nads ad) { seen.append('K').append(ad.getNumber()); }
            public void handleDefaultAd() { seen.append('D'); }
        };
        for (String p : positions) GtSwitchAdUtils.checkAndShowAd(p, h);
        return seen.toString();
    }

    // Each position rotates through its entries with its own counter; entries match when their channel text contains this build's ("vivo").
    @Test
    public void rotationPerPositionAndChannelMatch() {
        // Two groups are configured. On this vivo build only entries 1 and 3 can show for 开屏,
        // since entry 2 lists only oppo.
        config("[" + ad(1, "oppo,vivo", "开屏", "1") + "," + ad(3, "oppo", "开屏", "2") + "],["
                + ad(4, "vivo", "开屏", "3") + "," + ad(2, "vivo", "插屏", "4") + "]", swt("S2384318", 1));
        // Traced: 开屏 alternates entry 1 (ips 1, T) and entry 3 (ips 4, K) as T1, K3, T1, K3. 插屏
        // keeps its own counter, so its one entry gives Y4. 横幅 has no entry and gives D.
        assertEquals("T1K3T1Y4K3D", show("开屏", "开屏", "开屏", "插屏", "开屏", "横幅"));
        assertEquals("3", GtSwitchAdUtils.getADcode(4, 1));
        // The only ips 3 entry is oppo-only, so no code is returned for it.
        assertEquals("", GtSwitchAdUtils.getADcode(3, 1));
        // With S2384318 at 0 the vivo entry is not shown and the default handler runs.
        config("[" + ad(1, "vivo", "开屏", "1") + "]", swt("S2384318", 0));
        assertEquals("D", show("开屏"));
        assertFalse(GtSwitchAdUtils.isAdShow("开屏"));
    }

    // A switch is open only with val1 == 1, the first entry of a code decides, a missing code or config is closed.
    @Test
    public void vivoUtilsSwitches() {
        // Nothing is cached yet, so the switch reads closed.
        assertFalse(VIVOUtils.isAdShow());
        config("", swt("S2384318", 1), swt("S2384319", 2), swt("S2387321", 1), swt("S2387322", 0), swt("S2387322", 1),
                swt("S2383415", 1));
        assertTrue(VIVOUtils.isAdShow());
        assertFalse(VIVOUtils.isOPPOAdShow());
        assertTrue(VIVOUtils.isHUAWEIAdShow());
        assertFalse(VIVOUtils.isXIAOMIAdShow());
        assertFalse(VIVOUtils.isRONGYAOAdShow());
        assertTrue(VIVOUtils.isPayNeedLogin());
        assertTrue(VIVOUtils.isVIVOChannel(app()) && !VIVOUtils.isOPPOChannel(app()) && !VIVOUtils.isHUAWEIChannel(app()));
        assertEquals(6, GtSwitchAdUtils.isAdType());
    }
}
