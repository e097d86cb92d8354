/*
 * Lists stored send records in a ListView and can delete them all. Loading needs storage
 * permission: without it, the empty-list label asks for the permission and loads the list once it
 * is granted. initData reads every SendRecord. On the "free" permission type with a VIP count of
 * 0, it keeps only records stamped with today's date; otherwise it shows them all. Deleting asks
 * for confirmation, clears the table, and then restarts the activity with its own intent and no
 * animation, so the screen is rebuilt empty.
 */
package com.fensazo.retailmsg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.DateUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.adapter.ListviewAdaper;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.SendRecord;

import java.util.ArrayList;
import java.util.List;

public class SendRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView sendRecordLv;
    /**
     * Reopened by both initData and doDelete instead of being shared between them.
     */
    private DaoSession daoSession;
    /**
     * On the filtered path initData appends to this list; on the unfiltered path it replaces the
     * list with a fresh load.
     */
    private List<SendRecord> datas;
    private ImageView srBackIcon;
    private ImageView deleteRecord;
    private TextView noRecordTv;

    @Override
    protected void initView() {
        sendRecordLv = findViewById(R.id.send_record_lv);
        srBackIcon = findViewById(R.id.sendrecord_back_icon);
        deleteRecord = findViewById(R.id.delete_record_iv);
        noRecordTv = findViewById(R.id.no_record);
        // Without permission the empty label becomes a button that asks for it. initData does not
        // run, so doDelete opens daoSession itself.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            noRecordTv.setText("需要存储权限，点击获取");
            noRecordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowTipDialog(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            initData();
                            noRecordTv.setText("发送记录为空");
                            // Removing the listener turns the label back into a plain empty-state
                            // message once loading has been done.
                            noRecordTv.setOnClickListener(null);
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                MatisseUtil.ShowTipDialogXXPermissions(mContext);
                            }
                        }
                    }, "申请权限说明","存储权限:用于展示您发送短信的历史记录场景", Permission.MANAGE_EXTERNAL_STORAGE);
                }
            });
            return;
        }
        initData();
    }

    private void initSendRecordLv(ListView sendRecordLv) {
        // With no records, the label stays visible and no adapter is set on the list.
        if (datas == null || datas.size() == 0) {
            noRecordTv.setVisibility(View.VISIBLE);
            return;
        }
        // Hidden only when at least one record will be shown.
        noRecordTv.setVisibility(View.GONE);
        sendRecordLv.setAdapter(new ListviewAdaper(datas, this));
    }

    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        daoSession = DBUtil.initDb(new GreenDaoContext());
        List<SendRecord> list = daoSession.getSendRecordDao().loadAll();
        // Both this value and the VIP count must match (type "free" and count 0) for the list to
        // be restricted to today.
        String permissionType = DBUtil.getPermissionType();
        int type = DataSaveUtils.getInstance().getVip().getCount();
        if (permissionType.equals("free") && type == 0) {
            //只展示当天的数据
            for (SendRecord record : list) {
                // Each record time is compared with DateUtil.getDate() by position: characters 0–3
                // are the year, 5–6 the month and 8–9 the day. The characters at 4 and 7 are not
                // checked.
                if (isInDay(record.getTime())) {
                    datas.add(record);
                }
            }
        } else {
            // A second full load that replaces datas; the list from the first query is only used
            // on the filtered path.
            datas = daoSession.getSendRecordDao().loadAll();
        }
        initSendRecordLv(sendRecordLv);
    }

    private boolean isInMonth(String time) {
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(5, 7));
        int day = Integer.parseInt(time.substring(8, 10));
        String date = DateUtil.getDate();
        int todayYear = Integer.parseInt(date.substring(0, 4));
        int todayMonth = Integer.parseInt(date.substring(5, 7));
        int todayDay = Integer.parseInt(date.substring(8, 10));
        if (year == todayYear && month == todayMonth) {
            return true;
        }
        if (year == todayYear && (month + 1) == todayMonth && day > todayDay) {
            return true;
        }
        return false;
    }

    private boolean isInDay(String time) {
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(5, 7));
        int day = Integer.parseInt(time.substring(8, 10));
        String date = DateUtil.getDate();
        int todayYear = Integer.parseInt(date.substring(0, 4));
        int todayMonth = Integer.parseInt(date.substring(5, 7));
        int todayDay = Integer.parseInt(date.substring(8, 10));
        // True only when year, month and day all match today; the time-of-day part of the string
        // is ignored.
        if (year == todayYear && month == todayMonth && day == todayDay) {
            return true;
        }
        return false;
    }


    @Override
    protected void bindListener() {
        srBackIcon.setOnClickListener(this);
        deleteRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendrecord_back_icon:
                finish();
                break;
            case R.id.delete_record_iv: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("删除所有记录？");
                dialog.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete();
                        // The same intent is reused, so any extras the screen was started with are
                        // passed again.
                        Intent intent = getIntent();
                        // Called both before and after finish() so that neither the closing nor
                        // the reopening of the screen animates; the new instance then shows the
                        // emptied table.
                        overridePendingTransition(0, 0);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;
            }
        }
    }

    private void doDelete() {
        // Opens its own session because initData may not have run when the permission was missing.
        daoSession = DBUtil.initDb(new GreenDaoContext());
        daoSession.getSendRecordDao().deleteAll();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_send_record;
    }

    @Override
    protected void loadData() {
    }

}
