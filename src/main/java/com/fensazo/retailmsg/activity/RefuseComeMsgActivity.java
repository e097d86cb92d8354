/*
 * Edits the single stored reply text that the local database keeps under type "refuse". When
 * storage permission is already granted, initView opens the DAO and fills the edit field with the
 * stored text, or with a placeholder if there is none. doSave then inserts a row or updates the
 * existing one. If the permission is missing, the DAO stays unset and doSave asks for the
 * permission first. Once it is granted, doSave opens the DAO and calls itself again.
 */
package com.fensazo.retailmsg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.feedback.tool.MatisseUtil;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.RefuseComeMsg;
import com.fensazo.retailmsg.model.dao.RefuseComeMsgDao;

import java.util.List;

public class RefuseComeMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView saveMsg;
    private EditText refuseMsgEt;
    /**
     * Null until storage permission is granted, either when initView runs or through the grant
     * callback in doSave; doSave's early return keeps it from being used before then.
     */
    private RefuseComeMsgDao refuseComeMsgDao;
    private String contentIn;
    private Button dontSendBtn;

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.add_refusemsg_back_icon);
        refuseMsgEt = findViewById(R.id.add_refusemsg_content_et);
        saveMsg = findViewById(R.id.add_refusemsg_template);
        dontSendBtn = findViewById(R.id.dont_send_btn);
        if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            return;
        }
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        // greenDAO's unique() returns null when no row matches, which is how the first visit is
        // detected.
        RefuseComeMsg unique = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
        if (unique == null) {
          // The placeholder is real text in the field, so pressing save without editing stores it
          // as the message.
          contentIn="未设置";
        } else {
           contentIn=unique.getContent();
        }

        refuseMsgEt.setText(contentIn);
    }

    @Override
    protected void bindListener() {
        backIcon.setOnClickListener(this);
        saveMsg.setOnClickListener(this);
        dontSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_refusemsg_back_icon:
                finish();
                break;
            case R.id.add_refusemsg_template:
                doSave();
                break;
            case R.id.dont_send_btn:
                // Only fills the field with a fixed text; nothing is stored until the save button
                // runs doSave.
                refuseMsgEt.setText("不发送");
                break;
        }
    }

    private void doSave() {
        if (!XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            ShowTipDialog(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
                    refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
                    // This second call passes the permission check and reaches the save branch
                    // with the DAO that was just opened.
                    doSave();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        MatisseUtil.ShowTipDialogXXPermissions(mContext);
                    }
                }
            }, "使用权限说明", "申请存储:用于保存短信模板", Permission.MANAGE_EXTERNAL_STORAGE);
            return;
        }
        String content = refuseMsgEt.getText().toString();
        // An empty field only shows a toast and keeps the screen open; whitespace-only text counts
        // as content and is saved.
        if (content.equals("") || content == null) {
            Toast.makeText(this, "短信不能保存为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The same type lookup as in initView, so repeated saves update one row instead of
            // adding more.
            RefuseComeMsg unique = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
            if (unique == null) {
                refuseComeMsgDao.insert(new RefuseComeMsg(null, "refuse", content));

            } else {
                unique.setContent(content);
                refuseComeMsgDao.update(unique);
            }
            // Result code 1 signals a saved change; leaving through the back icon finishes without
            // setting it.
            setResult(1);
            finish();
        }
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_refuse_come_msg;
    }

    @Override
    protected void loadData() {

    }

}
