/*
 * Shows a two-button prompt on the tips layout. Both buttons dismiss it, and only OK then starts
 * ActivateActivity. The constructor takes the texts, so subclasses such as RenewDialog reuse the
 * same flow, while Builder shows the fixed VIP prompt.
 */
package com.fensazo.retailmsg.model;

import android.content.Context;
import android.content.Intent;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.activity.ActivateActivity;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;

/**
 * Tells the user a feature needs VIP; its OK button opens ActivateActivity. Uses the shared
 * two-button tip layout.
 */
public class VDialog extends CenterDialog {

    VDialog(Context context, String title, String text, String okText) {
        super(context, R.layout.dialog_show_tips, new int[]{R.id.dialog_bt_dis, R.id.dialog_bt_ok}, false);
        setText(R.id.dialog_tv_title, title);
        setText(R.id.dialog_tv_text, text);
        setText(R.id.dialog_bt_ok, okText);
        setOnCenterClickListener((dialog, view) -> {
            // The dialog is dismissed before the branch, so the cancel button needs no case of its
            // own.
            dismiss();
            if (view.getId() == R.id.dialog_bt_ok) {
                getContext().startActivity(new Intent(getContext(), ActivateActivity.class));
            }
        });
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public VDialog show() {
            // Builder always uses the VIP texts; any other wording needs a subclass that calls the
            // constructor.
            VDialog dialog = new VDialog(context, "开通会员", "该功能为会员专享，开通会员后即可使用", "立即开通");
            dialog.show();
            return dialog;
        }
    }
}
