/*
 * Top-aligned dialog that shows a message and a detail line from dialog_permission. It closes
 * through its tv_sub view or the Back key, but not through touches outside. The text is kept in
 * fields and bound when onCreate builds the view, so it is fixed at construction.
 */
package com.fensazo.retailmsg.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensazo.retailmsg.R;

public class PermissionDialog extends Dialog {
    private Context context;
    private String message,detail;
    public PermissionDialog(Context context,String message, String detail) {
        super(context, R.style.myLoadingDialog);
        this.context = context;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Only constructs the dialog; the caller still has to call show().
     */
    public static PermissionDialog getDialog(Context context, String message, String detail){
        PermissionDialog dialog = new PermissionDialog(context,message,detail);
        return dialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on the first show(), so inflation and text binding happen once per dialog
        // instance, using the context given at construction.
        View view = View.inflate(context,R.layout.dialog_permission,null);
        TextView tvContent = view.findViewById(R.id.tv_message);
        tvContent.setText(message);
        TextView tvDetail = view.findViewById(R.id.tv_detail);
        tvDetail.setText(detail);
        TextView tvSub = view.findViewById(R.id.tv_sub);
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        setCancelable(true);//设置Dialog是否被取消 默认值：true
        setCanceledOnTouchOutside(false);//设置当点击Dialog之外的区域是否取消 默认值：true
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(view);
        // Gravity TOP pins the dialog to the top of the screen instead of the centre.
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
    }

}
