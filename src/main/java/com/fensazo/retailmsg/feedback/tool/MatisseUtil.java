/*
 * Launches the Matisse media picker when the storage permission in STORAGE_PERMISSION is already
 * granted, and otherwise guides the user toward granting it. GetPhoto2 is the entry point. On the
 * denied path it shows ShowTipDialog, whose confirm button starts an XXPermissions request. If
 * that request reports a permanent refusal, it shows ShowTipDialogXXPermissions, which offers to
 * open the permission settings screen. Both dialogs share one CenterDialog layout and button ids,
 * and picked items return to the caller's activity under the request code it passed in.
 */
package com.fensazo.retailmsg.feedback.tool;

import android.app.Activity;
import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.List;

public class MatisseUtil {
    /**
     * 存 储 权 限.
     */
    public static String[] STORAGE_PERMISSION = {Permission.MANAGE_EXTERNAL_STORAGE};

    /**
     * maxImg caps how many items can be ticked, and photo is the request code that the picker
     * result is delivered under in the activity's onActivityResult.
     */
    public static void GetPhoto2(Activity context, int maxImg, int mImgSize, int photo) {

        // When the permission is held, the picker opens at once. Selections are numbered in tap
        // order, shown in a four-column grid, and every MIME type Matisse offers is accepted, not
        // only images.
        if (XXPermissions.isGranted(context, STORAGE_PERMISSION)) {
            //获取图片
            Matisse.from(context)
                    .choose(MimeType.ofAll())
                    .countable(true)
                    .maxSelectable(maxImg)
                    .spanCount(4)
                    .imageEngine(new ImgEngine())
                    .forResult(photo);
        } else {
            // Without the permission, the explanation dialog comes first. The system request
            // starts only if the user presses confirm, and pressing cancel leaves the picker
            // unopened.
            MatisseUtil.ShowTipDialog(context, "温馨提示", "需要开启存储权限才能获取本地图片，点击确定授权", "确定", new OnDialogClickListener() {
                @Override
                public void OnDialogOK() {
                    // A grant here only records the permission. The picker is opened by a later
                    // GetPhoto2 call.
                    XXPermissions.with(context)
                            .permission(STORAGE_PERMISSION)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // never is true only for a permanent denial. An ordinary
                                    // denial ends quietly, and only a permanent one leads to the
                                    // settings prompt.
                                    if (never) {
                                        MatisseUtil.ShowTipDialogXXPermissions(context);
                                    }
                                }
                            });
                }

                @Override
                public void OnDialogExit() {

                }
            });
        }
    }

    /**
     * title, text and titlebt fill the title view, the body view and the confirm button label. The
     * two ids in buttonId are the ones the click listener below is told about.
     */
    public static void ShowTipDialog(Context mContext, String title, String text, String titlebt, OnDialogClickListener onDialogClickListener) {
        int buttonId[] = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog dialog = new CenterDialog(mContext, R.layout.dialog_show_tips, buttonId, false);
        dialog.setOnCenterClickListener((dialogName, clickedView) -> {
            // Confirm runs OnDialogOK before dismissing, while cancel dismisses first and then
            // runs OnDialogExit. A dialog opened from OnDialogOK therefore appears while this one
            // is still showing.
            if (clickedView.getId() == R.id.dialog_bt_ok) {
                onDialogClickListener.OnDialogOK();
                dialog.dismiss();
            }
            if (clickedView.getId() == R.id.dialog_bt_dis) {
                dialog.dismiss();
                onDialogClickListener.OnDialogExit();
            }
        });
        dialog.show();
        dialog.setText(R.id.dialog_tv_title, title);
        dialog.setText(R.id.dialog_tv_text, text);
        dialog.setText(R.id.dialog_bt_ok, titlebt);
    }

    /**
     * Same layout as ShowTipDialog, but with fixed texts and no caller listener. Confirm opens the
     * app's permission settings through XXPermissions, and cancel only closes the dialog.
     */
    public static void ShowTipDialogXXPermissions(Context mContext) {
        int buttonId[] = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog dialog = new CenterDialog(mContext, R.layout.dialog_show_tips, buttonId, false);
        dialog.setOnCenterClickListener((dialogName, clickedView) -> {
            if (clickedView.getId() == R.id.dialog_bt_ok) {

                XXPermissions.startPermissionActivity(mContext);
                dialog.dismiss();
            }
            if (clickedView.getId() == R.id.dialog_bt_dis) {
                dialog.dismiss();

            }
        });
        dialog.show();
        dialog.setText(R.id.dialog_tv_title, "温馨提示");
        dialog.setText(R.id.dialog_tv_text, "您已经拒绝授权，无法继续使用此功能，点击确定进入设置开启授权");
        dialog.setText(R.id.dialog_bt_ok, "确定");
    }
}
