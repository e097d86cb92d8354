/*
 * Lets the user pick a start and an end time and stores each as "HH:mm" in a row keyed by type
 * "start" or "end". When storage permission is granted, initView uses loadData1 to read both rows,
 * falling back to "00:00" for a missing one, and shows them. Tapping a label opens a 24-hour
 * picker, and each confirmed pick is saved at once by doSaveTimeSet, which inserts or updates the
 * row for that type. Leaving through the back icon or the back key sets result 1 before finishing.
 */
package com.fensazo.retailmsg.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.dao.RefuseComeTime;
import com.fensazo.retailmsg.model.dao.RefuseComeTimeDao;

import java.util.List;

public class RefuseComeTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView startTimeTv;
    private TextView endTimeTv;
    private ImageView backIcon;
    /**
     * Times as read by loadData1; they are only used to fill the labels in initView.
     */
    private String start;
    private String end;
    private SharedPreferences sharedPreferences;
    /**
     * Set by loadData1 or by the permission grant callback; it stays null when initView skips
     * loading.
     */
    private RefuseComeTimeDao refuseComeTimeDao;

    @Override
    protected void initView() {
        startTimeTv = findViewById(R.id.start_time_tv);
        endTimeTv = findViewById(R.id.end_time_tv);
        backIcon = findViewById(R.id.setting_refusetime_back_icon);
        if (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            loadData1();
            startTimeTv.setText(start);
            endTimeTv.setText(end);
        }
    }

    protected void loadData1() {
        refuseComeTimeDao = DBUtil.getRefuseComeTimeDao();
        // Each type has its own row, so the two lookups are independent: a stored "start" with no
        // "end" shows the stored start and "00:00" for the end.
        RefuseComeTime startRecord = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).build().unique();
        RefuseComeTime endRecord = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).build().unique();
        if (startRecord != null) {
            start = startRecord.getTime();
        } else {
            start = "00:00";
        }
        if (endRecord != null) {
            end = endRecord.getTime();
        } else {
            end = "00:00";
        }
    }

    @Override
    protected void bindListener() {
        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_tv: {
                showTimePicker(startTimeTv, "start");
                break;
            }
            case R.id.end_time_tv: {
                showTimePicker(endTimeTv, "end");
                break;
            }
            case R.id.setting_refusetime_back_icon: {
                setResult(1);
                finish();
                break;
            }
        }
    }

    private void showTimePicker(final TextView timeView, final String type) {
        // The picker always opens at 00:00 in 24-hour mode, whatever time is shown or stored.
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this, android.R.style.Theme_DeviceDefault_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String h, m;
                // Zero-padding to two digits: hour 9 and minute 5 become "09" and "05", so the
                // label shows "09 : 05" and the database gets "09:05".
                if (hourOfDay < 10) h = "0" + hourOfDay;
                else h = hourOfDay + "";
                if (minute < 10) m = "0" + minute;
                else m = minute + "";
                // The label uses spaces around the colon, but the value passed to the save has
                // none, so label text and stored text differ.
                timeView.setText(h + " : " + m);
                // There is no separate save step; every confirmed pick goes to the database right
                // away.
                doSaveTimeSet(h + ":" + m, type);

            }
        }, 0, 0, true);
        if (type.equals("start")) {
            timePickerDialog.setTitle("选择开始时间");
        } else {
            timePickerDialog.setTitle("选择结束时间");
        }
        timePickerDialog.show();
    }

    private void doSaveTimeSet(final String time, final String type) {
        if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
                ShowTipDialog(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The DAO can still be null here because initView skipped loadData1 while
                        // the permission was missing.
                        if (refuseComeTimeDao == null) {
                            refuseComeTimeDao = DBUtil.getRefuseComeTimeDao();
                        }
                        // Re-entering with the permission now granted goes straight to the
                        // insert-or-update below.
                        doSaveTimeSet(time, type);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            MatisseUtil.ShowTipDialogXXPermissions(mContext);
                        }
                    }
                }, "申请权限说明","存储权限:开启权限保存数据到本地", Permission.MANAGE_EXTERNAL_STORAGE);
            }
            // Without the permission, the picked time is shown in the label but is stored only if
            // the grant callback later saves it.
            return;
        }
        // The type string chooses the row, so "start" and "end" picks never overwrite each other.
        RefuseComeTime unique = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq(type)).build().unique();
        if (unique == null) {
            refuseComeTimeDao.insert(new RefuseComeTime(null, type, time));
        } else {
            unique.setTime(time);
            refuseComeTimeDao.update(unique);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key gets the same result code as the back icon, so the caller is told to
            // refresh either way.
            setResult(1);
            finish();
        }
        // Returns false for every key; for the back key the activity has already been asked to
        // finish.
        return false;
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_time;
    }

    @Override
    protected void loadData() {
    }

}
