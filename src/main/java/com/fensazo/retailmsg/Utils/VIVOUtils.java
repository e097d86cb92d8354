/*
 * Answers two kinds of yes/no questions: which distribution channel the build carries, and whether
 * a server-side switch is on. The five channel checks each read the APP_CHANNEL manifest meta-data
 * through getChannelValue. When that value is empty they fall back to the APP_CHANNEL constant,
 * then test the lowercased value for a fixed marker substring, so more than one check can return
 * true for the same channel. The switch checks each pass one code constant to isSwtOpen, which
 * scans the switch list of the update data cached by DataSaveUtils. They return false until that
 * data has been stored.
 */
package com.fensazo.retailmsg.Utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

public class VIVOUtils {
    /**
     * Switch codes matched against Swt.getCode() in isSwtOpen; each public switch method reads
     * exactly one of them.
     */
    private static final String VIVO_AD_SWT = "S2384318";
    private static final String VIVO_PAY_SWT = "S2383415";
    private static final String OPPO_AD_SWT = "S2384319";
    private static final String HUAWEI_AD_SWT = "S2387321";
    private static final String XIAOMI_AD_SWT = "S2387322";
    private static final String RONGYAO_AD_SWT = "S2387323";
    /**
     * Meta-data key looked up in the application's own manifest entry.
     */
    private static final String APP_CHANNEL_NAME = "APP_CHANNEL";
    private static final String APP_CHANNEL = "";


    /**
     * Returns true only when the resolved channel, lowercased, contains this method's marker, so a
     * value that differs only in letter case still matches. A null application, an empty channel
     * or any exception leaves the result false.
     */
    public static boolean isVIVOChannel(Application application) {
        boolean result = false;
        try {
            if (application != null) {
                String channel = getChannelValue(application, APP_CHANNEL_NAME);
                // Null or empty meta-data falls back to the constant before the emptiness check
                // below.
                if (TextUtils.isEmpty(channel)) {
                    channel = APP_CHANNEL;
                }
                if (!TextUtils.isEmpty(channel)) {
                    // Logs the channel on every call that found one, matching or not.
                    result = channel.toLowerCase().contains("vivo");
                    Log.i("VIVOUtils", "channel is：" + channel);
                }
            }

        } catch (Exception e) {
        }

        return result;

    }

    /**
     * Same lookup, fallback and logging as isVIVOChannel; only the marker differs, as in the three
     * checks that follow.
     */
    public static boolean isOPPOChannel(Application application) {
        boolean result = false;
        try {
            if (application != null) {
                String channel = getChannelValue(application, APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(channel)) {
                    channel = APP_CHANNEL;
                }
                if (!TextUtils.isEmpty(channel)) {
                    result = channel.toLowerCase().contains("oppo");
                    Log.i("VIVOUtils", "channel is：" + channel);
                }
            }

        } catch (Exception e) {
        }

        return result;

    }

    public static boolean isHUAWEIChannel(Application application) {
        boolean result = false;
        try {
            if (application != null) {
                String channel = getChannelValue(application, APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(channel)) {
                    channel = APP_CHANNEL;
                }
                if (!TextUtils.isEmpty(channel)) {
                    result = channel.toLowerCase().contains("huawei");
                    Log.i("VIVOUtils", "channel is：" + channel);
                }
            }

        } catch (Exception e) {
        }

        return result;

    }

    public static boolean isXIAOMIChannel(Application application) {
        boolean result = false;
        try {
            if (application != null) {
                String channel = getChannelValue(application, APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(channel)) {
                    channel = APP_CHANNEL;
                }
                if (!TextUtils.isEmpty(channel)) {
                    result = channel.toLowerCase().contains("xiaomi");
                    Log.i("VIVOUtils", "channel is：" + channel);
                }
            }

        } catch (Exception e) {
        }

        return result;

    }

    public static boolean isRongYaoChannel(Application application) {
        boolean result = false;
        try {
            if (application != null) {
                String channel = getChannelValue(application, APP_CHANNEL_NAME);
                if (TextUtils.isEmpty(channel)) {
                    channel = APP_CHANNEL;
                }
                if (!TextUtils.isEmpty(channel)) {
                    result = channel.toLowerCase().contains("rongyao");
                    Log.i("VIVOUtils", "channel is：" + channel);
                }
            }

        } catch (Exception e) {
        }

        return result;

    }

    /**
     * Reads the switch named by VIVO_AD_SWT; the other ad checks differ only in the code they
     * pass.
     */
    public static boolean isAdShow() {
        return isSwtOpen(VIVO_AD_SWT);
    }

    public static boolean isOPPOAdShow() {
        return isSwtOpen(OPPO_AD_SWT);
    }

    public static boolean isHUAWEIAdShow() {
        return isSwtOpen(HUAWEI_AD_SWT);
    }

    public static boolean isXIAOMIAdShow() {
        return isSwtOpen(XIAOMI_AD_SWT);
    }

    public static boolean isRONGYAOAdShow() {
        return isSwtOpen(RONGYAO_AD_SWT);
    }

    /**
     * Shares isSwtOpen with the ad checks but reads its own code, VIVO_PAY_SWT.
     */
    public static boolean isPayNeedLogin() {
        return isSwtOpen(VIVO_PAY_SWT);
    }

    /**
     * Returns "" when the lookup throws, for example when the package has no meta-data bundle and
     * metaData is null. Returns null when the bundle exists but lacks the key.
     */
    private static String getChannelValue(Application application, String key) {
        String resultData = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                resultData = appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
        }
        return resultData;
    }

    /**
     * Finds the first switch whose code equals swtName and reports whether its val1 is exactly 1;
     * the break means later entries with the same code are ignored. Returns false when no update
     * is cached, the list is null or no code matches; a val1 of 2 also gives false.
     */
    static boolean isSwtOpen(String swtName) {
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();
        boolean result = false;
        if (update != null && update.getSwt() != null) {
            for (Swt swt : update.getSwt()) {
                if (swt.getCode().equals(swtName)) {
                    result = swt.getVal1() == 1;
                    break;
                }
            }
        }
        return result;
    }

}
