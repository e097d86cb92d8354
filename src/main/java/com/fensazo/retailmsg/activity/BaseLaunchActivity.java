/*
 * Launch-screen base that, once initData is called, makes sure a device ID is stored, registers
 * the device with the server on first launch, fetches update info and then calls the subclass's
 * jumpToNext. Control runs initData → bindDevice → registerId → getUpdateInfo, which in turn
 * starts getAliOssData and checkLogin. Where that chain cannot get a usable result, it ends in
 * showRestartDialog, whose only button closes the screen. The agreement dialogs sit in front of
 * this chain: agreeing stores a flag and calls initData, while declining opens a second dialog
 * that either reopens the agreement or finishes the activity. Subclasses supply the layout through
 * getLayoutID and the next screen through jumpToNext.
 */
package com.fensazo.retailmsg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gtdev5.geetolsdk.mylibrary.base.BaseGTActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.fensazo.retailmsg.R;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseLaunchActivity  extends BaseGTActivity {
    /**
     * Shared by both agreement dialogs of this screen. Each agreement method returns early while it
     * is showing, so the dialogs never stack.
     */
    private AlertDialog dialog;
    /**
     * Read from the first-register preference in initData, with true when it is unset, and checked
     * by registerId. Only the preference is cleared after a successful registration, not this
     * field.
     */
    private boolean isFirstRegister;

    /**
     * Both this and mActivity point at the activity itself and are set in onCreate, before the
     * layout is inflated.
     */
    protected Context mContext;
    protected BaseLaunchActivity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The subclass layout is inflated here, so getLayoutID must return a valid layout
        // resource.
        setContentView(getLayoutID());
    }
    protected abstract int getLayoutID();
    /**
     * Starts the startup chain, so it needs mContext from onCreate. The flag is read before
     * bindDevice so that registerId sees the current value.
     */
    public void initData() {
        isFirstRegister = SpUtils.getInstance().getBoolean("geetol_first_register", true);
        bindDevice();
    }
    /**
     * Brings the two device-ID stores, the SpUtils copy and the value readDeviceID returns, to the
     * same value. Example: if both are empty, the IMEI is used, or a UUID when the IMEI is empty,
     * and it is written to both stores.
     */
    private void bindDevice() {
        boolean spDeviceIdNull = TextUtils.isEmpty(DeviceUtils.getSpDeviceId());
        boolean deviceIdNull = TextUtils.isEmpty(DeviceUtils.readDeviceID(mContext));
        if (spDeviceIdNull && deviceIdNull) {
            String deviceId = DeviceUtils.getIMEI(this); //获取设备 ID
            if (TextUtils.isEmpty(deviceId)||deviceId.equals("")) {
                deviceId = DeviceUtils.getUUID();
            }
            DeviceUtils.saveDeviceID(deviceId, mContext);
            DeviceUtils.putSpDeviceId(deviceId);
        } else if (spDeviceIdNull && !deviceIdNull) {
            DeviceUtils.putSpDeviceId(DeviceUtils.readDeviceID(mContext));
        } else {
            DeviceUtils.saveDeviceID(DeviceUtils.getSpDeviceId(), mContext);
        }
        registerId();
    }
    /**
     * On first launch with a network, a successful registration clears the preference and goes on
     * to getUpdateInfo. A failed request, an error or no network shows the restart dialog. A
     * non-success result only toasts its message, and the chain stops there. On later launches it
     * goes straight to getUpdateInfo.
     */
    private void registerId() {
        if (isFirstRegister) {
                if (Utils.isNetworkAvailable(this)) {
                    //没有注册过，进行设备注册
                    HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                        @Override
                        public void onRequestBefore() {
                        }
                        @Override
                        public void onFailure(Request request, Exception e) {
                            showRestartDialog();
                        }
                        @Override
                        public void onSuccess(Response response, ResultBean resultBean) {
                            if (resultBean != null) {
                                if (resultBean.isIssucc()) {
                                    getUpdateInfo();//初次进入，访问更新接口
                                    // The flag stays true until a registration succeeds, so each
                                    // launch retries until then.
                                    SpUtils.getInstance().putBoolean("geetol_first_register", false);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.showShortToast(resultBean.getMsg());
                                    }
                                }
                            }
                        }
                        @Override
                        public void onError(Response response, int code, Exception e) {
                            showRestartDialog();
                        }
                    });
                } else {
                    showRestartDialog();
                }
        } else {
            getUpdateInfo();
        }
    }
    /**
     * The cached UpdateBean is the fallback. On failure, error or no network, a cached value still
     * lets the app go on to getAliOssData and jumpToNext; without one, the restart dialog appears.
     * checkLogin runs right after the request is posted, not from its callbacks.
     */
    public void getUpdateInfo() {
        UpdateBean updateBean = DataSaveUtils.getInstance().getUpdate();
        if (Utils.isNetworkAvailable(this)) {
            HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }
                @Override
                public void onSuccess(Response response, UpdateBean resultBean) {
                    // A success response moves on even with no cached bean. A non-success response
                    // only toasts; it does not fall back to the cache or show the restart dialog.
                    if (resultBean != null && resultBean.getIssucc()) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        if (resultBean != null && !TextUtils.isEmpty(resultBean.getMsg())) {
                            ToastUtils.showShortToast(resultBean.getMsg());
                        }
                    }
                }
                @Override
                public void onError(Response response, int code, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }
            });
        } else {
            if (updateBean != null) {
                getAliOssData();
                jumpToNext();
            } else {
                showRestartDialog();
            }
        }
        checkLogin();
    }
    /**
     * Called from getUpdateInfo once update info is available, whether fresh or cached.
     */
    protected abstract void jumpToNext();
    /**
     * Runs only with a network and a non-empty user ID. Its result only logs or toasts, so it
     * never holds up navigation.
     */
    private void checkLogin() {
        if (Utils.isNetworkAvailable(this) && !TextUtils.isEmpty(Utils.getUserId())) {
            HttpUtils.getInstance().checkLogin(new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ResultBean resultBean) {
                    if (resultBean != null) {
                        if (resultBean.isIssucc()) {
                            Log.e("校验登录:", "已经登录过");
                        } else {
                            if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                ToastUtils.showShortToast(resultBean.getMsg());
                            }
                            Log.e("校验登录:", "已在别机登录，本机下线");
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        }
    }
    /**
     * Requests OSS parameters only when the stored "ali_oss_param" string is empty or the literal
     * text "null".
     */
    private void getAliOssData() {
        String aliOss = SpUtils.getInstance().getString("ali_oss_param");
        if (TextUtils.isEmpty(aliOss) || aliOss.equals("null")) {
            HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ResultBean resultBean) {

                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        }
    }
    public boolean isGetPermissions() {
        return false;
    }
    private String[] Permissions;
    public final static int RESULT_ACTION_SETTING = 0x0001;
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 0x0001;

    /**
     * Forwards the user's choice to DialogListener. OK calls OnDialogOK before dismissing; the
     * other button dismisses first and then calls OnDialogExit. Dismissal is skipped while the
     * activity is finishing.
     */
    public void ShowTipDialog(String Title, String Content, String OK, final OnDialogClickListener DialogListener) {
        int[] listenedItems = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog centerDialog4 = new CenterDialog(mActivity, R.layout.dialog_show_tip, listenedItems,
                false);
        centerDialog4.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {

                DialogListener.OnDialogOK();
                if (!isFinishing()) {
                    centerDialog4.dismiss();
                }
            }

            if (view.getId() == R.id.dialog_bt_dis) {
                if (!isFinishing()) {
                    centerDialog4.dismiss();
                }
                DialogListener.OnDialogExit();
            }
        });
        // Texts are set only after show(), and nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            centerDialog4.show();
            centerDialog4.setText(R.id.dialog_tv_title, Title);
            centerDialog4.setText(R.id.dialog_tv_text, Content);
            centerDialog4.setText(R.id.dialog_bt_ok, OK);
        }
    }
    /**
     * This dialog cannot be cancelled, and its only listened button finishes the activity. Each
     * call builds a new dialog.
     */
    public void showRestartDialog() {
        int[] listenedItems = {R.id.dialog_bt_ok};
        CenterDialog centerDialog = new CenterDialog(mActivity, R.layout.gt_dialog_restart_app, listenedItems, false);
        centerDialog.setOnCenterClickListener((dialog, v) -> {
            if (v.getId() == R.id.dialog_bt_ok) {
                if (!isFinishing()) {
                    centerDialog.dismiss();
                }
                finish();
            }
        });
        if (!isFinishing()) {
            centerDialog.show();
            centerDialog.setCanceledOnTouchOutside(false);
            centerDialog.setCancelable(false);
        }
    }
    /**
     * Returns at once if the agreement dialog is already showing. It also shows nothing when the
     * agreement is already confirmed, and in that case it does not call initData either. Agree
     * stores true and starts initData; disagree stores false and passes control to
     * showServiceAgreementDialog02.
     */
    public void showServiceAgreementDialog(Activity activity) {
        if (null != dialog && dialog.isShowing()) {
            return;
        }


        boolean isConfirmed = SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT");
        if (!isConfirmed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement, null);
            TextView sa_content = view.findViewById(R.id.sa_content);
            // The span offsets below index into this string, so editing the text moves what they
            // cover.
            String agreementText = "亲爱的用户，欢迎使用本软件，出于对您隐私和个人信息的保护，请认真阅读《隐私政策》与《用户协议》，只有您同意并接受所有条款才可使用本软件。";

            SpannableStringBuilder text = new SpannableStringBuilder();
            //拼接字符串
            text.append(agreementText);
            //设置部分文字可以点击
            ClickableSpan click = new ClickableSpan() {
                // 重写updateDrawState方法，去掉下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    //跳转网页版
                    Intent it = new Intent(activity, BrowserUsActivity.class);
                    String url = "http://agreements.example/h5/help/detail-238-1268.html";
                    // Only the privacy link goes through getPrivacy before being handed to
                    // BrowserUsActivity; the user-agreement link is passed unchanged.
                    String privacy = com.fensazo.retailmsg.Utils.Utils.getPrivacy(BaseLaunchActivity.this,url);
                    it.putExtra("URL", privacy);
                    it.putExtra("name", "隐私政策");
                    activity.startActivity(it);
                }
            };
            ClickableSpan click1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    //跳转网页版
                    Intent it = new Intent(activity, BrowserUsActivity.class);
                    it.putExtra("URL", "http://agreements.example/h5/help/detail-238-1271.html");
                    it.putExtra("name", "用户协议");
                    activity.startActivity(it);
                }
            };
            //设置点击事件
            text.setSpan(click, 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(click1, 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sa_content.setText(text);

            text.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")), 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//第二个参数是开始处，第三个是结束处
            text.setSpan(new RelativeSizeSpan(1.2f), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(1.2f), 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent
            // highlight hides the tint that would otherwise show on press.
            sa_content.setMovementMethod(LinkMovementMethod.getInstance());
            sa_content.setHighlightColor(Color.parseColor("#00000000"));
            sa_content.setText(text);

            builder.setView(view);
            // Back presses and outside taps cannot close the dialog, so the user must pick agree
            // or disagree.
            builder.setCancelable(false);
            // Kept in the field that the early-return guards check.
            dialog = builder.show();
            Display display = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();   //获取对话框当前的参数值
            // Example: on a display 1080 pixels wide, the dialog becomes 1080 × 0.95 = 1026 pixels
            // wide.
            p.width = (int) (display.getWidth() * 0.95); // 宽度设置为屏幕的0.95
            dialog.getWindow().setAttributes(p);

            view.findViewById(R.id.sa_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", false);
                    // Dismissing before opening the follow-up matters, because
                    // showServiceAgreementDialog02 returns early while this dialog is still
                    // showing.
                    dialog.dismiss();
                    showServiceAgreementDialog02(BaseLaunchActivity.this, "十分抱歉，若您不同意本应用的《隐私政策》和《用户协议》,我们将无法为您提供服务。");
                }
            });
            view.findViewById(R.id.sa_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //已经同意过了
                    SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", true);
                    // Dismissed before initData starts the startup chain.
                    dialog.dismiss();
                    initData();
                }
            });
        }
    }
    /**
     * The OK button reopens the agreement dialog and the other button finishes the activity. The
     * lambda's dialog parameter shadows the field, so the early-return guard still checks the
     * agreement AlertDialog.
     */
    public void showServiceAgreementDialog02(Activity activity, String message) {
        if (null != dialog && dialog.isShowing()) {
            return;
        }

        int[] listenedItems1 = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog centerDialog1 = new CenterDialog(BaseLaunchActivity.this, R.layout.dialog_show_tip, listenedItems1, false);
        centerDialog1.setCancelable(false);
        centerDialog1.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                centerDialog1.dismiss();
                showServiceAgreementDialog(BaseLaunchActivity.this);
            }
            if (view.getId() == R.id.dialog_bt_dis) {
                centerDialog1.dismiss();
                finish();
            }
        });
        if (!isFinishing()) {
            centerDialog1.show();
            centerDialog1.setText(R.id.dialog_tv_text, message);
            centerDialog1.setText(R.id.dialog_bt_dis, "关闭应用");
            centerDialog1.setText(R.id.dialog_bt_ok, "查看协议");
        }
    }

}
