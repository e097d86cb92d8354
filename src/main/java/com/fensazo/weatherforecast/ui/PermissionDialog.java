/*
 * Shows a full-width dialog pinned to the top of the window, with a message, a detail line and a
 * button. The button dismisses the dialog and notifies an optional listener. showDialog builds a
 * new dialog, attaches the listener, shows it and then fills in the text; the static field keeps
 * the latest instance. The text views exist only after show() has run onCreate, so calling
 * updateMessage before that finds them null and sets nothing.
 */
package com.fensazo.weatherforecast.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensazo.weatherforecast.R;

public class PermissionDialog extends Dialog {

    /**
     * Shared by getDialog and showDialog. showDialog replaces it on every call, while getDialog
     * creates one only when it is null.
     */
    private static PermissionDialog dialog;
    TextView tv_message;
    TextView tv_detail;
    TextView tv_sub;

    private onsub onSubListener;

    public void setOnSubListener(PermissionDialog.onsub onSubListener) {
        this.onSubListener = onSubListener;
    }

    /**
     * The context this dialog was built with; inflation and updateMessage use it.
     */
    private Context context;

    public PermissionDialog(Context context) {
        // The myLoadingDialog style is applied through the super constructor, before any window
        // setup in onCreate.
        super(context, R.style.myLoadingDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_permission, null);
        tv_message = view.findViewById(R.id.tv_message);
        tv_detail = view.findViewById(R.id.tv_detail);
        tv_sub = view.findViewById(R.id.tv_sub);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setContentView(view);
        // Gravity TOP places the dialog at the top edge instead of the default centre.
        mWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dismisses first, then calls the listener if one is set; with no listener the button only
        // closes the dialog.
        tv_sub.setOnClickListener(v -> {
            dismiss();
            if (onSubListener != null)
                onSubListener.onOK();
        });
    }

    /**
     * Posts the text change to the UI thread, so it can be called from any thread. The context
     * must be an Activity, or the cast throws ClassCastException. Views that are not yet inflated
     * are skipped.
     */
    public void updateMessage(String message, String detail) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv_message != null) {
                    tv_message.setText(message);
                }
                if (tv_detail != null) {
                    tv_detail.setText(detail);
                }
            }
        });
    }

    public static PermissionDialog getDialog(Context context) {
        if (dialog == null)
            dialog = new PermissionDialog(context);
        return dialog;
    }

    public static void showDialog(Context context, String message, String detail, onsub onSubListener) {
        try {
            dialog = new PermissionDialog(context);
            dialog.setOnSubListener(onSubListener);
            dialog.show();
            dialog.updateMessage(message, detail);
        } catch (Exception e) {
            // Retries once with a fresh dialog, unless the activity is finishing or destroyed: its
            // window is gone, so nothing is shown. A second failure propagates to the caller.
            e.printStackTrace();
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return;
            dialog = new PermissionDialog(context);
            dialog.setOnSubListener(onSubListener);
            dialog.show();
            dialog.updateMessage(message, detail);
        }


    }


    /**
     * Callback for the dialog's button; onOK runs after the dialog has been dismissed.
     */
    public interface onsub {
        public void onOK();
    }
}
