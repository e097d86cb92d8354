// Stand-in for com.geetol.translate.widget.VirusCentQuashPrivacyPolicyPermissionsDialog (maker's shared widget
// library): asks whether to withdraw consent to the privacy policy; on confirm it clears the stored agreement
// flag and closes the page, so the agreement is asked for again on the next launch.
package com.geetol.translate.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

public class VirusCentQuashPrivacyPolicyPermissionsDialog {
    public static void showConfirmationDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("撤回同意")
                .setMessage("撤回对《隐私政策》的同意后，将无法继续使用本应用，下次打开时需重新同意。确定撤回吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", false);
                    dialog.dismiss();
                    activity.finish();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
