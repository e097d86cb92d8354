/*
 * Builds the home screen: it binds the menu entries, six question rows whose answers fold open on
 * tap and a two-image banner, then asks the server once per creation whether a newer build exists.
 * onResume restarts the banner, shows the service agreement dialog and starts EndCallService, and
 * onPause stops the banner. Taps go through onClick, which gates the template screen on the
 * runtime permissions in permissions and the black list on VIP status. When a gate refuses, it
 * shows a permission tip or a reused pay dialog instead. loadData runs the VIP check in
 * checkPermission only after every listed permission is granted.
 */
package com.fensazo.retailmsg.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.GTDownloadApkDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.ServiceAgreementDialog;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.VipUtils;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.BackgroundRunPermissionDialog;
import com.fensazo.retailmsg.model.TextDialog;
import com.fensazo.retailmsg.model.VDialog;
import com.fensazo.retailmsg.services.EndCallService;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mMsgstencil;
    private LinearLayout mSendRecord;
    private ImageView mSetting;
    private LinearLayout mBlackList;
    private LinearLayout mHelp;
    private LinearLayout mSupport;
    private LinearLayout mAbout;
    private ImageView mActivate;
    private LinearLayout mShare;
    private TextView q1;
    private TextView q2;
    private TextView q3;
    private TextView q4;
    private TextView q5;
    private TextView q6;
    private TextView q1a;
    private TextView q2a;
    private TextView q3a;
    private TextView q4a;
    private TextView q5a;
    private TextView q6a;
    private MZBannerView MZbanner;
    private View view;
    /**
     * Checked as one group: the template entry and loadData treat them as granted only when all
     * five are, and ShowTipDialog requests this same array.
     */
    private String[] permissions={Manifest.permission.READ_PHONE_STATE,Manifest.permission.MANAGE_EXTERNAL_STORAGE,Manifest.permission.SEND_SMS,
            Manifest.permission.CALL_PHONE,Manifest.permission.READ_CALL_LOG};//这里为需要申请的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMsgstencil =(LinearLayout) findViewById(R.id.msg_stencil);
        mSendRecord =(LinearLayout) findViewById(R.id.send_record);
        mSetting =(ImageView) findViewById(R.id.setting);
        mBlackList =(LinearLayout) findViewById(R.id.black_list);
        mHelp =(LinearLayout) findViewById(R.id.help);
        mSupport =(LinearLayout) findViewById(R.id.support);
        mAbout =(LinearLayout) findViewById(R.id.about);
        mActivate =(ImageView) findViewById(R.id.activate);
        mShare =(LinearLayout) findViewById(R.id.share);
        q1 = findViewById(R.id.q1);
        q2 = findViewById(R.id.q2);
        q3 = findViewById(R.id.q3);
        q4 = findViewById(R.id.q4);
        q5 = findViewById(R.id.q5);
        q6 = findViewById(R.id.q6);
        q1a = findViewById(R.id.q1a);
        q2a = findViewById(R.id.q2a);
        q3a = findViewById(R.id.q3a);
        q4a = findViewById(R.id.q4a);
        q5a = findViewById(R.id.q5a);
        q6a = findViewById(R.id.q6a);
        MZbanner = findViewById(R.id.MZbanner);
        view = findViewById(R.id.view);

        // The activity handles taps on these nine views and on view; each id has its own case in
        // onClick.
        mMsgstencil.setOnClickListener(this);
        mSendRecord.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mBlackList.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mSupport.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mActivate.setOnClickListener(this);
        mShare.setOnClickListener(this);
        view.setOnClickListener(this);

        // Each question row flips its matching answer view. VISIBLE becomes GONE, and GONE or
        // INVISIBLE becomes VISIBLE, so a hidden answer also gives up its layout space.
        q1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q1a.getVisibility() == View.VISIBLE){
                    q1a.setVisibility(View.GONE);
                }else {
                    q1a.setVisibility(View.VISIBLE);
                }
            }
        });
        q2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q2a.getVisibility() == View.VISIBLE){
                    q2a.setVisibility(View.GONE);
                }else {
                    q2a.setVisibility(View.VISIBLE);
                }
            }
        });
        q3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q3a.getVisibility() == View.VISIBLE){
                    q3a.setVisibility(View.GONE);
                }else {
                    q3a.setVisibility(View.VISIBLE);
                }
            }
        });
        q4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q4a.getVisibility() == View.VISIBLE){
                    q4a.setVisibility(View.GONE);
                }else {
                    q4a.setVisibility(View.VISIBLE);
                }
            }
        });
        q5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q5a.getVisibility() == View.VISIBLE){
                    q5a.setVisibility(View.GONE);
                }else {
                    q5a.setVisibility(View.VISIBLE);
                }
            }
        });
        q6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (q6a.getVisibility() == View.VISIBLE){
                    q6a.setVisibility(View.GONE);
                }else {
                    q6a.setVisibility(View.VISIBLE);
                }
            }
        });

        // The loop bound is fixed at 2 to match images. A third picture added to the array is not
        // shown unless the bound is raised as well.
        int[] images = new int[]{R.mipmap.banner, R.mipmap.banner1};
        List<Integer> bannerList = new ArrayList<>();
        for (int i = 0; i < 2; ++i) {
            bannerList.add(images[i]);
        }

        // Each page gets its own BannerViewHolder, and the Integer handed to onBind is the
        // drawable id taken from bannerList.
        MZbanner.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // Runs once per creation, not on every resume.
        checkForUpdates();
    }

    /**
     * Posts an update query. The download dialog appears only when the HTTP response succeeded, a
     * bean came back and it reports a newer build. Errors, failures and the no-update case all end
     * without showing anything.
     */
    private void checkForUpdates() {
        HttpUtils.getInstance().postNews(new BaseCallback<GetNewBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, GetNewBean getNewBean) {
                if (response.isSuccessful()){
                    if (null!=getNewBean){
                        if (getNewBean.isHasnew()) {
                            new GTDownloadApkDialog(MainActivity.this,getNewBean,"com.fensazo.retailmsg.TTFileProvider").show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    protected void initView() {
        
    }

    /**
     * Pausing here pairs with start in onResume, so the banner only rotates while this screen is
     * in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        MZbanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        MZbanner.start();
        // Both calls run on every resume, including each return from a screen opened here, so
        // whether the agreement dialog appears is left to ServiceAgreementDialog. Starting a
        // service that is already running only delivers another start request to it and does not
        // create a second EndCallService.
        ServiceAgreementDialog.showServiceAgreementDialog(this,view);
        //开启监听通话状态服务
        startService(new Intent(this, EndCallService.class));
    }
    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected void loadData() {
        // isGranted with an array is true only when every permission in it is granted. If any one
        // is missing, the VIP check is skipped.
        if (XXPermissions.isGranted(this, permissions)){
           checkPermission();
        }

    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.msg_stencil:
                // Without all permissions the template screen is not opened. The tip dialog is
                // shown instead, and any exception it throws is logged so the tap does not crash.
                if (!XXPermissions.isGranted(this, permissions)) {
                    try {
                        ShowTipDialog();
                    }catch (Exception e){
                        Log.e("ZXZXZX",e.toString());
                    }
                    return;
                }
                intent = new Intent(this,MsgTempActivity.class);
                startActivity(intent);
                break;
            case R.id.send_record:
                intent = new Intent(this,SendRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.setting:
                intent = new Intent(this,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.black_list:
                // The black list opens only for VIP users; everyone else gets the pay dialog.
                if(DataSaveUtils.getInstance().isVip()){
                    intent = new Intent(this,BlackListActivity.class);
                    startActivity(intent);
                }else{
                    showPayDialog();
                }

                break;
            case R.id.help:
                intent = new Intent(this,HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.support:
                showDialog();
                break;
            case R.id.about:
                intent = new Intent(this,AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.activate:
                intent = new Intent(this,ActivateActivity.class);
                startActivity(intent);
                break;
            case R.id.share:
                intent = new Intent(this,MassActivity.class);
                startActivity(intent);
                break;
            // Tapping this view reopens the agreement dialog on demand.
            case R.id.view:
                ServiceAgreementDialog.showServiceAgreementDialog(this,this.view);
                break;
            default:
                break;
        }
    }
    TextDialog dialog;
    /**
     * The first call builds and shows the dialog; later calls re-show that same instance instead
     * of building a new one.
     */
    public void showDialog(){
        if (dialog!=null){
            dialog.show();
        }else {
            dialog = new TextDialog.Builder(this).show();
        }


    }
    VDialog vDialog;
    @Override
    public void showPayDialog(){
        if (vDialog!=null){
            vDialog.show();
        }else {
            vDialog = new VDialog.Builder(this).show();
        }
    }

    /**
     * A static holder, so it keeps no reference to the activity. createView inflates one page and
     * caches its ImageView, so it must run before onBind fills that view with the drawable id for
     * the position.
     */
    public static class BannerViewHolder implements MZViewHolder<Integer> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.shoupage_banner_imageview, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定
            mImageView.setImageResource(data);
        }
    }

    /**
     * Reads the stored permission type and the cached VIP record. VipUtils.setVip(true) runs
     * unless the type is "free" and the count is zero or below: type "month" with count 0 sets it,
     * "free" with count 3 sets it, and "free" with count 0 does not. A null record only shows a
     * network-error toast.
     */
    private void checkPermission(){
        //检查vip并更新权限
        String permissionType = DBUtil.getPermissionType();
        Vip vip = DataSaveUtils.getInstance().getVip();
        if (vip!=null&&!"".equals(vip)) {
            int count = vip.getCount();
            if (permissionType.equals("free") && count <= 0) {

            } else {
                VipUtils.setVip(true);
            }
        }else {
            Toast.makeText(this,"网络异常，数据获取失败!",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 提示需要打开后台弹出权限的弹窗
     */
    public void ShowTipDialog() {
        // The flag reads as false when it was never stored. In that case the background-run dialog
        // is shown and the permission request below is not reached.
        boolean is_notify_need_background_run_permission = SpUtils.getInstance().getBoolean(MsgApplication.NOTIFY_NOTICE_NEED_BACKGROUND_RUN_PERMISSION,false);
        if (!is_notify_need_background_run_permission) {
            new BackgroundRunPermissionDialog(MainActivity.this).show();
        }else {
            // Calls the four-argument ShowTipDialog from the superclass with this activity's
            // permissions array. Only a permanent denial (never true) leads to MatisseUtil's tip
            // dialog, and a grant needs no handling here.
            ShowTipDialog(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                }
                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        MatisseUtil.ShowTipDialogXXPermissions(mContext);
                    }
                }
            },"使用权限说明","电话权限：用于申请通话记录\n存储权限：用于读取挂机短信模版,\n短信权限：用于挂机之后发送短信",permissions);
        }
    }

}
