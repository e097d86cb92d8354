/*
 * Shows the about screen: the membership tier, the app version, a switch for the recommendation
 * setting and an update check. initView does all setup: it binds views, chooses the tier label and
 * wires the listeners, while loadData and bindListener stay empty. The recommendation switch keeps
 * its state in SpUtils and passes it on to TTAdManagerHolder. The update button asks HttpUtils for
 * the newest release and either opens a download dialog or shows a toast.
 */
package com.fensazo.retailmsg.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.adset.TTAdManagerHolder;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mCheck;
    private TextView mPaytype;
    private TextView mVer;
    private ImageView ivRecommend;
    /**
     * Empty because all setup happens in initView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        ivRecommend = findViewById(R.id.iv_recommend);
        mCheck = (TextView) findViewById(R.id.update);
        mPaytype = (TextView) findViewById(R.id.pay);
        mVer = (TextView) findViewById(R.id.version);
        String permission = DBUtil.getPermissionType();
        // Count from the cached VIP record, compared against 1, 2 and 3 below.
        int vip=DataSaveUtils.getInstance().getVip().getCount();
        // Either source can pick a tier, checked from month to year. A permission of "quarter"
        // with count 0 shows the quarterly label, while "month" wins over any count. When neither
        // matches, the free label is shown.
        if (permission.equals("month")||vip==1) {
            mPaytype.setText("月度会员");
        } else if (permission.equals("quarter")||vip==2) {
            mPaytype.setText("季度会员");
        }else if (permission.equals("year")||vip==3){
            mPaytype.setText("年度会员");
        }else {
            mPaytype.setText("免费版");
        }
        mBack.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        // A failed version lookup is only printed, leaving the text view at its layout default.
        try {
            mVer.setText("当前版本：V" + Utils.getVersionName(AboutActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //接收推荐算法开关
        Boolean is_show = SpUtils.getInstance().getBoolean("is_agreement_recommend", true);
        // A missing preference counts as on, so before any toggle the on icon is shown.
        ivRecommend.setImageResource(is_show?R.mipmap.button_kai:R.mipmap.button_guan);
        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value rather than reading the icon, so the preference stays the
                // source of truth. The new value is written back, the icon is redrawn, and "1" or
                // "0" is sent to TTAdManagerHolder.
                Boolean is_show = !SpUtils.getInstance().getBoolean("is_agreement_recommend", true);
                SpUtils.getInstance().putBoolean("is_agreement_recommend", is_show);
                ivRecommend.setImageResource(is_show?R.mipmap.button_kai:R.mipmap.button_guan);

                TTAdManagerHolder.updateData(is_show? "1" : "0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://            返回
                finish();
                break;
            case R.id.update://更新
                HttpUtils.getInstance().postNews(new BaseCallback<GetNewBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    // A network failure and a server error give the same toast.
                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showLongToast("检测更新失败，请检查网络状态是否良好");
                    }

                    @Override
                    public void onSuccess(Response response, GetNewBean getNewBean) {
                        // A response that is not successful shows neither toast nor dialog. Only a
                        // successful one with isHasnew true opens the download dialog, which is
                        // given the app's file provider authority.
                        if (response.isSuccessful()) {
                            if (getNewBean != null && getNewBean.isHasnew()) {
                                GTDownloadApkDialog gtDownloadApkDialog = new GTDownloadApkDialog(AboutActivity.this, getNewBean, "com.fensazo.retailmsg.TTFileProvider");
                                gtDownloadApkDialog.show();
                            } else {
                                ToastUtils.showLongToast("已是最新版本");
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        ToastUtils.showLongToast("检测更新失败，请检查网络状态是否良好");
                    }
                });

                break;

        }
    }


}
