/*
 * Builds a one-button tip dialog on the shared tips layout. The cancel button is hidden and the
 * texts are set. A click on the listened OK button dismisses the dialog.
 */
package com.fensazo.retailmsg.model;

import android.content.Context;
import android.view.View;

import com.fensazo.retailmsg.R;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;

/**
 * Customer-service dialog: tells how to reach support, one button closes it.
 */
public class TextDialog extends CenterDialog {

    /**
     * The constructor is package-private, so code outside this package opens the dialog through
     * Builder.show().
     */
    TextDialog(Context context) {
        super(context, R.layout.dialog_show_tips, new int[]{R.id.dialog_bt_ok}, false);
        // Only dialog_bt_ok is listened, so the cancel view is taken out of the layout rather than
        // left as a button that does nothing.
        findViewById(R.id.dialog_bt_dis).setVisibility(View.GONE);
        setText(R.id.dialog_tv_title, "联系客服");
        setText(R.id.dialog_tv_text, "使用中遇到问题或有建议，请在“设置 - 用户反馈”中留言，客服会尽快回复您。");
        setText(R.id.dialog_bt_ok, "知道了");
        setOnCenterClickListener((dialog, view) -> dismiss());
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TextDialog show() {
            TextDialog dialog = new TextDialog(context);
            dialog.show();
            return dialog;
        }
    }
}
