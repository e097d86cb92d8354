package com.fensazo.retailmsg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.feedback.activity.FeedbackListActivity;
import com.fensazo.retailmsg.feedback.tool.HttpHelper;
import com.fensazo.retailmsg.feedback.tool.LogoutDialog;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.TextDialog;
import com.fensazo.retailmsg.model.VDialog;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDao;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDaoDao;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.Msg106Switch;
import com.fensazo.retailmsg.model.dao.Msg106SwitchDao;
import com.fensazo.retailmsg.model.dao.RefuseComeMsg;
import com.fensazo.retailmsg.model.dao.RefuseComeMsgDao;
import com.fensazo.retailmsg.model.dao.RefuseComeTime;
import com.fensazo.retailmsg.model.dao.RefuseComeTimeDao;
import com.fensazo.retailmsg.model.dao.RepeatMode;
import com.fensazo.retailmsg.model.dao.RepeatModeDao;
import com.fensazo.retailmsg.model.dao.SmsCount;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.greendao.database.Database;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout login_btn;

    private RelativeLayout comeMsgRl;
    private RelativeLayout outMsgRl;
    private RelativeLayout missMsgRl;
    private RelativeLayout refuseTime;//拒绝来电时间设置
    private RelativeLayout refuseMsg;//拒接来电消息设置
    private RelativeLayout repeatMode;//重复发送模式
    private RelativeLayout settingAccount;//设置账号
    private RelativeLayout guanyu;//关于
    private RelativeLayout kefu;//客服
    private RelativeLayout yhfk;//用户反馈
    private RelativeLayout zhuxiao;//注销

    private TextView settingComeMsgTv;
    private TextView settingOutMsgTv;
    private TextView settingMissMsgTv;
    private TextView refuseTimeTv;
    private TextView refuseMsgTv;
    private TextView repeatTv;
    private ImageView settingBackIcon;
    private TextView daoqishijian;
    private TextView pcn_login_status_tv;
    private View alertView;
    private RelativeLayout one_click_sharing;
    private TextView pcn_remarks;
    //106短信开关
    private Switch switch106;

    @Override
    protected void initView() {
        login_btn = findViewById(R.id.pcn_login_ll);
        pcn_login_status_tv = findViewById(R.id.pcn_login_status_tv);
        pcn_remarks = findViewById(R.id.pcn_remarks);
        one_click_sharing = findViewById(R.id.one_click_sharing);
        settingBackIcon = findViewById(R.id.setting_back_icon);
        daoqishijian = findViewById(R.id.daoqishijian);
        comeMsgRl = findViewById(R.id.come_msg_rl);
        outMsgRl = findViewById(R.id.out_msg_rl);
        missMsgRl = findViewById(R.id.miss_msg_rl);
        refuseTime = findViewById(R.id.refuse_time_rl);
        refuseMsg = findViewById(R.id.refuse_msg_rl);
        repeatMode = findViewById(R.id.repeat_rl);
        settingAccount = findViewById(R.id.setting_account_rl);

        settingComeMsgTv = findViewById(R.id.settingcomemsg_tv);
        settingOutMsgTv = findViewById(R.id.settingoutmsg_tv);
        settingMissMsgTv = findViewById(R.id.settingmissmsg_tv);
        refuseTimeTv = findViewById(R.id.settingrefusetime_tv);
        refuseMsgTv = findViewById(R.id.settingrefusemsg_tv);
        repeatTv = findViewById(R.id.settingrepeat_tv);

        switch106 = findViewById(R.id.switch_106);
        guanyu = findViewById(R.id.guanyu);
        kefu = findViewById(R.id.kefu);
        yhfk = findViewById(R.id.yhfk);
        zhuxiao = findViewById(R.id.zhuxiao);
        alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null, false);
        one_click_sharing.setVisibility(View.GONE);
        // The share row is hidden by default. It is shown only when this switch key is open and
        // the update data has a non-empty share URL. Any exception while reading the update data
        // leaves it hidden.
        if (Utils.isOpenBySwt("S2380813")) {
            try {
                if (!TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url()))
                    one_click_sharing.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        one_click_sharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share URL is read again at click time. The row is only visible when that URL
                // was non-empty during initView.
                String shareUrl = DataSaveUtils.getInstance().getUpdate().getShare_url();
                GTShareUtils.shareText(SettingActivity.this, "", shareUrl);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, CodeLoginActivity.class));
            }
        });

        pcn_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, CodeLoginActivity.class));
            }
        });

        guanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    showDialog();
                }
            }
        });

        yhfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackListActivity.class));
            }
        });

        zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean stored under "user_name" is used as the logged-in flag throughout
                // this screen.
                if (SpUtils.getInstance().getBoolean("user_name")) {
                    logout1();
                } else {
                    ToastUtils.showShortToast("您还没有登录喔~");
                }
            }
        });

        findViewById(R.id.yhxy).setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserUsActivity.class);
            String userUrl = "http://docs.example/h5/help/detail-238-1271.html";
            intent.putExtra("URL", userUrl);
            intent.putExtra("name", "用户协议");
            startActivity(intent);
        });
        findViewById(R.id.yszc).setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserUsActivity.class);
            String privacyUrl = "http://docs.example/h5/help/detail-238-1268.html";
            privacyUrl = Utils.getPrivacy(SettingActivity.this, privacyUrl);
            intent.putExtra("URL", privacyUrl);
            intent.putExtra("name", "隐私政策");
            startActivity(intent);
        });
        findViewById(R.id.grxxsjqd).setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserUsActivity.class);
            String url = "http://docs.example/h5/help/detail-238-4047.html";
            url = Utils.getPrivacy(SettingActivity.this, url);
            intent.putExtra("URL", url);
            intent.putExtra("name", "个人信息收集清单");
            startActivity(intent);
        });
        findViewById(R.id.sdkgxqd).setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserUsActivity.class);
            String url = "http://docs.example/h5/help/detail-238-4048.html";
            url = Utils.getPrivacy(SettingActivity.this, url);
            intent.putExtra("URL", url);
            intent.putExtra("name", "SDK共享清单");
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SpUtils.getInstance().getBoolean("user_name")) {
            String name;
            if (SpUtils.getInstance().getInt("login_type") == 0) {
                String mobile = SpUtils.getInstance().getString("phone_number");
                name = mobile;
                if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                    // Masks the middle of numbers that are 11 characters or longer, e.g.
                    // "13812345678" becomes "138****5678". Shorter numbers are shown unchanged,
                    // and an empty number shows "未知".
                    name = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
                } else if (TextUtils.isEmpty(mobile)) {
                    name = "未知";
                }
            } else {
                name = SpUtils.getInstance().getString("nick_name");
                if (TextUtils.isEmpty(name)) name = "微信用户";
            }
            if (TextUtils.isEmpty(name)) {
                pcn_login_status_tv.setText("已登录");
            } else {
                pcn_login_status_tv.setText(name);
            }
            pcn_remarks.setVisibility(View.GONE);
            daoqishijian.setVisibility(View.VISIBLE);
            if (DataSaveUtils.getInstance().isVip()) {
                try {
                    // Keeps only the first 10 characters of the expiry time. A shorter string
                    // makes substring throw, and the value is then shown whole.
                    daoqishijian.setText("到期时间：" + DataSaveUtils.getInstance().getVip().getTime().substring(0, 10));
                } catch (Exception e) {
                    daoqishijian.setText("到期时间：" + DataSaveUtils.getInstance().getVip().getTime());
                }
            } else {
                daoqishijian.setText("未开通会员");
            }

        } else {
            pcn_login_status_tv.setText("登录/注册");
            pcn_remarks.setVisibility(View.VISIBLE);
            pcn_remarks.setText("前往登录>>");
            daoqishijian.setVisibility(View.GONE);
        }
        // initTv() reads the local database only when storage permission is granted. Without it
        // the text fields keep their layout defaults, the 106 switch gets no listener, and
        // repeatStr stays null.
        if (!XXPermissions.isGranted(this, MatisseUtil.STORAGE_PERMISSION)) {
            return;
        }
        initTv();
    }

    TextDialog dialog;

    /**
     * The dialog is built once on first use and shown again on later calls.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new TextDialog.Builder(this)
                    .show();
        }
    }

    private String start;
    private String end;
    private String refuse;
    private String repeatStr;

    private void initTv() {
        final DaoSession daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        Database database = daoSession.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = daoSession.getCurrentTemplateDaoDao();
        // createTable with ifNotExists = true, so the query below does not fail on a first run
        // where the table was never created. The same pattern is repeated for each table read
        // here.
        CurrentTemplateDaoDao.createTable(database, true);
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        String comeStr;
        if (currentTemplateDao == null) {
            comeStr = "未设置";
        } else {
            comeStr = currentTemplateDao.getContent();
        }
        currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        String outStr;
        if (currentTemplateDao == null) {
            outStr = "未设置";
        } else {
            outStr = currentTemplateDao.getContent();
        }
        currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        String missStr;
        if (currentTemplateDao == null) {
            missStr = "未设置";
        } else {
            missStr = currentTemplateDao.getContent();
        }
        RefuseComeTimeDao refuseComeTimeDao = daoSession.getRefuseComeTimeDao();
        RefuseComeTimeDao.createTable(database, true);
        // unique() returns null when no row matches, and throws if more than one row has this
        // type. Each type is therefore expected to be stored at most once.
        RefuseComeTime start_time = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).unique();
        RefuseComeTime end_time = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).unique();
        // With nothing stored, both ends default to "00 : 00", so the row reads "00 : 00到00 : 00".
        if (start_time == null) {
            start = "00 : 00";
        } else {
            start = start_time.getTime();
        }
        if (end_time == null) {
            end = "00 : 00";
        } else {
            end = end_time.getTime();
        }
        String refuseTime = start + "到" + end;

        RefuseComeMsgDao refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        RefuseComeMsgDao.createTable(database, true);
        RefuseComeMsg refuseComeMsg = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
        if (refuseComeMsg == null) {
            refuse = "未设置";
        } else {
            refuse = refuseComeMsg.getContent();
        }

        RepeatModeDao repeatModeDao = daoSession.getRepeatModeDao();
        RepeatModeDao.createTable(database, true);
        // The repeat mode is kept in the row with id 1. If that row is missing, the text shows the
        // default "每次发送".
        RepeatMode savedRepeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (savedRepeatMode == null) {
            repeatStr = "每次发送";
        } else {
            repeatStr = savedRepeatMode.getType();
        }

        settingComeMsgTv.setText(comeStr);
        settingOutMsgTv.setText(outStr);
        settingMissMsgTv.setText(missStr);
        refuseTimeTv.setText(refuseTime);
        refuseMsgTv.setText(refuse);
        repeatTv.setText(repeatStr);

        Msg106SwitchDao msg106SwitchDao = daoSession.getMsg106SwitchDao();
        Msg106SwitchDao.createTable(database, true);
        // The 106 switch state is kept as "on" or "off" in the row with id 1. On the first run the
        // row is created as "off" and loaded again, so the listener below always has a stored
        // entity to update. In that case the switch keeps whatever state it already has.
        Msg106Switch msg106Switch = msg106SwitchDao.load(1L);
        if (msg106Switch == null) {
            msg106SwitchDao.insert(new Msg106Switch(1L, "off"));
            msg106Switch = msg106SwitchDao.load(1L);
        } else {
            if (msg106Switch.getState().equals("on")) {
                switch106.setChecked(true);
            } else {
                switch106.setChecked(false);
            }
        }
        // Final copy so the anonymous listener can capture it. Updates go through this same entity
        // instance.
        final Msg106Switch finalMsg106Switch = msg106Switch;
        switch106.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a VIP count of 0 the switch cannot stay on: it is forced off and the VIP
                // dialog is shown. If setChecked(false) changes the state, it calls this listener
                // again with isChecked false.
                if (DataSaveUtils.getInstance().getVip().getCount() == 0) {
                    switch106.setChecked(false);
                    showAlertDialog();
                } else {
                    // Only persists the new state when an SMS account row (id 1) exists. Otherwise
                    // the switch is turned back off and nothing is written.
                    SmsCount smsCount = DBUtil.getSmsCountDao().load(1L);
                    if (smsCount == null) {
                        Toast.makeText(SettingActivity.this, "未配置短信帐号，请先配置短信帐号和密码！", Toast.LENGTH_SHORT).show();
                        switch106.setChecked(false);
                    } else {
                        if (isChecked) {
                            finalMsg106Switch.setState("on");
                            msg106SwitchDao.update(finalMsg106Switch);
                        } else {
                            finalMsg106Switch.setState("off");
                            msg106SwitchDao.update(finalMsg106Switch);
                        }
                    }
                }
            }
        });
    }

    VDialog vDialog;

    /**
     * Built once and reused, just like the TextDialog above.
     */
    private void showAlertDialog() {
        if (vDialog != null) {
            vDialog.show();
        } else {
            vDialog = new VDialog.Builder(this)
                    .show();
        }
    }

    /**
     * Nothing to load here. All data is read in onResume and initTv.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListener() {
        settingBackIcon.setOnClickListener(this);
        comeMsgRl.setOnClickListener(this);
        outMsgRl.setOnClickListener(this);
        missMsgRl.setOnClickListener(this);
        refuseTime.setOnClickListener(this);
        refuseMsg.setOnClickListener(this);
        repeatMode.setOnClickListener(this);
        settingAccount.setOnClickListener(this);
    }

    /**
     * Maps the four template rows to their editors. Any other id falls back to the
     * incoming-message editor.
     */
    private Class getActivityClass(int clickId) {
        switch (clickId) {
            case R.id.come_msg_rl:
                return SettingComeMsgActivity.class;
            case R.id.out_msg_rl:
                return SettingOutMsgActivity.class;
            case R.id.miss_msg_rl:
                return SettingMissMsgActivity.class;
            case R.id.refuse_msg_rl:
                return RefuseComeMsgActivity.class;
        }
        return SettingComeMsgActivity.class;
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        // VIP status gates only the refuse-time and repeat rows. The template rows and the account
        // row open for everyone.
        boolean vip = DataSaveUtils.getInstance().isVip();
        switch (v.getId()) {
            case R.id.come_msg_rl://来电短信
            case R.id.out_msg_rl:
            case R.id.miss_msg_rl:
            case R.id.refuse_msg_rl:
                Intent intent = new Intent(SettingActivity.this, getActivityClass(v.getId()));
                startActivityForResult(intent, 1);
                break;
            case R.id.refuse_time_rl: {
                if (vip) {
                    intent = new Intent(SettingActivity.this, RefuseComeTimeActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    showAlertDialog();
                }
            }
            break;
            case R.id.repeat_rl: {
                if (vip) {
                    intent = new Intent(SettingActivity.this, RepeatActivity.class);
                    // Passes the mode currently shown so RepeatActivity can mark it as selected.
                    intent.putExtra("selected", repeatStr);
                    startActivityForResult(intent, 1);
                } else {
                    showAlertDialog();
                }
            }
            break;
            case R.id.setting_account_rl:
                intent = new Intent(SettingActivity.this, ConfigUserAcountsActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.setting_back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens are all started with request code 1 and signal a change by returning
        // result code 1. Any other result, including a plain back press, leaves this screen as it
        // is.
        if (resultCode == 1) {
            ReloadActivity();
        }
    }

    private void ReloadActivity() {
        // Restarts this screen with its own launch intent so every text field is rebuilt from the
        // database. overridePendingTransition(0, 0) on both sides of finish() suppresses the close
        // and open animations, so the restart is not visible as a screen change.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    private void logout1() {
        int[] listenedItems = {R.id.tv_cancel, R.id.tv_next};
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.logout_1, listenedItems, false);
        centerDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.tv_cancel) {
                if (!SettingActivity.this.isFinishing()) {
                    centerDialog.dismiss();
                }
            } else if (view.getId() == R.id.tv_next) {
                // login_type 0 goes to the phone verification flow. login_type 1 goes to the
                // openid flow, but only when wxMessageBean is set. Any other value, or a null
                // bean, just closes the dialog.
                if (SpUtils.getInstance().getInt("login_type") == 0) {
                    logout2();
                } else if (SpUtils.getInstance().getInt("login_type") == 1) {
                    if (MsgApplication.getInstance().wxMessageBean != null) {
                        logoutWx(MsgApplication.getInstance().wxMessageBean.getOpenid());
                    }
                }
                if (!SettingActivity.this.isFinishing()) {
                    centerDialog.dismiss();
                }
            }
        });
        // Dialogs are shown and dismissed only while the activity is not finishing, because a
        // window attached to a finishing activity can throw.
        if (!isFinishing()) {
            centerDialog.show();
        }
    }

    private TimeCount mTimeCount;

    /**
     * Countdown that drives the "get code" button label of a LogoutDialog. It restores the label
     * and enables the button when it ends.
     */
    class TimeCount extends CountDownTimer {
        private LogoutDialog logoutDialog;

        public TimeCount(LogoutDialog logoutDialog, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
            this.logoutDialog = logoutDialog;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            logoutDialog.setText(R.id.tv_code, "获取验证码");
            logoutDialog.setEnabled(R.id.tv_code, true);
            // Lets the next code request start a fresh countdown.
            mTimeCount = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            logoutDialog.setText(R.id.tv_code, millisUntilFinished / 1000 + "s");
        }
    }


    //获取到的验证码
    String mKey;

    /**
     * 注销2 输入手机号和验证码
     */
    private void logout2() {
        String phone_number = SpUtils.getInstance().getString("phone_number");
        int[] listenedItems = {R.id.tv_next, R.id.tv_cancel, R.id.et_tel, R.id.et_code, R.id.tv_code};
        LogoutDialog logoutDialog = new LogoutDialog(this, R.layout.logout_2, listenedItems, true);
        logoutDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.tv_code) {//获取验证码
                String mobile = logoutDialog.getEditText(R.id.et_tel);
                // 校验
                if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(mobile)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                }
                // The entered number has to contain the phone number stored at login before a code
                // is requested or the account is closed.
                if (!mobile.contains(phone_number)) {
                    ToastUtils.showShortToast("请输入本机已登录的手机号");
                    return;
                }
                // Only one countdown runs at a time. onFinish() clears mTimeCount so that the next
                // tap can start a new one. The request below is sent whether or not a countdown
                // was already running.
                if (mTimeCount == null) {
                    // 59000 ms total in 1000 ms steps. The label shows whole seconds, truncated,
                    // e.g. 58999 ms shows as "58s".
                    mTimeCount = new TimeCount(logoutDialog, 59000, 1000);
                    mTimeCount.start();
                }
                HttpUtils.getInstance().getVarCode(mobile, "STP_143624", "", new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null && resultBean.isIssucc()) {
                            // The code button stays disabled after a successful send until the
                            // countdown finishes and re-enables it.
                            logoutDialog.setEnabled(R.id.tv_code, false);
                            // The key returned by the server is needed later by the logout
                            // request. Until a send succeeds, mKey is empty and the next step
                            // reports "验证码无效".
                            mKey = resultBean.getCode();
                            ToastUtils.showShortToast("验证码发送成功");
                        } else {
                            if (resultBean != null)
                                ToastUtils.showShortToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }

                });
            } else if (view.getId() == R.id.tv_cancel) {
                if (!SettingActivity.this.isFinishing()) {
                    logoutDialog.dismiss();
                }
            } else if (view.getId() == R.id.tv_next) {
                // 校验
                String mobile = logoutDialog.getEditText(R.id.et_tel);
                String code = logoutDialog.getEditText(R.id.et_code);
                if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(mobile)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                }
                if (!mobile.contains(phone_number)) {
                    ToastUtils.showShortToast("请输入本机已登录的手机号");
                    return;
                }
                if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(code)) {
                    ToastUtils.showShortToast("请输入验证码");
                    return;
                }
                if (com.gtdev5.geetolsdk.mylibrary.util.Utils.isEmpty(mKey)) {
                    ToastUtils.showShortToast("验证码无效");
                    return;
                }

                // Opens the final confirmation dialog with the checked phone, the typed code and
                // the server key, then closes this input dialog.
                logout3(mobile, code, mKey);
                if (!SettingActivity.this.isFinishing()) {
                    logoutDialog.dismiss();
                }
            }
        });
        if (!isFinishing()) {
            logoutDialog.show();
        }
    }


    private void logout3(String phone, String code, String key) {
        int[] listenedItems = {R.id.tv_next, R.id.tv_cancel};
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.logout_3, listenedItems, false);
        centerDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.tv_cancel) {
                if (!isFinishing()) {
                    centerDialog.dismiss();
                }
            } else if (view.getId() == R.id.tv_next) {
                // Account removal runs as a chain: server logout, then postRegister, then
                // postUpdate. The local login flag is cleared and the header refreshed only after
                // all three report success.
                HttpHelper.loginOut(phone, code, key, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {
                        // Any earlier progress dialog is dismissed first, so progressDialog always
                        // refers to the one currently shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = new ProgressDialog(SettingActivity.this);
                        progressDialog.setMessage("注销账号中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null && resultBean.isIssucc()) {
                            // Stored login info and the phone number are cleared as soon as the
                            // server confirms the logout, before postRegister and postUpdate run.
                            com.gtdev5.geetolsdk.mylibrary.util.Utils.setLoginInfo("", "", "");
                            SpUtils.getInstance().putString("phone_number", "");
                            HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                                @Override
                                public void onRequestBefore() {

                                }

                                @Override
                                public void onSuccess(Response response, ResultBean registerResult) {
                                    if (registerResult != null && registerResult.isIssucc()) {
                                        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                                            @Override
                                            public void onRequestBefore() {
                                            }

                                            @Override
                                            public void onSuccess(Response response, UpdateBean updateBean) {
                                                if (updateBean != null && updateBean.getIssucc()) {
                                                    ToastUtils.showShortToast("账号注销成功！");
                                                    SpUtils.getInstance().putBoolean("user_name", false);
                                                    MsgApplication.getInstance().setWxMessageBean(null);
                                                    // Called directly to redraw the header in its
                                                    // logged-out state, now that "user_name" is false.
                                                    onResume();
                                                    if (!(SettingActivity.this == null) && !SettingActivity.this.isFinishing()) {
                                                        centerDialog.dismiss();
                                                    }
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                        progressDialog = null;
                                                    }
                                                } else {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                        progressDialog = null;
                                                    }
                                                    ToastUtils.showShortToast("账号注销失败！");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }

                                            @Override
                                            public void onError(Response response, int code, Exception e) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                            }
                                        });
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        ToastUtils.showShortToast("账号注销失败！");
                                    }
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }

                                @Override
                                public void onError(Response response, int code, Exception e) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                            });
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            ToastUtils.showShortToast("账号注销失败！");
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            }
        });
        if (!isFinishing()) {
            centerDialog.show();
        }
    }

    ProgressDialog progressDialog;

    private void logoutWx(String openid) {
        int[] listenedItems = {R.id.tv_next, R.id.tv_cancel};
        final CenterDialog centerDialog = new CenterDialog(this, R.layout.logout_3, listenedItems, false);
        centerDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.tv_cancel) {
                if (!isFinishing()) {
                    centerDialog.dismiss();
                }
            } else if (view.getId() == R.id.tv_next) {
                HttpHelper.loginOutWeChat(openid,
                        com.gtdev5.geetolsdk.mylibrary.util.Utils.getUserId(),
                        com.gtdev5.geetolsdk.mylibrary.util.Utils.getUserKey(),
                        new BaseCallback<ResultBean>() {
                            @Override
                            public void onRequestBefore() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = new ProgressDialog(SettingActivity.this);
                                progressDialog.setMessage("注销账号中...");
                                progressDialog.show();
                            }

                            @Override
                            public void onSuccess(Response response, ResultBean resultBean) {
                                if (resultBean != null && resultBean.isIssucc()) {
                                    com.gtdev5.geetolsdk.mylibrary.util.Utils.setLoginInfo("", "", "");
                                    SpUtils.getInstance().putString("phone_number", "");
                                    // In the openid flow the app registration from MsgApplication
                                    // is also released before the device registers again.
                                    MsgApplication.mWxApi.unregisterApp();
                                    HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                                        @Override
                                        public void onRequestBefore() {

                                        }

                                        @Override
                                        public void onSuccess(Response response, ResultBean registerResult) {
                                            if (registerResult != null && registerResult.isIssucc()) {
                                                HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                                                    @Override
                                                    public void onRequestBefore() {
                                                    }

                                                    @Override
                                                    public void onSuccess(Response response, UpdateBean updateBean) {
                                                        if (updateBean != null && updateBean.getIssucc()) {
                                                            ToastUtils.showShortToast("账号注销成功！");
                                                            SpUtils.getInstance().putBoolean("user_name", false);
                                                            MsgApplication.getInstance().setWxMessageBean(null);
                                                            onResume();
                                                            if (!(SettingActivity.this == null) && !SettingActivity.this.isFinishing()) {
                                                                centerDialog.dismiss();
                                                            }
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                                progressDialog = null;
                                                            }
                                                        } else {
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                                progressDialog = null;
                                                            }
                                                            ToastUtils.showShortToast("账号注销失败！");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Response response, int code, Exception e) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }
                                                    }
                                                });
                                            } else {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                }
                                                ToastUtils.showShortToast("账号注销失败！");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                        }

                                        @Override
                                        public void onError(Response response, int code, Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                        }
                                    });
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    ToastUtils.showShortToast("账号注销失败！");
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        });
            }
        });
        if (!isFinishing()) {
            centerDialog.show();
        }
    }

}
