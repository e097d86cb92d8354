/*
 * Edits or deletes one stored message template, named by the id, content and type extras of the
 * launching Intent. The type picks the title, and the text box starts with the passed content.
 * Saving writes the edited text and selectedType back to the row with that id. A confirmed delete
 * removes the row by key. Result 1 tells the caller that data changed, and result 0 means the user
 * went back.
 */
package com.fensazo.retailmsg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.MessageTemplate;
import com.fensazo.retailmsg.model.dao.MessageTemplateDao;

public class EditMsgTemplateActivty extends BaseActivity implements View.OnClickListener {


    private EditText changeMsgEt;
    private TextView editOK;
    private ImageView editMsgTemplateBackIcon;
    private TextView mTitle;
    private Button deleteBtn;
    private RadioGroup editRg;
    private String type;
    private Long id;
    private MessageTemplateDao messageTemplateDao;
    private String content;
    /**
     * Becomes nonzero after the first save or confirmed delete, so further taps before the screen
     * closes do nothing.
     */
    private int tag = 0;
    /**
     * Holds the type written on save. It is set to the incoming type in initView and changed only
     * by the radio listener.
     */
    private String selectedType = "come";

    @Override
    protected void initView() {
        changeMsgEt = (EditText) findViewById(R.id.change_msg_template_et);
        editOK = (TextView) findViewById(R.id.edit_msg_template);
        editMsgTemplateBackIcon = (ImageView) findViewById(R.id.edit_msg_back_icon);
        mTitle = findViewById(R.id.title);
        deleteBtn = findViewById(R.id.delete_btn);
        editRg = findViewById(R.id.edit_rg);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        content = extras.getString("content");
        // getLong yields 0 when the extra is absent, so the lookups below then target id 0.
        id = extras.getLong("id");
        type = extras.getString("type");

        if (Utils.isDebug) {
            Log.e("--------", "initView: " + type);
        }
        // A type outside these four leaves the layout's default title.
        switch (type) {
            case "miss":
                mTitle.setText("编辑未接来电短信模版");
                break;
            case "refuse":
                mTitle.setText("编辑拒接来电短信模版");
                break;
            case "out":
                mTitle.setText("编辑去电短信模版");
                break;
            case "come":
                mTitle.setText("编辑来电短信模版");
                break;
        }
        selectedType = type;

        DaoSession db = DBUtil.initDb(new GreenDaoContext());
        messageTemplateDao = db.getMessageTemplateDao();
        messageTemplateDao.loadAll();
        changeMsgEt.setText(content);
    }

    private void initRg(RadioGroup editRg, String type) {
        selectedType = type;
        if (type.equals("come")) {
            editRg.getChildAt(0).setEnabled(false);
            editRg.getChildAt(1).setEnabled(true);
        } else {
            editRg.getChildAt(0).setEnabled(true);
            editRg.getChildAt(1).setEnabled(false);
        }
        editRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.edit_come:
                        editRg.getChildAt(0).setEnabled(false);
                        editRg.getChildAt(1).setEnabled(true);
                        selectedType = "come";
                        break;
                    case R.id.edit_out:
                        editRg.getChildAt(0).setEnabled(true);
                        editRg.getChildAt(1).setEnabled(false);
                        selectedType = "out";
                        break;
                }
            }
        });
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_edit_msg_template_activty;
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void bindListener() {
        editOK.setOnClickListener(this);
        editMsgTemplateBackIcon.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_msg_back_icon:
                // Result 0 lets the caller skip reloading, since nothing was changed.
                setResult(0);
                finish();
                break;
            case R.id.edit_msg_template:
                if (tag == 0) {
                    // The update runs before finish, so the caller sees the saved row when it
                    // handles result 1.
                    doEdit();
                    setResult(1);
                    tag++;
                    finish();
                }
                break;
            case R.id.delete_btn:
                if (tag == 0) {
                    if (Utils.isDebug) {
                        Log.e("++++++++++", "doDelete: " + id);
                    }
                    // Nothing is deleted until the user confirms. Cancelling leaves tag at 0, so
                    // edit and delete stay available.
                    new AlertDialog.Builder(EditMsgTemplateActivty.this)
                            .setMessage("确定删除这个模板吗？")
                            .setIcon(R.mipmap.ic_launcher)
                            // 设置确定按钮
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    doDelete();
                                    setResult(1);
                                    tag++;
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).show();
                }
                break;

        }

    }

    private void doEdit() {
        // Expects a row with this id to exist; get(0) throws IndexOutOfBoundsException on an empty
        // list.
        MessageTemplate msg = messageTemplateDao.queryBuilder().where(MessageTemplateDao.Properties.Id.eq(id)).build().list().get(0);
        msg.setContent(changeMsgEt.getText().toString());
        msg.setType(selectedType);
        messageTemplateDao.update(msg);
        Toast.makeText(EditMsgTemplateActivty.this, "保存成功！", Toast.LENGTH_SHORT).show();
    }

    private void doDelete() {
        if (Utils.isDebug) {
            Log.e("++++++++++", "doDelete: " + id);
        }
        // Deletes by primary key.
        messageTemplateDao.deleteByKey(id);
        Toast.makeText(EditMsgTemplateActivty.this, "删除成功！", Toast.LENGTH_SHORT).show();
    }
}
