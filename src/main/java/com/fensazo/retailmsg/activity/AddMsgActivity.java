/*
 * Lets the user type a message template for one call category and store it in the local greenDAO
 * database. The base class calls loadData, initView and bindListener in that order. So the
 * category string and title are set from the launching intent before views are looked up and click
 * handlers attached. Tapping the template button saves at most once and closes with result 1; the
 * back icon closes with result 0.
 */
package com.fensazo.retailmsg.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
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

public class AddMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView addMsgBackIcon;
    private TextView mTitle;
    private EditText addMsgEt;
    private TextView addMsgTemplate;
    /**
     * Category saved with each template: one of come, out, miss or refuse, chosen in loadData from
     * the intent extra; it stays null if that extra is outside 0 to 3.
     */
    private String type;
    /**
     * Counts save attempts so repeated taps insert at most one row; it becomes 1 after the first
     * call to addMsgToDB even when that call rejected empty text.
     */
    private int tag = 0;

    @Override
    protected void initView() {
        // initView runs after loadData, so the debug log below already prints the category chosen
        // from the intent.
        addMsgBackIcon = (ImageView) findViewById(R.id.add_msg_back_icon);
        addMsgTemplate = (TextView) findViewById(R.id.add_msg_template);
        addMsgEt = (EditText) findViewById(R.id.add_msg_content_et);
       if (Utils.isDebug){
        Log.e("=======", "initView: "+type);}
    }

    private void initRadioGroup(RadioGroup radioGroup) {
        //判断选择了什么
        radioGroup.getChildAt(0).setEnabled(false);
        radioGroup.getChildAt(1).setEnabled(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_come:
                        radioGroup.getChildAt(0).setEnabled(false);
                        radioGroup.getChildAt(1).setEnabled(true);
                        type = "come";
                        break;
                    case R.id.add_out:
                        radioGroup.getChildAt(0).setEnabled(true);
                        radioGroup.getChildAt(1).setEnabled(false);
                        type = "out";
                        break;
                }
            }
        });

    }

    @Override
    protected void loadData() {
        mTitle = (TextView) findViewById(R.id.title);
        // A missing extra reads as 0, so the screen defaults to the come category; for example an
        // extra of 2 gives type miss and the missed-call title, while any other value leaves type
        // and title untouched.
        int typeIndex = getIntent().getIntExtra("type", 0);
        switch (typeIndex) {
            case 0:
                type = "come";
                mTitle.setText("添加来电短信模版");
                break;
            case 1:
                type = "out";
                mTitle.setText("添加去电短信模版");
                break;
            case 2:
                type = "miss";
                mTitle.setText("添加未接来电短信模版");
                break;
            case 3:
                type = "refuse";
                mTitle.setText("添加拒接来电短信模版");
                break;
        }
    }

    @Override
    protected void bindListener() {
        addMsgBackIcon.setOnClickListener(this);
        addMsgTemplate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_msg_back_icon:
                setResult(0);
                finish();
                break;
            case R.id.add_msg_template:
                // Only the first tap calls addMsgToDB; each tap sets result 1 and finishes whether
                // or not a row was inserted.
                if (tag == 0) {
                    addMsgToDB();
                    tag++;
                }
                setResult(1);
                finish();
                break;
        }
    }

    //保存到本地数据库
    private void addMsgToDB() {
        DaoSession daoSession = DBUtil.initDb(new GreenDaoContext());
        String msg = addMsgEt.getText().toString();

        // Empty text only shows a warning toast and inserts nothing.
        if (msg == null || msg.equals("")) {
            Toast.makeText(this, "短信模版不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // Stores the category chosen in loadData together with the typed text; the debug log
            // then reads the id back from the inserted entity.
            MessageTemplate messageTemplate = new MessageTemplate(null, type, msg);
            daoSession.getMessageTemplateDao().insert(messageTemplate);
            if (Utils.isDebug)
            Log.e("-------------", "addMsgToDB: " + "  " + type + "  " + msg
                    + " " + messageTemplate.getId());
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_add_msg;
    }
}
