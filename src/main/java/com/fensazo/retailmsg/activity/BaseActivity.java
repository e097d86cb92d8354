/*
 * Shared base for the app's screens, covering startup, plan expiry, payment and dialogs. onCreate
 * inflates the layout from getContentId and records the activity in the static mContext. When
 * MANAGE_EXTERNAL_STORAGE is granted, it checks the stored plan row and may offer renewal or
 * downgrade it to free and delete all message templates; it then calls loadData, initView and
 * bindListener in that order and adjusts the status bar. zfbToPay and WXZF both gate on login and
 * network, post an order through HttpUtils and hand the returned data to the Alipay or WeChat SDK,
 * with Alipay results returning to the main thread through mHandler. Two ShowTipDialog overloads
 * show confirmation and permission dialogs.
 */
package com.fensazo.retailmsg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.OdResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.DateUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.Utils.PermissionDialog;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.Utils.VIVOUtils;
import com.fensazo.retailmsg.Utils.VipUtils;
import com.fensazo.retailmsg.model.RenewDialog;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.PayType;
import com.fensazo.retailmsg.model.dao.PayTypeDao;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every subclass and overwritten by each onCreate and onResume, so it names the most
     * recently created or resumed screen; the pay handler toasts, the Alipay PayTask and the
     * permission request all use it rather than this.
     */
    public static Context mContext;
    /**
     * Sent as Message.what by the Alipay worker thread; handleMessage only acts on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int FIRST_APP_PAY_FLAG = 2;
    /**
     * Built on the first showPayDialog call and reused, so later calls re-show the same
     * RenewDialog.
     */
    RenewDialog vDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        mContext = this;
        // Without this permission the plan check is skipped entirely and no downgrade happens.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            //检测VIP是否已经过期
            PayTypeDao payTypeDao = DBUtil.getPayTypeDao();
            // The plan is a single row under key 1; null means no plan was recorded and nothing is
            // checked.
            PayType daoPayType = payTypeDao.load(1L);
            if (daoPayType != null) {
                Log.e("------------", "onCreate: " + daoPayType.getType());
                switch (daoPayType.getType()) {
                    case "month":
                        // With the value returned here, 1 shows the renewal dialog, 0 or less
                        // downgrades, and 2 or more leaves the plan as it is; the year and quarter
                        // cases use the same bands.
                        int month = DateUtil.getRestDays(daoPayType.getUpdateTime(), "month");
                        if (month > 0 && month < 2) {
                            showPayDialog();
                        } else if (month <= 0) {
                            // The downgrade resets the plan to free, stores the current time in
                            // milliseconds as a string as its new start, saves it, then deletes
                            // every stored message template.
                            daoPayType.setType("free");
                            daoPayType.setUpdateTime(System.currentTimeMillis() + "");
                            payTypeDao.update(daoPayType);
                            DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
                            session.getMessageTemplateDao().deleteAll();
                        }
                        break;
                    case "year":
                        // Uses the overload without a period string; unlike the other branches,
                        // expiry here also clears the VIP flag.
                        int day = DateUtil.getRestDays(daoPayType.getUpdateTime());
                        if (day > 0 && day < 2) {
                            showPayDialog();
                        } else if (day <= 0) {
                            daoPayType.setType("free");
                            daoPayType.setUpdateTime(System.currentTimeMillis() + "");
                            payTypeDao.update(daoPayType);
                            VipUtils.setVip(false);
                            DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
                            session.getMessageTemplateDao().deleteAll();
                        }
                        break;
                    case "quarter":
                        int quertar = DateUtil.getRestDays(daoPayType.getUpdateTime(), "quarter");
                        if (Utils.isDebug)
                        Log.e("--------", "onCreate: " + quertar);
                            if (quertar > 0 && quertar < 2) {
                                showPayDialog();
                            } else if (quertar <= 0) {
                                daoPayType.setType("free");
                                daoPayType.setUpdateTime(System.currentTimeMillis() + "");
                                payTypeDao.update(daoPayType);
                                DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
                                session.getMessageTemplateDao().deleteAll();
                        }
                        break;
                }
            }
        }
        // Subclasses rely on this order: loadData fills fields such as the category before
        // initView looks up views, and bindListener last attaches handlers to those views.
        loadData();
        initView();
        bindListener();

        // Subclasses can override isOpenStatus to return false and keep the default status bar.
        if (isOpenStatus()) {
            Window window = getWindow();
            // On API 21 and up the bar turns transparent and the layout extends beneath it; on 19
            // and 20 the translucent flag is used instead; older versions keep the default bar.
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mContext names the screen in front, also after coming back from another one.
        mContext = this;
    }

    protected abstract int getContentId();

    protected abstract void loadData();

    protected abstract void initView();

    protected abstract void bindListener();

    protected boolean isOpenStatus() {
        return true;
    }


    public void showPayDialog() {
        if (vDialog != null) {
            vDialog.show();
        } else {
            RenewDialog.Builder builder = new RenewDialog.Builder(this);
            vDialog = builder.show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj carries the result map from payV2; it is wrapped before msg.what is checked.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                            String resultStatus = payResult.getResultStatus();
                    // Codes 8000 and 6004 both report that the payment is still being processed;
                    // only 9000 leads to getUpdateInfo, and any code not listed falls to the
                    // generic failure toast.
                    switch (resultStatus) {
                        //判断resultStatus 为9000则代表支付成功
                        case "9000":
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            getUpdateInfo();
                            break;
                        case "8000":
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        case "4000":
                            Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        case "5000"://重复请求
                            Toast.makeText(mContext, "重复请求", Toast.LENGTH_SHORT).show();
                            break;
                        case "6001":
                            Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                            break;
                        case "6004":
                            Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                            break;
                        case "6002":
                            Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            break;
                    }
                    break;
            }
        }
    };

    //支付宝支付
    @SuppressLint("CheckResult")
    public void zfbToPay(int gid) {
        // Before ordering, a user whose user_name preference is false is sent to CodeLoginActivity
        // when login is required. On the channel detected by VIVOUtils that requirement comes from
        // isPayNeedLogin, elsewhere from the S2380001 switch. No order is posted in that case or
        // without a network.
        Log.e("ZXZXZX", "gid======: " + gid);
        //VIVO还未登录拒绝支付
        if (VIVOUtils.isVIVOChannel(getApplication())) {
            if (VIVOUtils.isPayNeedLogin() && !SpUtils.getInstance().getBoolean("user_name")) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();

                return;
            }
        } else {
            if (Utils.isOpenBySwt("S2380001") && !SpUtils.getInstance().getBoolean("user_name")) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();

                return;
            }
        }
        if (!isNetworkConnectedNo(this)) {

            Toast.makeText(this, "当前网络异常，请检查网络后重试", Toast.LENGTH_LONG).show();
            return;
        }
        {
            // Posts the same order as WXZF except for the fourth argument, 2 here and 1 there.
            HttpUtils.getInstance().postOrder(1, gid, 0, 2, new BaseCallback<ApliyBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onSuccess(Response response, ApliyBean aliybean) {
                    // An unsuccessful response or null body ends silently; a body with issucc
                    // false shows its message.
                    if (response.isSuccessful() && aliybean != null) {
                        if (aliybean.isIssucc()) {
                            // payV2 waits for the user to finish the payment, so it runs on a new
                            // thread and its result map is handed to mHandler tagged with
                            // SDK_PAY_FLAG.
                            Runnable payRunnable = () -> {
                                // Uses the static mContext cast to Activity, which at that moment
                                // is the screen most recently created or resumed.
                                PayTask alipay = new PayTask((Activity) mContext);
                                Map<String, String> result = alipay.payV2(aliybean.getPackage_str(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);

                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Toast.makeText(mContext, aliybean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    //支付失败
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Request request, Exception e) {


                }
            });
        }
    }

    /**
     * Uses the same login and network gates as zfbToPay, then asks the server for WeChat pay
     * parameters.
     */
    public void WXZF(int gid) {
        //VIVO还未登录拒绝支付
        if (VIVOUtils.isVIVOChannel(getApplication())) {
            if (VIVOUtils.isPayNeedLogin() && !SpUtils.getInstance().getBoolean("user_name")) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();

                return;
            }
        } else {
            if (Utils.isOpenBySwt("S2380001") && !SpUtils.getInstance().getBoolean("user_name")) {
                startActivity(new Intent(this, CodeLoginActivity.class));
                Toast.makeText(this, "您还未登录，请先登录。", Toast.LENGTH_LONG).show();

                return;
            }
        }
        if (!isNetworkConnectedNo(this)) {
            Toast.makeText(this, "当前网络异常，请检查网络后重试", Toast.LENGTH_LONG).show();
            return;
        }
        HttpUtils.getInstance().postOrder(1, gid, 0, 1, new BaseCallback<OdResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, OdResultBean weChatResult) {

                // A null body shows nothing; a body with issucc false shows its message and stops.
                if (weChatResult != null) {
                    if (!weChatResult.isIssucc()) {
                        ToastUtils.showShortToast(weChatResult.getMsg());
                        return;
                    }

                    if (weChatResult.isIssucc()) {
                        // The app id comes from the order response and is registered before the
                        // PayReq built from the same response is sent; the payment outcome is not
                        // read in this method.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, weChatResult.getAppid(), false);
                        wxApi.registerApp(weChatResult.getAppid());
                        PayReq request = new PayReq();
                        request.appId = weChatResult.getAppid();
                        request.partnerId = weChatResult.getPartnerId();
                        request.prepayId = weChatResult.getPrepayid();
                        request.nonceStr = weChatResult.getNonce_str();
                        request.timeStamp = weChatResult.getTimestramp();
                        request.packageValue = weChatResult.getPackage_str();
                        request.sign = weChatResult.getSign();
                        wxApi.sendReq(request);
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network it returns false.
     */
    public static boolean isNetworkConnectedNo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
    }

    private void getUpdateInfo() {
        // Called only after an Alipay status of 9000.
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }


        });
    }

    /**
     * Only the two button ids in listenedItems trigger the click handler. OK runs OnDialogOK
     * before dismissing, while cancel dismisses before OnDialogExit. The isFinishing guards keep
     * the dialog from being shown or dismissed on a closing activity; in that case nothing is
     * shown and the texts are not set.
     */
    public void ShowTipDialog(String title, String text, String ButtonOKStr, final OnDialogClickListener listener) {
        int[] listenedItems = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog centerDialog = new CenterDialog(this, R.layout.dialog_show_tips, listenedItems, false);
        centerDialog.setOnCenterClickListener((CenterDialog dialog, View view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                listener.OnDialogOK();
                if (!isFinishing()) {
                    centerDialog.dismiss();
                }
            }
            if (view.getId() == R.id.dialog_bt_dis) {
                if (!isFinishing()) {
                    centerDialog.dismiss();
                }
                listener.OnDialogExit();
            }
        });
        if (!isFinishing()) {
            centerDialog.show();
            centerDialog.setText(R.id.dialog_tv_title, title);//标题
            centerDialog.setText(R.id.dialog_tv_text, text); //内容
            centerDialog.setText(R.id.dialog_bt_ok, ButtonOKStr);//按钮
        }
    }

    /**
     * Shows the explanatory PermissionDialog, then requests the given permissions through
     * XXPermissions on mContext, which may be a different screen than this one. The grant or
     * denial goes to listener, and the dialog is not dismissed here.
     */
    public void ShowTipDialog(OnPermissionCallback listener, String title, String text, String... permission) {
        PermissionDialog permissionDialog = new PermissionDialog(mContext, title, text);
        permissionDialog.show();
        Log.e("ZXZXZ", permission.toString());
        XXPermissions.with(mContext)
                .permission(permission)
                .request(listener);
    }
}
