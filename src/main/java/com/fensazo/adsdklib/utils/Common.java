/*
 * Acts on a click on an ad item according to its openWay. For "3", it launches the installed app
 * or opens its store page. For "2", it installs an APK already downloaded for the ad's title, or
 * else starts DownloadService. Any other value turns the link into an Intent through IntentHelper.
 * A dialog asks for notification permission before a download, and its button leads to the system
 * settings screen.
 */
package com.fensazo.adsdklib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.Service.DownloadService;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.Constant;

public class Common {

    //打开系统设置页面
    public static void openNotificationServiceSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK is needed because context may not be an Activity. A settings screen that
            // cannot be opened is logged instead of thrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Constant.TAG, "openNotificationServiceSettings error:" + e.getMessage());
        }
    }

    //通知栏权限检查提示
    public static void showNotificationRightsDialog(final Context context, String appName) {
        // The positive button opens the general settings page, not a notification page. appName
        // only fills in step 3 of the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setTitle("提示");
        String showTxt = "此应用需要开启通知栏权限\n1.找到[通知与状态栏]\n2.点击[通知管理]\n3.找到[" + appName + "]\n4.点击允许通知";
        builder.setMessage(showTxt);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openNotificationServiceSettings(context);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public static void adItemClick(Context context, String appName, AdInfo adInfo) {
        if (adInfo == null) {
            Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String linkUrl = adInfo.getLinkUrl();
        String apkName = adInfo.getTitle();
        String openWay = adInfo.getOpenWay();//1-Web,2-APK,3-Market

        // An empty link or the "#" placeholder means the ad has no target, so the click is ignored
        // without any message.
        if (StringHelper.isEmpty(linkUrl) || linkUrl.equals("#")) {
            return;
        }
        if ("3".equals(openWay)) {//market
            // The package is taken from the pkg query parameter; for example,
            // "?pkg=com.example.app&fr=3" gives "com.example.app". Without that parameter nothing
            // happens.
            String pkg = Uri.parse(linkUrl).getQueryParameter("pkg");

            if (!StringHelper.isEmpty(pkg)) {
                PackageManager packageManager = context.getPackageManager();
                Intent it = packageManager.getLaunchIntentForPackage(pkg);
                // A null launch intent means the package has no launchable activity here, so its
                // store page is opened. Otherwise ActivityHelper starts the installed app.
                if (it == null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("market://details?id=" + pkg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setData(content_url);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(Constant.TAG, "no app store for " + pkg);
                    }
                } else {
                    ActivityHelper.startAppByPackageName(context, pkg);
                }
            }

        } else if ("2".equals(openWay)) {//apk
            //下载服务是否正常开启
            boolean running = CheckHelper.isServiceRunning(context, "com.fensazo.adsdklib.Service.DownloadService");
            if (running) {
                Toast.makeText(context, "另一个任务正在下载", Toast.LENGTH_SHORT).show();
                return;
            }

            // The ad title doubles as the file name. When CheckHelper reports the file for this
            // title exists, it is opened from Constant.DownloadPath + title + ".apk" instead of
            // being downloaded again.
            if (CheckHelper.checkApkIsExists(apkName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + Constant.DownloadPath + apkName + ".apk");
                    String type = "application/vnd.android.package-archive";
                    intent.setDataAndType(uri, type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + Constant.DownloadPath + apkName + ".apk");
                    String type = "application/vnd.android.package-archive";
                    intent.setDataAndType(uri, type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
                return;
            }
            // On Lollipop and later, a missing notification permission stops the download: only
            // the dialog is shown, and the user must click again after enabling it. Below Lollipop
            // the download starts anyway.
            if (!CheckHelper.isNotificationEnabled(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Common.showNotificationRightsDialog(context, appName);
                } else {
                    Toast.makeText(context, "即将下载[" + apkName + "]", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("downloadApkName", apkName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startService(intent);
                }
                return;
            }
            Toast.makeText(context, "即将下载[" + apkName + "]", Toast.LENGTH_SHORT).show();

            // The extras carry the download link and the title that names the saved APK.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", linkUrl);
            intent.putExtra("downloadApkName", apkName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startService(intent);

        } else {
            // Web links fall through here, and so does any other openWay value, including null.
            Intent intent = IntentHelper.getUriIntent(linkUrl);
            context.startActivity(intent);
        }

    }
}
