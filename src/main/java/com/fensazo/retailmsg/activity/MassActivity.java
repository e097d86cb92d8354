/*
 * Lets the user type a text and pass it to the device's messaging app with no recipient filled in.
 * initView wires the close button, the text field and the send button, and sendSmsWithBody builds
 * and fires the intent that opens the composer.
 */
package com.fensazo.retailmsg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensazo.retailmsg.R;

import java.util.HashMap;
import java.util.Set;

public class MassActivity extends BaseActivity implements View.OnClickListener {

    HashMap<String,String> peoples = new HashMap<>();

    private Button select;
    private EditText etSms;
    private Object key;
    private String smsStr;
    private TextView send;
    private Set keySet;

    @Override
    protected void initView() {
        findViewById(R.id.mass_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etSms = (EditText) findViewById(R.id.mass_neirong);
        select = (Button) findViewById(R.id.mass_xuanze);
        send = findViewById(R.id.mass_fasong);
        select.setOnClickListener(this);
        send.setOnClickListener(this);
        // A view holds only one click listener, so this one takes the place of the activity set
        // just above. An empty text returns without opening anything.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sms = etSms.getText().toString();
                    if(TextUtils.isEmpty(sms)){
                        return ;
                    }else {
                        sendSmsWithBody(MassActivity.this,null,sms);
                    }
            }
        });
    }

    /**
     *
     * @param context is page object
     * @param phoneNumber is phonenumber contact
     * @param smsBody is message text
     */
    public void sendSmsWithBody(Context context, String phoneNumber, String smsBody){
        // An smsto: URI with an empty number opens the composer with no recipient, and the text
        // travels in the sms_body extra. startActivity throws ActivityNotFoundException if no app
        // handles ACTION_SENDTO for smsto.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:"+(phoneNumber == null ? "" : phoneNumber)));
        sendIntent.putExtra("sms_body",smsBody);
        context.startActivity(sendIntent);
    }



    @Override
    protected int getContentId() {
        return R.layout.activity_mass;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onClick(View view) {
    }
}
