/*
 * Lets the user pick which stored message template applies to the "come" type, or choose not to
 * send, and stores that choice. initView checks storage access and either loads at once through
 * initDatas or turns the empty-state panel into a tap target that asks for access. initDatas reads
 * the stored "come" row and every "come" template into datas, and initTemplateLv binds them so a
 * tap copies a template's text into currentTemplate. The OK button's doSaveSetting then writes
 * whatever currentTemplate shows as the single "come" row, inserting or updating it.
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

public class SettingComeMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * currentTemplate holds the pending choice: it starts as the stored text, list taps or the
     * don't-send button overwrite it, and doSaveSetting reads it back as the value to store.
     */
    private TextView currentTemplate,dontSendTv;
    private ListView templateLv;
    private TextView settingComemsgOk;
    private ImageView settingComeMsgBackIcon;
    private String content,savedContent;
    /**
     * Templates of this screen's type; the adapter and the item click handler share this list, so
     * a clicked position indexes straight into it.
     */
    private List<MessageTemplate> datas;
    private List<CurrentTemplateDao> currentTemplateDaos;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    /**
     * Empty-state panel: shown while datas is empty, and while access is missing it also acts as
     * the button that starts the permission request.
     */
    private LinearLayout noSetMsgTemp;
    private TextView tv_no_setmsgtemplate;


    @Override
    protected int getContentId() {
        return R.layout.activity_setting_come_msg;
    }

    /**
     * Left empty; all loading happens in initDatas once storage access is confirmed.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        currentTemplate=findViewById(R.id.current_template);
        templateLv=findViewById(R.id.template_list);
        settingComemsgOk=findViewById(R.id.setting_comemsg_ok);
        settingComeMsgBackIcon=findViewById(R.id.setting_comemsg_back_icon);
        dontSendTv=findViewById(R.id.dont_send_tv);
        noSetMsgTemp=findViewById(R.id.no_setmsgtemplate);
        tv_no_setmsgtemplate = findViewById(R.id.tv_no_setmsgtemplate);
        // Without access initDatas is not called, so the list stays unbound and the panel text
        // asks the user to tap for access.
        if (!XXPermissions.isGranted(this,"android.permission.MANAGE_EXTERNAL_STORAGE")) {
            tv_no_setmsgtemplate.setText("需要存储权限，点击获取");
            noSetMsgTemp.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ShowTipDialog(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // On grant the data loads, the panel reverts to the no-templates text,
                            // and clearing its listener stops later taps from asking again.
                            initDatas();
                            tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                            noSetMsgTemp.setOnClickListener(null);


                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // Only a permanent denial opens MatisseUtil's dialog; an ordinary
                            // denial leaves the panel's listener in place so the user can tap
                            // again.
                            if (doNotAskAgain) {
                                MatisseUtil.ShowTipDialogXXPermissions(mContext);
                            }
                        }
                    }, "申请存储权限说明", "用于获取存在本地的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
            });

        }else {
            initDatas();

        }
    }

    private void initTemplateLv(ListView view) {
        // Covers both a never-created list and an empty result; INVISIBLE hides the panel but
        // keeps its layout space.
        if (datas == null || datas.size() == 0) {
            noSetMsgTemp.setVisibility(View.VISIBLE);

        } else {
            noSetMsgTemp.setVisibility(View.INVISIBLE);
        }
        view.setAdapter(new TemplateListAdapter(this, datas));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the displayed choice; nothing is stored until OK is pressed.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }


    /**
     * Loads the saved "come" choice and the matching templates, then binds the list. This is also
     * where currentTemplateDaoDao first gets set; the save path sets it too.
     */
    private void initDatas() {
        currentTemplateDaoDao= DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // unique() gives null when no "come" row exists and greenDAO throws if more than one
        // matches, so the table must hold at most one row per type.
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        if (unique==null){
            // With no stored row the label shows a not-set placeholder; saving without picking
            // anything stores that placeholder text as the content.
            savedContent="未设置";
        }else {
            savedContent=unique.getContent();
        }
        currentTemplate.setText(savedContent);
        // datas is created only once; later calls append to the existing list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // All templates are loaded and filtered in memory, e.g. three rows typed come, out, come
        // leave two entries in datas.
        List<MessageTemplate> temps = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate temp : temps) {
            if (temp.getType().equals("come")) {
                datas.add(temp);
            }
        }
        initTemplateLv(templateLv);
    }

    @Override
    protected void bindListener() {
        settingComeMsgBackIcon.setOnClickListener(this);
        settingComemsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.setting_comemsg_back_icon:
                // 0 equals RESULT_CANCELED; the save path returns 1, which is RESULT_FIRST_USER
                // rather than RESULT_OK (-1), so the caller must compare against 1.
                setResult(0);
                finish();
                break;

            case R.id.setting_comemsg_ok:
               doSaveSetting();
                break;

            case R.id.dont_send_tv:
                // Don't-send is just text placed in the label; saving stores that literal string
                // as the content.
                currentTemplate.setText("不发送");
                break;
        }
    }

    private void doSaveSetting() {
        // Without access nothing is saved; a grant here only reloads the list, so OK must be
        // pressed again to store the choice.
        if (!XXPermissions.isGranted(mContext,"android.permission.MANAGE_EXTERNAL_STORAGE")){
            ShowTipDialog(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    initDatas();
                    tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                    noSetMsgTemp.setOnClickListener(null);

                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    if (doNotAskAgain) {
                        MatisseUtil.ShowTipDialogXXPermissions(mContext);
                    }
                }
            },"申请存储权限说明", "用于保存设置的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
        }else {
            // The stored value is whatever the label shows: a template's text, the don't-send text
            // or the not-set placeholder.
            content=currentTemplate.getText().toString();
            // The DAO is fetched again here, so saving works even when initDatas never ran.
            currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
            CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
            if (currentTemplateDao==null){
                // First save for "come": the null id lets greenDAO assign the key on insert.
                currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "come", content));
            }else {
                currentTemplateDao.setContent(content);
                currentTemplateDaoDao.update(currentTemplateDao);
            }
            // 1 tells the caller a choice was stored; the activity then closes.
            setResult(1);
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();

        }

    }
}
