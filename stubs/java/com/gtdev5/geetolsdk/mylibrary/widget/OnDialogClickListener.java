// Stand-in for the geetolsdk client SDK: OK/exit buttons of a tip dialog.
package com.gtdev5.geetolsdk.mylibrary.widget;

public interface OnDialogClickListener {
    void OnDialogOK();

    void OnDialogExit();
}
