/*
 * Sends a form POST off the main thread with OkHttpUtils and reports the outcome to the caller's
 * Handler as a Message, whatever httpType is. On success, what is handlerRet and obj holds the
 * response string. If no network is available, what is -1 and nothing is sent. On a request error,
 * what is -3. arg1 carries errorArg, so one Handler can tell its requests apart.
 */
package com.fensazo.adsdklib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fensazo.adsdklib.model.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * HTTP帮助类
 */
public class HttpHelper {
    public final static int GET = 1; //GET请求，STRING结果
    public final static int POST = 2; //POST请求，STRING结果
    public final static int ImgFile = 3; //图片请求
    public final static int logFile = 4; //日志请求


    private HttpHelper() {

    }

    private static HttpHelper instance = null;

    /**
     * Created lazily on first use. The helper holds no fields, so every caller shares the same
     * stateless instance.
     */
    public static HttpHelper getHttpHelper() {
        if (instance == null)
            instance = new HttpHelper();
        return instance;
    }

    /**
     * 访问网络方法，始终以POST方式发送，httpType不影响请求方式
     */
    public void doHttp(final Context context, final String url, final Map<String, String> mParams, final Handler handler, int httpType, final int handlerRet, final int errorArg) {
        // The network check runs on the caller's thread, and no worker thread starts when it
        // fails.
        if (!CheckNetworkConnection.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage();
            msg.what = -1;
            msg.arg1 = errorArg;
            handler.sendMessage(msg);
            return;
        }
        new Thread() {
            public void run() {
                // 9 lies between THREAD_PRIORITY_DEFAULT (0) and THREAD_PRIORITY_BACKGROUND (10),
                // so the worker thread runs below normal priority.
                android.os.Process.setThreadPriority(9);
                try {
                    // mParams is sent as form fields in the POST body.
                    OkHttpUtils.post().url(url).params(mParams).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(Constant.TAG, "网络请求出错：" + e.toString() + " URL：" + url);
                            Toast.makeText(context, "网络错误，请检查网络设置", Toast.LENGTH_SHORT).show();
                            Message msg = handler.obtainMessage();
                            msg.what = -3;
                            msg.arg1 = errorArg;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Message msg = handler.obtainMessage();
                            msg.obj = response;
                            msg.what = handlerRet;
                            msg.arg1 = errorArg;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // This path sends what -3 with arg1 left at 0 rather than errorArg.
                    handler.sendEmptyMessage(-3);
                }
            }
        }.start();
    }
}
