/*
 * Lists every stored message template from the greenDAO database and opens an editor for the
 * tapped one. loadData opens the session and fills contents and msgTemplates, initView builds the
 * list over contents, and onResume refills both from the database. getAccessPermissions decides
 * whether another template may be added. When it refuses, a reusable alert view offers a route to
 * AboutActivity. A result of 0 or 1 from the add or edit screen restarts the activity.
 */
package com.fensazo.retailmsg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.adapter.MsgLvAdapter;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

public class MsgTemplateActivity extends BaseActivity implements View.OnClickListener {

    private TextView addMsg;
    private ImageView msgBackIcon;
    private ListView lv;
    private DaoSession daoSession;
    /**
     * Tallies made by initData: type "come" increments comeCount, and any other type increments
     * outCount.
     */
    private int comeCount = 0;
    private int outCount = 0;
    /**
     * Kept index-aligned with contents: contents.get(i) is the text of msgTemplates.get(i). The
     * item click relies on this to send the right id and type.
     */
    private List<MessageTemplate> msgTemplates;
    private List<String> contents;
    private MsgLvAdapter adapter;
    private LinearLayout noMsgTv;
    private View alertView;

    @Override
    protected int getContentId() {
        return R.layout.activity_msg_template;
    }

    @Override
    protected void loadData() {
        // Must run before initView, because initLv reads contents and only initData fills it.
        daoSession = DBUtil.initDb(GreenDaoContext.getInstance());
        initData(daoSession);
    }

    @Override
    protected void initView() {
        addMsg = (TextView) findViewById(R.id.add_msg_template);
        msgBackIcon = (ImageView) findViewById(R.id.msg_back_icon);
        lv = findViewById(R.id.msg_template_lv);
        noMsgTv = findViewById(R.id.no_msgtemplate);
        initLv(lv);
        alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null, false);
    }

    private void initLv(ListView lv) {
        // Shows the empty-state layout when no templates exist. INVISIBLE hides it without giving
        // up its space.
        if(contents.size()==0||contents==null){
            noMsgTv.setVisibility(View.VISIBLE);
        }else {
            noMsgTv.setVisibility(View.INVISIBLE);
        }
        adapter = new MsgLvAdapter(contents,this);
        lv.setAdapter(adapter);
        // Sends the tapped row's text, id and type to the editor and waits for a result that may
        // trigger a reload.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(MsgTemplateActivity.this,EditMsgTemplateActivty.class);
                    intent.putExtra("content",contents.get(i));
                    MessageTemplate msgTemp = msgTemplates.get(i);
                    intent.putExtra("id",msgTemp.getId());
                    intent.putExtra("type",msgTemp.getType());
                    startActivityForResult(intent,1);
            }
        });
    }

    private void initData(DaoSession daoSession) {
        if(contents==null){
            contents = new ArrayList<>();
        }
        // loadAll replaces msgTemplates while contents is only appended to. Callers clear contents
        // first, as onResume does, to keep the two lists aligned.
        msgTemplates = daoSession.getMessageTemplateDao().loadAll();
        for (MessageTemplate msgTemp : msgTemplates) {
            if(msgTemp.getType().equals("come")){
                comeCount++;
            }else {
                outCount++;
            }
            contents.add(msgTemp.getContent());
        }

    }

    @Override
    protected void bindListener() {
        addMsg.setOnClickListener(this);
        msgBackIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_msg_template:
                if(getAccessPermissions()) {
                    startActivityForResult(new Intent(this, AddMsgActivity.class),1);
                }else{
                    // alertView is inflated once and reused. A view can have only one parent, so
                    // it is detached from the earlier dialog's container; otherwise adding it
                    // again throws IllegalStateException.
                    if (alertView.getParent() != null) {
                        ((ViewGroup) alertView.getParent()).removeAllViews();
                    }
                    new AlertDialog.Builder(MsgTemplateActivity.this)
                            .setView(alertView)
                            .setPositiveButton("    去获取权限    ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MsgTemplateActivity.this, AboutActivity.class));
                                }
                            })
                            .setNegativeButton("继续委屈自己", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.msg_back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills from the database on every return, so edits made in other screens show up.
        // Clearing first keeps contents aligned with the freshly loaded msgTemplates.
        contents.clear();
        initData(daoSession);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in MsgTempActivity, result code 0 (RESULT_CANCELED) or 1 reloads the activity, and
        // other codes are ignored.
        if(resultCode==0){
            this.ReloadActivity();
        }else if(resultCode==1){
            this.ReloadActivity();
        }
    }

    /**
     * 重启此Activity
     */
    private void ReloadActivity(){
        Intent intent  =getIntent();
        overridePendingTransition(0,0);
        finish();
        overridePendingTransition(0,0);
        startActivity(intent);
    }

    /**
     * 检查权限 能否继续添加
     *
     * @return 是否允许继续添加模板
     */
    public boolean getAccessPermissions() {
        // && binds before ||, so adding is allowed for a non-free type with a nonzero count, or
        // whenever the list would hold at most two templates. With type "free" and 1 template, 1 +
        // 1 = 2 passes. With 2 templates, 3 fails and the alert appears.
        String permissionType = DBUtil.getPermissionType();
        int count = DataSaveUtils.getInstance().getVip().getCount();
        return !permissionType.equals("free") && count != 0 || contents.size() + 1 <= 2;
    }
}
