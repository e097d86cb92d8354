/*
 * Lets the user choose the message template for the "miss" type, or no message at all, and
 * persists that choice. initView checks storage access; with it, initDatas runs at once, and
 * without it the empty-state panel becomes a button that requests access and then runs initDatas.
 * initDatas shows the stored "miss" text, collects every "miss" template into datas and hands it
 * to initTemplateLv, where tapping a row copies its text into currentTemplate. Pressing OK runs
 * doSaveSetting, which stores that label text as the one "miss" row.
 */
package com.fensazo.retailmsg.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.adapter.TemplateListAdapter;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDao;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDaoDao;
import com.fensazo.retailmsg.model.dao.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

public class SettingMissMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * currentTemplate is the pending selection: seeded from the stored row, changed by list taps
     * or don't-send, and read as the value to save.
     */
    private TextView currentTemplate, dontSendTv;
    private ListView templateLv;
    private TextView settingMissmsgOk;
    private ImageView settingMissMsgBackIcon;
    private String content, savedContent;
    /**
     * Only "miss" templates; the adapter and the click handler both read this list, so row
     * positions map directly onto it.
     */
    private List<MessageTemplate> datas;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    /**
     * Empty-state panel: visible when no templates are loaded, and the tap target for the
     * permission request while access is missing.
     */
    private LinearLayout noMissTemplate;
    private TextView tv_no_setmsgtemplate;

    @Override
    protected int getContentId() {
        return R.layout.activity_setting_miss_msg;
    }

    /**
     * Intentionally empty; data is loaded by initDatas after the access check.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        currentTemplate = findViewById(R.id.current_template);
        templateLv = findViewById(R.id.template_list);
        settingMissmsgOk = findViewById(R.id.setting_missmsg_ok);
        settingMissMsgBackIcon = findViewById(R.id.setting_back_icon);
        dontSendTv = findViewById(R.id.dont_send_tv);
        noMissTemplate = findViewById(R.id.no_setmsgtemplate);
        tv_no_setmsgtemplate = findViewById(R.id.tv_no_setmsgtemplate);
        // Without access the list gets no adapter and the panel text prompts for a tap.
        if (!XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            tv_no_setmsgtemplate.setText("需要存储权限，点击获取");
            noMissTemplate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowTipDialog(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // After a grant the data loads, the panel shows the no-templates text,
                            // and its listener is removed so it no longer requests access.
                            initDatas();
                            tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                            noMissTemplate.setOnClickListener(null);

                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // A plain denial does nothing, leaving the panel tappable; only a
                            // do-not-ask-again denial shows MatisseUtil's dialog.
                            if (doNotAskAgain) {
                                MatisseUtil.ShowTipDialogXXPermissions(mContext);
                            }
                        }
                    }, "申请权限说明", "存储权限:用于获取存在本地的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
            });

        } else {
            initDatas();

        }
    }

    private void initTemplateLv(ListView view) {
        // Handles both the case where datas was never created and an empty result; INVISIBLE keeps
        // the panel's space in the layout.
        if (datas == null || datas.size() == 0) {
            noMissTemplate.setVisibility(View.VISIBLE);

        } else {
            noMissTemplate.setVisibility(View.INVISIBLE);
        }
        view.setAdapter(new TemplateListAdapter(this, datas));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the label; the choice is written only by doSaveSetting.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }

    /**
     * Reads the saved "miss" choice and the matching templates, then binds the list. It also
     * assigns currentTemplateDaoDao, which doSaveSetting assigns as well.
     */
    private void initDatas() {
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // unique() returns null when no "miss" row exists and greenDAO throws when more than one
        // matches, so at most one row per type may be stored.
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        if (unique == null) {
            // The not-set placeholder is shown when nothing is stored; saving without a pick
            // stores this placeholder text.
            savedContent = "未设置";
        } else {
            savedContent = unique.getContent();
        }
        currentTemplate.setText(savedContent);
        // Created once; a second initDatas call appends to the same list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Every template is loaded and filtered here by type, e.g. rows typed miss, come, miss
        // give two entries.
        List<MessageTemplate> temps = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate temp : temps) {
            if (temp.getType().equals("miss")) {
                datas.add(temp);
            }
        }
        initTemplateLv(templateLv);
    }

    @Override
    protected void bindListener() {
        settingMissMsgBackIcon.setOnClickListener(this);
        settingMissmsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_back_icon:
                // 0 is RESULT_CANCELED; a save returns 1 (RESULT_FIRST_USER, not RESULT_OK), which
                // the caller has to test for.
                setResult(0);
                finish();
                break;

            case R.id.setting_missmsg_ok:
                doSaveSetting();
                break;

            case R.id.dont_send_tv:
                // Sets the literal don't-send text, which a later save stores as the content.
                currentTemplate.setText("不发送");
                break;
        }
    }

    private void doSaveSetting() {
        // No save happens without access; a grant merely reloads the list, so the user must press
        // OK again.
        if (!XXPermissions.isGranted(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ShowTipDialog(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    initDatas();
                    tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                    noMissTemplate.setOnClickListener(null);

                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    if (doNotAskAgain) {
                        MatisseUtil.ShowTipDialogXXPermissions(mContext);
                    }
                }
            }, "申请权限说明", "存储权限:用于保存设置的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
        } else {
            // Whatever the label currently shows is stored, including the don't-send text or the
            // not-set placeholder.
            content = currentTemplate.getText().toString();
            // Fetched again so saving does not depend on initDatas having run.
            currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
            CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
            if (currentTemplateDao == null) {
                // No "miss" row yet: a new one is inserted, and its null id lets greenDAO assign
                // the key.
                currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "miss", content));
            } else {
                currentTemplateDao.setContent(content);
                currentTemplateDaoDao.update(currentTemplateDao);
            }
            // Result 1 marks a stored choice for the caller before the screen closes.
            setResult(1);
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();

        }
    }
}
