/*
 * Lets the user set which message template is used for the "out" type, or that nothing is sent,
 * and saves the choice. initView checks storage access and either calls initDatas directly or
 * wires the empty-state panel to request access and call initDatas on a grant. initDatas loads the
 * stored "out" text and all "out" templates into datas, and initTemplateLv binds them so tapping a
 * row puts its text in currentTemplate. doSaveSetting, run from OK, writes the label text as the
 * single "out" row by insert or update.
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

public class SettingOutMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * currentTemplate carries the unsaved choice: starts as the stored text, changed by list taps
     * or don't-send, and read back when saving.
     */
    private TextView currentTemplate,dontSendTv;
    private ListView templateLv;
    private TextView settingOutmsgOk;
    private ImageView settingOutMsgBackIcon;
    private String content,savedContent;
    /**
     * "out" templates only; shared by the adapter and the click handler so a row position indexes
     * into it.
     */
    private List<MessageTemplate> datas;
    private CurrentTemplateDaoDao currentTemplateDaoDao;
    /**
     * Empty-state panel: shown when datas is empty, and while access is missing it is also the
     * button that requests it.
     */
    private LinearLayout noOutTemplate;
    private TextView tv_no_setmsgtemplate;


    @Override
    protected int getContentId() {
        return R.layout.activity_setting_out_msg;
    }

    /**
     * Empty; initDatas does the loading once storage access is known.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        currentTemplate=findViewById(R.id.current_template);
        templateLv=findViewById(R.id.template_list);
        settingOutmsgOk=findViewById(R.id.setting_outmsg_ok);
        settingOutMsgBackIcon=findViewById(R.id.setting_outmsg_back_icon);
        dontSendTv=findViewById(R.id.dont_send_tv);
        noOutTemplate=findViewById(R.id.no_outtemp);
        tv_no_setmsgtemplate = findViewById(R.id.tv_no_setmsgtemplate);
        // No access means no adapter is set yet; the panel text invites a tap to request it.
        if (!XXPermissions.isGranted(this,"android.permission.MANAGE_EXTERNAL_STORAGE")) {
            tv_no_setmsgtemplate.setText("需要存储权限，点击获取");
            noOutTemplate.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    ShowTipDialog(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // On grant the list loads, the panel text changes to no-templates, and
                            // its listener is dropped so taps stop requesting access.
                            initDatas();
                            tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                            noOutTemplate.setOnClickListener(null);


                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // Permanent denial shows MatisseUtil's dialog; otherwise the panel
                            // stays tappable for another try.
                            if (doNotAskAgain) {
                                MatisseUtil.ShowTipDialogXXPermissions(mContext);
                            }
                        }
                    }, "申请权限说明", "存储权限:用于获取存在本地的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
            });

        }else {
            initDatas();

        }
    }

    private void initTemplateLv(ListView view) {
        // Covers a list never created and an empty one; INVISIBLE hides the panel without freeing
        // its layout space.
        if (datas == null || datas.size() == 0) {
            noOutTemplate.setVisibility(View.VISIBLE);

        } else {
            noOutTemplate.setVisibility(View.INVISIBLE);
        }
        view.setAdapter(new TemplateListAdapter(this, datas));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changes only the displayed choice; storing waits for OK.
                currentTemplate.setText(datas.get(position).getContent());
            }
        });
    }


    /**
     * Loads the saved "out" choice and its templates, then binds the list. It assigns
     * currentTemplateDaoDao, as the save path does too.
     */
    private void initDatas() {
        currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
        // unique() yields null if no "out" row exists and greenDAO throws on more than one match,
        // so each type may have at most one row.
        CurrentTemplateDao unique = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        if (unique==null){
            // Shows a not-set placeholder when nothing is stored; saving unchanged stores that
            // placeholder text.
            savedContent="未设置";
        }else {
            savedContent=unique.getContent();
        }
        currentTemplate.setText(savedContent);
        // Made once; repeated calls add to the existing list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // All templates are read and filtered by type in memory, e.g. types out, miss, out yield
        // two entries.
        List<MessageTemplate> temps = DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao().loadAll();
        for (MessageTemplate temp : temps) {
            if (temp.getType().equals("out")) {
                datas.add(temp);
            }
        }
        initTemplateLv(templateLv);
    }

    @Override
    protected void bindListener() {
        settingOutMsgBackIcon.setOnClickListener(this);
        settingOutmsgOk.setOnClickListener(this);
        dontSendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.setting_outmsg_back_icon:
                // 0 is RESULT_CANCELED; saving returns 1 (RESULT_FIRST_USER, not RESULT_OK), so
                // callers check for 1.
                setResult(0);
                finish();
                break;

            case R.id.setting_outmsg_ok:
               doSaveSetting();
                break;

            case R.id.dont_send_tv:
                // Writes the literal don't-send text, which saving stores as is.
                currentTemplate.setText("不发送");
                break;
        }
    }

    private void doSaveSetting() {
        // Nothing is saved without access; a grant only reloads the list, so OK must be pressed
        // again.
        if (!XXPermissions.isGranted(mContext,"android.permission.MANAGE_EXTERNAL_STORAGE")){
            ShowTipDialog(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    initDatas();
                    tv_no_setmsgtemplate.setText("暂无模板，请先添加");
                    noOutTemplate.setOnClickListener(null);

                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    if (doNotAskAgain) {
                        MatisseUtil.ShowTipDialogXXPermissions(mContext);
                    }
                }
            },"申请权限说明","存储权限:用于保存设置的短信模板场景", "android.permission.MANAGE_EXTERNAL_STORAGE");
        }else {
            // The saved value is the label text, whether a template, the don't-send text or the
            // not-set placeholder.
            content=currentTemplate.getText().toString();
            // Re-fetched so saving works even if initDatas never ran.
            currentTemplateDaoDao = DBUtil.initDb(new GreenDaoContext()).getCurrentTemplateDaoDao();
            CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
            if (currentTemplateDao==null){
                // First save for "out": inserted with a null id so greenDAO assigns the key.
                currentTemplateDaoDao.insert(new CurrentTemplateDao(null, "out", content));
            }else {
                currentTemplateDao.setContent(content);
                currentTemplateDaoDao.update(currentTemplateDao);
            }
            // 1 reports a stored choice to the caller before the activity finishes.
            setResult(1);
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();

        }

    }
}
