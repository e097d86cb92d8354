/*
 * Picks which ad to show for a named ad position from the ad configuration held by DataSaveUtils,
 * and routes it to caller callbacks. checkAndShowAd stores the handler in a static field and
 * checks that isAdType returns 6 and that isAdShow is true. handleCodeAd then collects the entries
 * that match the position and the device channel through getADcode, rotates through them with a
 * stored counter, and dispatches on the ips value. Lookup helpers scan the same nested Nads lists
 * to return an ad number or an app id, and getADDescription builds log labels. A separate set of
 * methods reads an APP_CHANNEL manifest meta-data value and tests it for substrings.
 */
package com.fensazo.retailmsg.adset;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.gtdev5.geetolsdk.mylibrary.beans.Nads;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.retailmsg.Utils.VIVOUtils;
import com.fensazo.retailmsg.application.MsgApplication;

import java.util.ArrayList;
import java.util.List;

public class GtSwitchAdUtils {
    /**
     * Holds the handler from the most recent checkAndShowAd call. Every dispatch reads this shared
     * field, so a later call replaces the callbacks used by any earlier one.
     */
    private static AdHandler adHandler;
    private static final String APP_CHANNEL_NAME="APP_CHANNEL";
    private static final String APP_CHANNEL="";

    /**
     * Callbacks for the outcome of checkAndShowAd. There is one callback for each supported ips
     * value (1 to 4, in declaration order), and handleDefaultAd covers every case where no ad is
     * dispatched.
     */
    public interface AdHandler {
        void handleToutiaoAd(Nads ad);
        void handleYoulianghuiAd(Nads ad);
        void handleZiyingAd(Nads ad);
        void handleKsAd(Nads ad);
        void handleDefaultAd();
    }
    /**
     * The handler is stored before any check, so the early fallbacks also reach it through
     * handleDefaultAd.
     */
    public static void checkAndShowAd(String adCodePosition, AdHandler handler) {
        adHandler = handler;
        int adType = isAdType();
        // Only type 6 continues. isAdType returns either 6 or 0, so 0 goes to the default
        // callback.
        if (adType != 6) {
            handleDefaultAd();
            return;
        }
        if (!isAdShow(adCodePosition)) {
            handleDefaultAd();
            return;
        }
        handleCodeAd(adCodePosition);
    }
    /**
     * Round-robin selection over the ads that match this position. The counter is stored under the
     * position string itself, so each position rotates independently of the others.
     */
    private static void handleCodeAd(String adCodePosition) {
        try {
            List<Nads> adList = getADcode(adCodePosition);
            if (adList.size() > 0) {
                // When nothing is stored yet, the default is the list size, so the first pick is
                // index 0. For example, with 3 ads the reads are 3, 4 and 5, giving indices 0, 1
                // and 2, and then 6 wraps back to 0. If the list length changes between calls, the
                // modulo still picks an index from the current list.
                int currentIndex = SpUtils.getInstance().getInt(adCodePosition, adList.size());
                int adToShowIndex = currentIndex % adList.size();
                SpUtils.getInstance().putInt(adCodePosition, currentIndex + 1); // 更新展示计数
                Nads adToShow = adList.get(adToShowIndex);
                Log.e("Tagad",getADDescription(adToShow.getIps(),adToShow.getType())+"显示");

                // For ips 1 to 4, a missing handler means nothing happens. Any other ips value
                // goes to handleDefaultAd, which also does nothing without a handler.
                if (adToShow.getIps() == 1 && adHandler != null) {
                    adHandler.handleToutiaoAd(adToShow);
                } else if (adToShow.getIps() == 2 && adHandler != null) {
                    adHandler.handleYoulianghuiAd(adToShow);
                } else if (adToShow.getIps() == 3 && adHandler != null) {
                    adHandler.handleZiyingAd(adToShow);
                } else if (adToShow.getIps() == 4 && adHandler != null) {
                    adHandler.handleKsAd(adToShow);
                } else {
                    handleDefaultAd();
                }
            } else {
                handleDefaultAd();
            }
        } catch (Exception e) {
            SpUtils.getInstance().putInt(adCodePosition, 0);
            handleDefaultAd();
        }
    }
    /**
     * Does nothing when no handler has been registered.
     */
    private static void handleDefaultAd() {
        if (adHandler != null) {
            adHandler.handleDefaultAd();
        }
    }
    /**
     * Returns true only when the global ad list is non-empty, isAdType is not 0, and at least one
     * entry matches the position for this device's channel. Any exception, such as missing update
     * data, yields false.
     */
    public static boolean isAdShow(String adCodePosition) {
        try {
            if (DataSaveUtils.getInstance().getUpdate().getNads().size() > 0) {
                //隐藏
                if(isAdType() == 0)return false;
                // 广告补位
                List<Nads> list = getADcode(adCodePosition);
                return list != null && list.size() != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Derives the label from the VIVOUtils device checks, tested in a fixed order so the first
     * match wins. It is recomputed and logged on every call, and ad entries' channel strings are
     * matched against it with contains.
     */
    public static String getAppChannel() {
        String channel;
        if (VIVOUtils.isVIVOChannel(MsgApplication.getInstance())) {
            channel = "vivo";
        } else if (VIVOUtils.isOPPOChannel(MsgApplication.getInstance())) {
            channel = "oppo";
        } else if (VIVOUtils.isHUAWEIChannel(MsgApplication.getInstance())) {
            channel = "华为";
        } else if (VIVOUtils.isXIAOMIChannel(MsgApplication.getInstance())) {
            channel = "小米";
        } else if (VIVOUtils.isRongYaoChannel(MsgApplication.getInstance())) {
            channel = "荣耀";
        } else {
            channel = "通用";
        }
        Log.e("TAGxx","手机品牌为--->>>"+channel);
        return channel;
    }
    /**
     * Returns 6 when TTBannerAdUtil.isAdSwtOpen() is true and 0 otherwise. checkAndShowAd compares
     * the result against 6 and isAdShow compares it against 0.
     */
    public static int isAdType() {
        if (TTBannerAdUtil.isAdSwtOpen()) return 6;
        else return 0;
    }

    /**
     * Looks up a switch entry by its val2 string and returns that entry's val1, with the first
     * match winning. Empty input, no update data or no match return 0.
     */
    public static int isSwtVal2Open(String val2) {
        if (TextUtils.isEmpty(val2)) return 0;
        Log.e("=======", "isSwtOpen: " + val2);
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();

        if (update != null && update.getSwt() != null) {
            for (Swt swt : update.getSwt()) {
                if (swt.getVal2().equals(val2)) {
                    return swt.getVal1();
                }
            }
        }

        return 0;
    }

    /**
     * Collects every entry, across all inner lists, whose channel contains this device's channel
     * label and whose code equals the position exactly. The order follows the nested lists, and
     * handleCodeAd rotates through that order.
     */
    public static List<Nads> getADcode(String adCodePosition){
        List<Nads> nadsList = new ArrayList<>();
        try {
            for (int i = 0; i < DataSaveUtils.getInstance().getUpdate().getNads().size(); i++) {
                List<Nads> nads = DataSaveUtils.getInstance().getUpdate().getNads().get(i);
                for (int x=0;x<nads.size();x++){
                    Nads ad=nads.get(x);
                    String channel=ad.getChannel();
                    String code=ad.getCode();
                    if (channel.contains(getAppChannel())&&code.equals(adCodePosition)){
                           nadsList.add(ad);
                   }
                }
            }
            Log.e("TagAd", "成功找到 " +adCodePosition + " 匹配的广告信息，数据长度为: " + nadsList.size());
            return  nadsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  nadsList;
    }

    /**
     * Returns the number of the first entry that matches ips, type and the device channel. It
     * returns an empty string when nothing matches or the lookup fails.
     */
    public static String getADcode(int ips, int type) {
        try {
            String result = null;
            for (int i = 0; i < DataSaveUtils.getInstance().getUpdate().getNads().size(); i++) {
                List<Nads> nads = DataSaveUtils.getInstance().getUpdate().getNads().get(i);
                for (int j = 0; j < nads.size(); j++) {
                    Nads ad = nads.get(j);
                    int iips = ad.getIps();
                    int itype = ad.getType();
                    String channel = ad.getChannel();
                    if (iips == ips && itype == type && channel.contains(getAppChannel())) {
                        // If getNumber returns null, the result stays null and the search
                        // continues to later entries.
                        result = ad.getNumber();
                        break; // 终止内层循环
                    }
                }
                if (result != null) {
                    break; // 已经找到，终止外层循环
                }
            }
            if (result != null) {
                Log.e("TagAd", "成功找到 " + getADDescription(ips, type) + " 匹配的广告信息，广告id为: " + result);
            } else {
                Log.e("TagAd", "未找到 " + getADDescription(ips, type) + " 匹配的广告信息");
                return "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Builds a log label from the device channel, the ips name and the type name, joined by " 的 ".
     * An ips outside 1–4 or a type outside 1–7 prints to stderr and returns an empty string, so
     * ips 2 with type 9 gives "".
     */
    public static String getADDescription(int ips, int type) {
        String ipsDescription;

            switch (ips) {
                case 1:
                    ipsDescription = "穿山甲";
                    break;
                case 2:
                    ipsDescription = "优量汇";
                    break;
                case 3:
                    ipsDescription = "自营";
                    break;
                case 4:
                    ipsDescription = "快手";
                    break;
                default:
                    System.err.println("不支持的 ips 值: " + ips);
                    return "";
            }


        String typeDescription;

            switch (type) {
                case 1:
                    typeDescription = "开屏";
                    break;
                case 2:
                    typeDescription = "横幅";
                    break;
                case 3:
                    typeDescription = "插屏";
                    break;
                case 4:
                    typeDescription = "激励视频";
                    break;
                case 5:
                    typeDescription = "全屏视频广告";
                    break;
                case 6:
                    typeDescription = "draw 信息流";
                    break;
                case 7:
                    typeDescription = "新插屏广告";
                    break;
                default:
                    System.err.println("不支持的 type 值: " + type);
                    return "";

            }

        return getAppChannel()+" 的 " + ipsDescription + " 的 " + typeDescription;
    }

    /**
     * Reads the APP_CHANNEL manifest meta-data and reports whether its lowercase form contains the
     * substring in the check. A null application, a missing value or any exception leaves the
     * result false. The four methods below follow the same steps with a different substring.
     */
    public static boolean isVIVOChannel(Application application) {
        boolean isTrue = false;
        if (application != null) {
            try {
                String appChannelName = getChannelValue(application,APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(appChannelName)) appChannelName = APP_CHANNEL;
                if (!TextUtils.isEmpty(appChannelName)) {
                    isTrue = appChannelName.toLowerCase().contains("vivo");
                    Log.i("VIVOUtils", "channel is：" + appChannelName);
                }
            } catch (Exception e) {

            }
        }
        return isTrue;
    }
    public static boolean isOPPOChannel(Application application) {
        boolean isTrue = false;
        if (application != null) {
            try {
                String appChannelName = getChannelValue(application,APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(appChannelName)) appChannelName = APP_CHANNEL;
                if (!TextUtils.isEmpty(appChannelName)) {
                    isTrue = appChannelName.toLowerCase().contains("oppo");
                    Log.i("VIVOUtils", "channel is：" + appChannelName);
                }
            } catch (Exception e) {

            }
        }
        return isTrue;
    }
    public static boolean isHWChannel(Application application) {
        boolean isTrue = false;
        if (application != null) {
            try {
                String appChannelName = getChannelValue(application,APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(appChannelName)) appChannelName = APP_CHANNEL;
                if (!TextUtils.isEmpty(appChannelName)) {
                    isTrue = appChannelName.toLowerCase().contains("hw");
                    Log.i("VIVOUtils", "channel is：" + appChannelName);
                }
            } catch (Exception e) {

            }
        }
        return isTrue;
    }

    public static boolean isXiaoMiChannel(Application application) {
        boolean isTrue = false;
        if (application != null) {
            try {
                String appChannelName = getChannelValue(application,APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(appChannelName)) appChannelName = APP_CHANNEL;
                if (!TextUtils.isEmpty(appChannelName)) {
                    isTrue = appChannelName.toLowerCase().contains("xiaomi");
                    Log.i("VIVOUtils", "channel is：" + appChannelName);
                }
            } catch (Exception e) {

            }
        }
        return isTrue;
    }
    public static boolean isRONGYAOChannel(Application application) {
        boolean isTrue = false;
        if (application != null) {
            try {
                String appChannelName = getChannelValue(application,APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(appChannelName)) appChannelName = APP_CHANNEL;
                if (!TextUtils.isEmpty(appChannelName)) {
                    isTrue = appChannelName.toLowerCase().contains("rongyao");
                    Log.i("VIVOUtils", "channel is：" + appChannelName);
                }
            } catch (Exception e) {

            }
        }
        return isTrue;
    }


    /**
     * Reads a string from this package's manifest meta-data, where a missing key gives null. A
     * missing meta-data bundle or any lookup failure is caught and returns an empty string.
     */
    private static String getChannelValue(Application application, String channelName) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString(channelName);
            }
        } catch (Exception e) {}
        return "";
    }



    /**
     *
     * @param ips 穿山甲1 优量汇2 自营 3 快手4
     */
    public static String getAppId(int ips) {
        try {
            String result = null;
            for (int i = 0; i < DataSaveUtils.getInstance().getUpdate().getNads().size(); i++) {
                List<Nads> nads = DataSaveUtils.getInstance().getUpdate().getNads().get(i);
                for (int j = 0; j < nads.size(); j++) {
                    Nads ad = nads.get(j);
                    int iips = ad.getIps();
                    // Logged for each entry visited, so the log shows every ips value scanned up
                    // to the first match.
                    Log.e("TagAd", "getAppId: " + iips);
                    String channel = ad.getChannel();
                    if (iips == ips && channel.contains(getAppChannel())) {
                        result = ad.getDesc();
                        break; // 终止内层循环
                    }
                }
                if (result != null) {
                    break; // 已经找到，终止外层循环
                }
            }
            if (result != null) {
                // Type 1 is passed only so that getADDescription can form a label.
                Log.e("TagAd", "成功找到 " + getADDescription(ips, 1) + " 匹配的广告信息，广告应用id为: " + result);
            } else {
                Log.e("TagAd", "未找到 匹配的广告应用id");
                if (ips == 1) {
                     return AdCode.getAdAppId();
                } else if(ips == 4){
                    return AdCode.getKSAdAppId();
                }
                return "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (ips == 1) {
                return AdCode.getAdAppId();
            } else if(ips == 4){
                return AdCode.getKSAdAppId();
            }
        }
        return "";
    }

}
