/*
 * Watches phone-state broadcasts, auto-ends blacklisted or time-window calls and, when a call
 * finishes, sends a follow-up SMS chosen by how the call went. onReceive reads the current call
 * state from TelephonyManager and drops repeats of the same state within 3 seconds using the
 * static time and lastCallState. On ringing it records in SharedPreferences that the call is
 * incoming and may end it through reflection. On idle it combines those flags with the previous
 * state to tell rejected, answered incoming, outgoing and missed calls apart, then loads the
 * matching greenDAO template. sendSMS adds a suffix for free users, applies the repeat-mode limit
 * against past SendRecord rows, and sends either through SmsManager or through GetThread, which
 * posts to an HTTP gateway and reports back through mHandler.
 */
package com.fensazo.retailmsg.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.fensazo.retailmsg.HttpUtil.HttpUtil;
import com.fensazo.retailmsg.Utils.DBUtil;
import com.fensazo.retailmsg.Utils.DateUtil;
import com.fensazo.retailmsg.Utils.GreenDaoContext;
import com.fensazo.retailmsg.Utils.LogUtil;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.model.dao.BlackList;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDao;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDaoDao;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.RefuseComeMsg;
import com.fensazo.retailmsg.model.dao.RefuseComeMsgDao;
import com.fensazo.retailmsg.model.dao.RepeatMode;
import com.fensazo.retailmsg.model.dao.RepeatModeDao;
import com.fensazo.retailmsg.model.dao.SendRecord;
import com.fensazo.retailmsg.model.dao.SendRecordDao;
import com.fensazo.retailmsg.model.dao.SmsCount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

@SuppressWarnings("all")
public class EndCallReceiver extends BroadcastReceiver {

    /**
     * Static so the previous state outlives the receiver instance; a manifest-registered receiver
     * is created anew for each broadcast, so instance fields would start fresh every time.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Wall-clock milliseconds of the last broadcast that passed the debounce check; zero before
     * the first one, so the first broadcast is always handled.
     */
    private static long time = 0;
    /**
     * Rebuilt on every onReceive; GetThread posts the gateway reply here, what 0 for a non-empty
     * body and what 1 for an empty one.
     */
    private Handler mHandler;
    private RefuseComeMsgDao refuseComeMsgDao;
    /**
     * Scratch holder for the rejection or missed-call template text chosen in onReceive.
     */
    private String content;
    /**
     * Result of the repeat-mode check in sendSMS; each path through sendSMS sets it before reading
     * it.
     */
    private boolean isDoSend;
    private Object repeatMode;

    /**
     * Set at the start of onReceive; GetThread uses it to get the request timestamp.
     */
    private HttpUtil httpUtil;

    @Override
    public void onReceive(final Context context, Intent intent) {
        //获取电话号码
        final String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Broadcasts without a number stop here, so no state tracking or lastCallState update
        // happens for them.
        if (TextUtils.isEmpty(number)) {
            Log.e("ZXZXZXZ","number为空");
            return;
        }
        if (Utils.isDebug) Log.e("test", "onReceive: ---------获取号码-----" + number);
        httpUtil = HttpUtil.getHttpUtil(context);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int stateNow = telephonyManager.getCallState();
        // phoneState starts as the same value and is reassigned in each handled case; it is what
        // gets stored in lastCallState at the end.
        int phoneState = telephonyManager.getCallState();
        Log.e("------", "onReceive: "+phoneState );

        long timeNew = System.currentTimeMillis();
        // 3 秒内重复的同一状态广播只处理一次
        if ((timeNew - time) > 3000 || stateNow != lastCallState) {
            Log.e("phoneState", "timeNew：" + timeNew + "time：" + time);
            // Updated only for handled broadcasts, so the 3-second window is measured from the
            // last handled one.
            time = timeNew;
            switch (stateNow) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.log("响铃！！！！");
                    // 记录是否来电
                    context.getSharedPreferences("blacklist", Context.MODE_PRIVATE).edit().putBoolean("iscome", true).commit();
                    context.getSharedPreferences("blacklist", Context.MODE_PRIVATE).edit().putBoolean("offhook", false).commit();
                    // A call is ended when its number equals a blacklist entry exactly or
                    // DateUtil.isRefuse reports that rejection is active for this context.
                    if (isInBlackList(number, context) || DateUtil.isRefuse(context)) {
                        // 通过反射调用隐藏的 getITelephony 挂断来电
                        try {
                                Method getITelephonyMethod;
                                getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
                                getITelephonyMethod.setAccessible(true);
                                ITelephony iTelephony;
                                iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                                iTelephony.endCall();
                            // dorefuse is set only when endCall returns without throwing; the IDLE
                            // branch sends the rejection text because of it and then clears it.
                            context.getSharedPreferences("refuseTime", Context.MODE_PRIVATE).edit().putBoolean("dorefuse", true).commit();
                        } catch (NoSuchMethodError e) {

                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    phoneState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.log("挂断！！");
                    SharedPreferences sp = context.getSharedPreferences("blacklist", Context.MODE_PRIVATE);
                    SharedPreferences refuseSp = context.getSharedPreferences("refuseTime", Context.MODE_PRIVATE);
                    // iscome is read and cleared straight away, so a later IDLE broadcast for
                    // another call does not inherit it.
                    boolean isCome = sp.getBoolean("iscome", false);
                    sp.edit().putBoolean("iscome", false).commit();
                    //  是拒接
                    //  查询拒接是否开启了短信
                    //如果是拒接
                    if (refuseSp.getBoolean("dorefuse", false) || isInBlackList(number, context)) {
                        // 发送拒接短信
                        DaoSession session = DBUtil.initDb(new GreenDaoContext());
                        refuseComeMsgDao = session.getRefuseComeMsgDao();
                        // The rejection text is the one RefuseComeMsg row of type "refuse";
                        // unique() gives null when no row matches and throws if several do.
                        RefuseComeMsg refuseMsg = refuseComeMsgDao.queryBuilder().where(RefuseComeMsgDao.Properties.Type.eq("refuse")).build().unique();
                        if (refuseMsg == null) {
                            content = "";
                        } else {
                            content = refuseMsg.getContent();
                        }

                        // Both an empty text and the literal "不发送" mean nothing is sent; the
                        // template lookups below return that same literal when no row exists.
                        if (!content.equals("") && !content.equals("不发送")) {
                            Log.d("test", "onReceive: -------------是拒接的 发送拒接短信啦！");
                            sendSMS(number, content, context);
                        }
                        refuseSp.edit().putBoolean("dorefuse", false).commit();
                        // Returning here keeps a rejected call out of the incoming, outgoing and
                        // missed branches, and also skips the lastCallState update at the end, so
                        // the previous state stays stored.
                        return;
                    }
                    //如果是来电
                    if (isCome && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Log.d("test", "onReceive: -----------是来电");
                        Log.d("test", "onReceive: ---------------发送来电短信啦！");
                        //发送来电短信
                        String msg = doGetComeMsg();
                        if (!msg.equals("") && !msg.equals("不发送")) sendSMS(number, msg, context);
                        sp.edit().putBoolean("iscome", false).commit();
                    } else if (!isCome) {
                        //如果是去电

                        Log.d("test", "onReceive: --------------是去电！");
                        if (!TextUtils.isEmpty(number)){
                            // This path sends the outgoing template at once, without checking the
                            // call log for whether the call connected.
                            String outMsg = doGetOutMsg();
                            if (!outMsg.equals("") && !outMsg.equals("不发送")) {
                                Log.d("test", "run: ------------发短信ing");
                                sendSMS(number, outMsg, context);
                            }
                        }else {
                            // Waits one second on a worker thread so the finished call can reach
                            // the call log, then sends only if the newest log entry has a positive
                            // duration.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        Log.d("test", "run: -----------去查通话记录" + number);
                                        boolean isConnected = getCallLogState(context, number);
                                        if (isConnected) {
                                            String outMsg = doGetOutMsg();
                                            if (!outMsg.equals("") && !outMsg.equals("不发送")) {
                                                Log.d("test", "run: ------------去电接通了  发短信ing");
                                                sendSMS(number, outMsg, context);
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                    } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING && !refuseSp.getBoolean("dorefuse", false)) {
                        //如果是未接
                        content = doGetMissMsg();
                        if (!content.equals("") && !content.equals("不发送")) {
                            Log.d("test", "onReceive: -------------是未接的 发送未接短信啦！");
                            sendSMS(number, content, context);
                        }
                    }
                    phoneState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.log("OFFHOOK");
                    phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
                default:
                    break;
            }
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the gateway's response body and what 1 an empty result; both are
                // only logged.
                switch (msg.what) {
                    case 1:
                        Log.d("test", "handleMessage: ------------请求错误！ 请求返回值为：" + msg.obj.toString());
                        break;
                    case 0:
                        Log.d("test", "handleMessage: ---------106渠道返回--->" + msg.obj.toString());
                        break;
                }
            }
        };
        // Stored even when the debounce skipped handling, using the state read at the top of this
        // call.
        lastCallState = phoneState;
    }

    /**
     * 获取去电信息
     */
    private String doGetOutMsg() {
        DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = session.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = session.getCurrentTemplateDaoDao();
        // createTable with ifNotExists true lets the lookup run on a database where the template
        // table has not been created yet.
        CurrentTemplateDaoDao.createTable(db, true);
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("out")).build().unique();
        // A missing "out" template yields the "不发送" sentinel, which callers treat as sending
        // nothing.
        return currentTemplateDao != null?currentTemplateDao.getContent():"不发送";
    }

    /**
     * 获取来电信息
     */
    private String doGetComeMsg() {
        DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = session.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = session.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(db, true);
        // Same lookup as doGetOutMsg, for the "come" template used after answered incoming calls.
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("come")).build().unique();
        return currentTemplateDao == null ? "不发送" : currentTemplateDao.getContent();
    }

    /**
     * 获取未接信息
     */
    private String doGetMissMsg() {
        DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = session.getDatabase();
        CurrentTemplateDaoDao currentTemplateDaoDao = session.getCurrentTemplateDaoDao();
        CurrentTemplateDaoDao.createTable(db, true);
        // Same lookup as doGetOutMsg, for the "miss" template used after missed calls.
        CurrentTemplateDao currentTemplateDao = currentTemplateDaoDao.queryBuilder().where(CurrentTemplateDaoDao.Properties.Type.eq("miss")).build().unique();
        return currentTemplateDao == null ? "不发送" : currentTemplateDao.getContent();
    }

    /**
     * Loads every blacklist row on each call and compares with exact string equality, so a number
     * stored with different formatting, such as spaces or a country prefix, does not match.
     */
    private boolean isInBlackList(String number, Context context) {
        List<BlackList> blackLists = DBUtil.getBlackListDao().loadAll();
        for (BlackList b : blackLists) {
            if (b.getNumber().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has two near-identical paths: with an empty number it first takes the newest call-log
     * number; both then add the free-user suffix, apply the repeat-mode limit, send through the
     * gateway or SmsManager and store a SendRecord. They differ only in how SmsManager handles
     * long text.
     */
    private void sendSMS(String number, String msgContent, Context context) {

        if (number == null || number.equals("")) {
            Log.e("test", "sendSMS: -------------获取不到号码，开始读取通话记录");
            // doGetPhoneNum blocks for 500 ms and returns null when the call log is empty.
            number = doGetPhoneNum(context);

            String type = DBUtil.getPermissionType();
            String content = msgContent;

            boolean isvip = DataSaveUtils.getInstance().isVip();
            // Free permission type without VIP gets a bracketed suffix; it is added before the
            // length check below, so it counts toward the 70-character limit.
            if ("free".equals(type) && !isvip) {
                content += " [销售来电宝]";
            }

            msgContent = content;
            //拿到重复模式
            String repeatMode = getRepeatMode();
            if (!repeatMode.equals("每次发送")) {
                // Past sends are matched by exact number; the last element in query order is used
                // as the reference send.
                List<SendRecord> list = DBUtil.getSendRecordDao().queryBuilder().where(SendRecordDao.Properties.Number.eq(number)).build().list();
                if (list.size() > 0) {
                    SendRecord record = list.get(list.size() - 1);
                    long firstTime = DateUtil.getTimeMillis(record.getTime());
                    long currentTime = System.currentTimeMillis();
                    long gap = currentTime - firstTime;
                    // Whole days since that send, truncated: 36 hours is 129,600,000 / 86,400,000
                    // = 1 day.
                    int gone = (int) (gap / (1000 * 60 * 60 * 24));
                    isDoSend = isDoSend(repeatMode, gone);
                } else {
                    isDoSend = true;
                }
            } else {
                isDoSend = true;
            }

            if (isDoSend) {
                String switchState = DBUtil.get106SwitchState();
                Log.d("test", "sendSMS: ------- 是否106? ---" + switchState);

                // A value other than "on" or "off" sends nothing and writes no record.
                switch (switchState) {
                    case "on":
                        //是106通道
                        doSend106Msg(number, msgContent, context);
                        // With the gateway, the record is written as soon as the request thread
                        // starts, before any reply arrives.
                        DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, number, DateUtil.getDate(), msgContent));
                        break;
                    case "off":
                        SmsManager smsManager = SmsManager.getDefault();
                        // 是否长短信
                        if (msgContent.length() > 70) {
                            ArrayList<String> texts = smsManager.divideMessage(msgContent);
                            smsManager.sendMultipartTextMessage(number, null, texts, null, null);
                            Log.e("testlong", "sendSMS: -------------phoneNum is --" + number);
                        } else {
                            smsManager.sendTextMessage(number, null, msgContent, null, null);
                            Log.e("test", "sendSMS: -------------phoneNum is --" + number);
                        }
                        DBUtil.getSendRecordDao().insert(new SendRecord(null, number, DateUtil.getDate(), msgContent));
                        break;
                }
            }
            return;
        }
        Log.e("test", "sendSMS: ------------------即将发送短信给号码：" + number);

        String type = DBUtil.getPermissionType();
        String content = msgContent;

        boolean isvip = DataSaveUtils.getInstance().isVip();
        if ("free".equals(type) && !isvip) {
            content += " [销售来电宝]";
        }

        msgContent = content;
        //拿到重复模式
        String repeatMode = getRepeatMode();
        if (!repeatMode.equals("每次发送")) {
            List<SendRecord> list = DBUtil.getSendRecordDao().queryBuilder().where(SendRecordDao.Properties.Number.eq(number)).build().list();
            if (list.size() > 0) {
                SendRecord record = list.get(list.size() - 1);
                long firstTime = DateUtil.getTimeMillis(record.getTime());
                long currentTime = System.currentTimeMillis();
                long gap = currentTime - firstTime;
                int gone = (int) (gap / (1000 * 60 * 60 * 24));
                isDoSend = isDoSend(repeatMode, gone);
            } else {
                isDoSend = true;
            }
        } else {
            isDoSend = true;
        }

        if (isDoSend) {
            String switchState = DBUtil.get106SwitchState();
            Log.d("test", "sendSMS: ------- 是否106? ---" + switchState);

            switch (switchState) {
                case "on":
                    //是106通道
                    doSend106Msg(number, msgContent, context);
                    DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, number, DateUtil.getDate(), msgContent));
                    break;
                case "off":
                    SmsManager smsManager = SmsManager.getDefault();
                    // Here the text is split and each part goes out as its own sendTextMessage
                    // call rather than as one multipart message, so long text arrives as separate
                    // SMS; short text yields a single part.
                    ArrayList<String> texts = smsManager.divideMessage(msgContent);
                    for (String msg : texts) {
                        Log.e("test", "sendSMS: -------------phoneNum is --" + number);
                        smsManager.sendTextMessage(number, null, msg, null, null);
                    }
                    DBUtil.initDb(new GreenDaoContext()).getSendRecordDao().insert(new SendRecord(null, number, DateUtil.getDate(), msgContent));
                    break;
            }
        }
    }

    /**
     * 获取最近一条通话记录的号码
     */
    private String doGetPhoneNum(Context context) {
        // A one-element array holds the result; only the first row is used, though the loop walks
        // every row.
        String[] numberResult = new String[1];

        // Blocks the calling thread for 500 ms before querying the call log.
        SystemClock.sleep(500);

        ContentResolver resolver = context.getContentResolver();

        // Requires call-log read permission; rows are sorted by date descending, so the first row
        // is the most recent call.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, null, null, "date desc");
        int index = 0;
        while (cursor.moveToNext()) {
            if (index == 0) {
                long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                numberResult[0] = cursor.getString(0);
                Log.e("test", "doGetPhoneNum: -----------------number= " + numberResult[0]);
            }
            index++;
        }
        cursor.close();
        return numberResult[0];
    }

    /**
     * 判断是否可以发送
     */
    private boolean isDoSend(String repeatMode, int days) {
        Log.d("test", "isDoSend: -----------重复模式= " + repeatMode + " days = " + days);
        if (repeatMode.equals("每次发送")) {
            return true;
        } else if (repeatMode.equals("一天内发送一次") && days >= 1) {
            return true;
        } else if (repeatMode.equals("三天内发送一次") && days >= 3) {
            return true;
        } else if (repeatMode.equals("七天内发送一次") && days >= 7) {
            return true;
        } else if (repeatMode.equals("十五天内发送一次") && days >= 15) {
            return true;
        } else if (repeatMode.equals("三十天内发送一次") && days >= 30) {
            return true;
        }
        return false;
    }

    /**
     * Reads year, month and day from fixed positions 0–3, 5–6 and 8–9, as in a yyyy-MM-dd prefix;
     * a shorter string throws StringIndexOutOfBoundsException.
     */
    private int getGoneDays(String firstDate, String secondDate) {
        int firstDay = Integer.parseInt(firstDate.substring(8, 10));
        int firstMonth = Integer.parseInt(firstDate.substring(5, 7));
        int firstYear = Integer.parseInt(firstDate.substring(0, 4));
        int secondDay = Integer.parseInt(firstDate.substring(8, 10));
        int secondMonth = Integer.parseInt(firstDate.substring(5, 7));
        int secondYear = Integer.parseInt(firstDate.substring(0, 4));
        return 0;
    }

    /**
     * Inner, non-static thread so it can use the receiver's httpUtil and mHandler; sends one
     * form-encoded POST to the gateway and reports the result to mHandler.
     */
    class GetThread extends Thread {

        /**
         * Kept as fields so the finally block can close whichever streams were opened.
         */
        private OutputStream os;
        private InputStream is;
        String username, password, mobileNum, content;

        public GetThread(String username, String password, String number, String msgContent) {
            this.username = username;
            this.password = password;
            this.mobileNum = number;
            this.content = msgContent;
        }


        @Override
        public void run() {
            // The sign is the MD5 of HttpUtil.Sign followed by this same timestamp, so both must
            // be sent together for the pair to match.
            String timestamp = httpUtil.getnewtime(1);
            String sign = HttpUtil.stringToMD5(HttpUtil.Sign + timestamp);
            // 参数编码后只放在请求体里，帐号密码不进 URL
            String param = "timestamp=" + timestamp + "&sign=" + sign + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&mobile=" + Uri.encode(mobileNum) + "&content=" + Uri.encode(content);
            // 日志中不输出密码
            String logParam = "timestamp=" + timestamp + "&sign=" + sign + "&username=" + username + "&password=***" + "&mobile=" + mobileNum + "&content=" + content;
            Log.d("test", "run: -----------请求参数：" + logParam);
            String httpUrl = "http://api.sms-gateway.example/multiopen/api/ldb/SendSms.aspx";
            HttpURLConnection conn = null;
            URL url;
            String result = "";
            try {
                url = new URL(httpUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Only connecting is limited to 5 seconds; no read timeout is set, so waiting for
                // the response can block this thread.
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                // Body bytes use the platform default charset; the request is completed when
                // getResponseCode is called.
                os.write(param.getBytes());

                // A non-200 response leaves result empty, which is then reported as what 1.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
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
            // result starts as "" and is only appended to, so it is never null here; a non-empty
            // body goes out as what 0.
            if (result != null && !result.equals("")) {
                Message message = new Message();
                message.what = 0;
                message.obj = result;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 调用106渠道的发送短信
     */
    private void doSend106Msg(String number, String msgContent, Context context) {
        // Gateway credentials come from the SmsCount row with key 1; without that row a toast is
        // shown and nothing is sent.
        SmsCount smsCount = DBUtil.getSmsCountDao().load(1L);
        if (smsCount != null) {
            String username = smsCount.getUsername();
            String password = smsCount.getPassword();
            // Returns as soon as the thread starts; the outcome arrives later through mHandler.
            new GetThread(username, password, number, msgContent).start();
        } else {
            Toast.makeText(context, "信息发送失败，请正确配置短信帐号和密码！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取拨打电话的状态（最近一条通话记录是否接通）
     */
    private boolean getCallLogState(Context context, String number) {
        ContentResolver resolver = context.getContentResolver();

        // Only the newest call-log row decides: a duration above zero seconds counts as connected.
        // An empty log returns false.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, null, null, "date desc");
        int index = 0;
        boolean isSend = false;
        while (cursor.moveToNext()) {
            if (index == 0) {
                long durationTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));

                if (durationTime > 0) {
                    LogUtil.log("到这里了 这是if里 durationTime = " + durationTime);
                    isSend = true;
                } else {
                    LogUtil.log("到这里了 这是else里");
                    isSend = false;
                }
            }
            index++;
        }
        cursor.close();
        return isSend;
    }


    /**
     * 获取重复模式的相关信息
     */
    public String getRepeatMode() {
        DaoSession session = DBUtil.initDb(GreenDaoContext.getInstance());
        Database db = session.getDatabase();
        RepeatModeDao repeatModeDao = session.getRepeatModeDao();
        RepeatModeDao.createTable(db, true);
        RepeatMode repeatMode = repeatModeDao.queryBuilder().where(RepeatModeDao.Properties.Id.eq(1)).build().unique();
        return repeatMode == null ? "每次发送" : repeatMode.getType();
    }
}
