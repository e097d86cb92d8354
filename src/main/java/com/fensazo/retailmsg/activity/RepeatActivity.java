/*
 * Shows a spinner of repeat options from the R.array.repeat string array and saves the chosen text
 * into a single RepeatMode row with id 1. initView places the spinner at the entry that matches
 * the "selected" intent extra and opens the DAO, but only when storage permission is granted. The
 * item-selected listener skips its first callback and passes every later position to doSave.
 * doSave inserts or updates the row and sets result 1 while staying on screen; the back icon just
 * finishes.
 */
package com.fensazo.retailmsg.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.RepeatMode;
import com.fensazo.retailmsg.model.dao.RepeatModeDao;

import java.util.List;

public class RepeatActivity extends BaseActivity implements View.OnClickListener {


    private Spinner spinner;
    private ImageView backIcon;
    /**
     * Filled only by loadData; both getPosition and the listener index into it by spinner
     * position.
     */
    private String[] stringArray;
    private RepeatModeDao repeatModeDao;
    private SharedPreferences preferences;
    /**
     * Skips the first onItemSelected callback, so only later selections are saved.
     */
    private boolean isFirst=true;


    @Override
    protected void initView() {
        spinner = findViewById(R.id.spinner);
        backIcon = findViewById(R.id.setting_repeat_back_icon);
        if (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            // Without the permission the spinner keeps its default position and repeatModeDao
            // stays null.
            spinner.setSelection(getPosition());
            loadData1();
        }
    }

    private int getPosition() {
        Log.e("test", "getPosition: -------- ");

        Bundle extras = getIntent().getExtras();
        String selected = extras.getString("selected");

        // A linear match on the exact text: with three entries and "selected" equal to the second
        // one, the result is 1. Text not found in the array falls back to 0.
        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i].equals(selected)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void loadData() {
        stringArray = getResources().getStringArray(R.array.repeat);
    }

    protected void loadData1() {
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        repeatModeDao = daoSession.getRepeatModeDao();
    }

    @Override
    protected void bindListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("test", "onItemClick: -------- " + stringArray[position]);
                // The first selection event does not save; every later one calls doSave with the
                // chosen position.
                if (!isFirst){
                    doSave(position);
                }
                isFirst=false;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        backIcon.setOnClickListener(this);
    }

    private void doSave(final int position) {
        if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
                ShowTipDialog(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // After the grant only the DAO is opened; the position that started the
                        // request is not saved here, and the next selection runs doSave with the
                        // DAO ready.
                        loadData1();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            MatisseUtil.ShowTipDialogXXPermissions(mContext);
                        }
                    }
                }, "申请权限说明","存储权限:用于保存重复周期数据", Permission.MANAGE_EXTERNAL_STORAGE);
            }
            return;
        }
        // Always the row with id 1, so the table holds at most one repeat setting.
        RepeatMode unique = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        if (unique == null) {
            repeatModeDao.insert(new RepeatMode(1L, stringArray[position]));
        } else {
            unique.setType(stringArray[position]);
            repeatModeDao.update(unique);
        }
        // Sets the result without finishing, so several changes in one visit still return code 1
        // once the user leaves.
        setResult(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_repeat_back_icon: {
                finish();
                break;
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_repeat;
    }

}
