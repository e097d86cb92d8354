/*
 * Lets the user bind an account to a remote SMS service and see the remaining SMS balance.
 * Pressing the bind button starts a GetThread that posts the typed name and password and hands the
 * reply to mHandler on the main thread. On result code "000" the handler shows the balance, stores
 * the credentials and balance in the SmsCount row with key 1, and closes the screen. On "111" it
 * shows a login-failure toast. An empty reply opens an error dialog that closes the screen. When
 * row 1 already exists at start, its credentials are filled in and a query is started at once.
 */
package com.fensazo.retailmsg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fensazo.retailmsg.HttpUtil.HttpUtil;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.model.dao.SmsCount;
import com.fensazo.retailmsg.model.dao.SmsCountDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigUserAcountsActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout userAccountsLayout;
    private TextInputLayout userPasswordLayout;
    private TextInputEditText userAccounts;
    private TextInputEditText userPassword;
    private Button bindingBtn;
    private ImageView backIcon;
    private HttpUtil httpUtil;
    /**
     * Carries GetThread's outcome back to the main thread: what 0 holds the reply text in obj, and
     * what 1 means no reply text was read.
     */
    private Handler mHandler;
    private TextView smsCountTx;

    @Override
    protected void initView() {
        userAccountsLayout = findViewById(R.id.user_accounts_til);
        userPasswordLayout = findViewById(R.id.user_password_til);
        userAccounts = findViewById(R.id.user_accounts);
        userPassword = findViewById(R.id.user_password);
        backIcon = findViewById(R.id.back_icon);
        bindingBtn = findViewById(R.id.binding_btn);
        httpUtil = HttpUtil.getHttpUtil(this);
        smsCountTx = findViewById(R.id.sms_count_tv);
        initTIET();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String responseStr = msg.obj.toString();
                        Log.d("test", "handleMessage: ---------服务器返回的json为" + responseStr);
                        JsonParser parser = new JsonParser();
                        // The reply must be a JSON object with a result_code field. Any code other
                        // than "000" or "111" gets no visible reaction.
                        JsonObject jsonObject = parser.parse(responseStr).getAsJsonObject();
                        String resultCode = jsonObject.get("result_code").getAsString();
                        switch (resultCode) {
                            case "000"://成功
                                String smsNumber = jsonObject.get("sms_number").getAsString();
                                //更新页面
                                smsCountTx.setText(smsNumber);
                                //数据库保存数据
                                SmsCountDao smsCountDao = DBUtil.getSmsCountDao();
                                // This screen reads and writes only the row with key 1. The first
                                // successful binding inserts it, and later ones overwrite its
                                // name, password and balance.
                                SmsCount smsCount = smsCountDao.load(1L);
                                if (smsCount == null) {
                                    // Name and password are read from the fields when the reply
                                    // arrives, not taken from the values the thread sent.
                                    smsCountDao.insert(new SmsCount(1L, userAccounts.getText().toString(), userPassword.getText().toString(), smsNumber));
                                } else {
                                    smsCount.setUsername(userAccounts.getText().toString());
                                    smsCount.setPassword(userPassword.getText().toString());
                                    smsCount.setSmscount(smsNumber);
                                    smsCountDao.update(smsCount);
                                }
                                Toast.makeText(ConfigUserAcountsActivity.this, "绑定成功!短信余额为 " + smsNumber + " 条", Toast.LENGTH_SHORT).show();
                                // Closing here returns the user to the previous screen only after
                                // the data is saved.
                                finish();
                                break;
                            case "111"://登录失败
                                Toast.makeText(ConfigUserAcountsActivity.this, "登录失败！帐号或密码错误！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    case 1://请求不可达
                        Log.d("test", "handleMessage: ------------请求错误！");
                        // Skips the dialog when the screen is already closing, for example when
                        // the user pressed back while the request was still pending.
                        if (isFinishing()) break;//已返回的页面不再弹窗
                        new AlertDialog.Builder(ConfigUserAcountsActivity.this)//在Activity中执行
                                .setTitle("出问题了！")//设置对话框标题
                                .setMessage("网络连接异常！请检查网络设置！")//设置显示的内容
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the network error also closes this screen.
                                        finish();
                                    }
                                }).show();
                        break;
                }

            }
        };
    }

    /**
     * Attaches empty-field checks to both inputs, then preloads any stored binding.
     */
    private void initTIET() {
        //设置EditText监听
        userAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();

                // An empty account field shows an error on the EditText. Typing anything turns off
                // the error display of the surrounding layout.
                if (name == null || name.equals("")) {
                    userAccounts.setError("用户名不能为空！");
                } else {
                    userAccountsLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString();
                // The same rule applies to the password: empty shows an error, and non-empty
                // disables the layout's error.
                if (password == null || password.equals("")) {
                    userPassword.setError("密码不能为空！");
                } else {
                    userPasswordLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefill path: the setText calls also fire the watchers above.
        SmsCountDao smsCountDao = DBUtil.getSmsCountDao();
        SmsCount smsCount = smsCountDao.load(1L);
        if (smsCount != null) {//有数据
            userAccounts.setText(smsCount.getUsername());
            userPassword.setText(smsCount.getPassword());
            // The click re-queries the balance with the stored credentials. Meanwhile the next
            // line shows the stored balance, which the reply replaces on success.
            bindingBtn.performClick();
            smsCountTx.setText(DBUtil.getSmsCountDao().load(1L).getSmscount());
        }
    }

    @Override
    protected void bindListener() {
        //绑定按钮事件
        backIcon.setOnClickListener(this);
        bindingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.binding_btn://绑定按钮
                // The fields are read on the main thread and passed as strings, so the worker
                // thread never touches the views.
                doBinding(userAccounts.getText().toString(), userPassword.getText().toString());
                break;
        }
    }

    private void doBinding(String username, String password) {
        // The network call has to run off the main thread. Each tap starts a new thread, so
        // repeated taps send separate requests.
        new GetThread(username, password).start();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_config_user_acounts;
    }

    @Override
    protected void loadData() {

    }


    /**
     * Posts the form to the balance query endpoint and reports the result to mHandler. Any failure
     * produces an empty result.
     */
    class GetThread extends Thread {
        private OutputStream os;
        private InputStream is;
        String username;
        String password;

        public GetThread(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void run() {
            String result = "";// 返回结果
            HttpURLConnection myHttpURLConnection = null;
            // The sign is the MD5 of HttpUtil.Sign followed by this same timestamp, so both
            // parameters must use this one newtime value.
            String newtime = httpUtil.getnewtime(1);
            // 参数编码后只放在请求体里，帐号密码不进 URL
            String params = "timestamp=" + newtime + "&sign=" + HttpUtil.stringToMD5((HttpUtil.Sign + newtime)) + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
            String url = "http://sms-service.example/multiopen/api/ldb/SmsAcountQuery.aspx";
            try {
                URL myurl = new URL(url);
                myHttpURLConnection = (HttpURLConnection)myurl.openConnection();
                //设置请求方式，注意大写
                myHttpURLConnection.setRequestMethod("POST");
                //设置超时时间
                myHttpURLConnection.setConnectTimeout(5000);
                //设置浏览器标识
                myHttpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                //允许写入请求体
                myHttpURLConnection.setDoOutput(true);
                //获取输出流
                os = myHttpURLConnection.getOutputStream();
                os.write(params.getBytes());
                // Any status other than 200 skips reading, so result stays empty and the handler
                // gets message 1.
                if (myHttpURLConnection.getResponseCode() == 200) {
                    is = myHttpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, which is enough for a JSON reply.
                        result += line;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes whichever streams were opened. A failure while closing is only printed
                // and does not change result.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // An empty result covers every failure: bad URL, I/O error, non-200 status or an empty
            // body.
            if (result == null || result.equals("")) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }
    }
}
