package com.fensazo.retailmsg.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.application.MsgApplication;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;

/**
 * Explains the background-run / pop-up permission. OK remembers that the notice was given (so the
 * next time the permission request follows instead) and opens the app's details settings page.
 */
public class BackgroundRunPermissionDialog extends CenterDialog {

    public BackgroundRunPermissionDialog(Context context) {
        super(context, R.layout.dialog_show_tips, new int[]{R.id.dialog_bt_dis, R.id.dialog_bt_ok}, false);
        setText(R.id.dialog_tv_title, "后台运行权限");
        setText(R.id.dialog_tv_text, "为了挂机后能及时发送短信，请在应用详情的权限管理中允许“后台运行”和“后台弹出界面”，并关闭电池优化。");
        setText(R.id.dialog_bt_ok, "去设置");
        setOnCenterClickListener((dialog, view) -> {
            dismiss();
            if (view.getId() == R.id.dialog_bt_ok) {
                SpUtils.getInstance().putBoolean(MsgApplication.NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION, true);
                getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getContext().getPackageName(), null)));
            }
        });
    }
}
