package com.fensazo.retailmsg.feedback.tool;

import android.content.Context;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;

/**
 * CenterDialog for the account-deletion input step: also enables/disables a view and reads an
 * input field.
 */
public class LogoutDialog extends CenterDialog {

    public LogoutDialog(Context context, int layoutResID, int[] listenedItems, boolean b) {
        super(context, layoutResID, listenedItems, b);
    }

    public void setEnabled(int viewId, boolean enabled) {
        findViewById(viewId).setEnabled(enabled);
    }

    public String getEditText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString();
    }
}
