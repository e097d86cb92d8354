// Stand-in for the geetolsdk client SDK: form POSTs to the app backend, gson answers, callbacks on the main thread.
package com.gtdev5.geetolsdk.mylibrary.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.OdResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final String HOST = "http://api.app-backend.example";
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    /** Keeps what an answer must leave behind; runs on the main thread before onSuccess. */
    private interface Saver<T> {
        void save(T bean, String json);
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void postRegister(BaseCallback<ResultBean> callback) {
        post("/app/register", ResultBean.class, callback, null);
    }

    public void postUpdate(BaseCallback<UpdateBean> callback) {
        post("/app/update", UpdateBean.class, callback, (bean, json) -> {
            if (bean.getIssucc()) {
                DataSaveUtils.getInstance().saveUpdate(json);
            }
        });
    }

    public void checkLogin(BaseCallback<ResultBean> callback) {
        post("/app/check_login", ResultBean.class, callback, null);
    }

    public void getAliOss(BaseCallback<ResultBean> callback) {
        post("/app/oss", ResultBean.class, callback, (bean, json) -> {
            if (bean.isIssucc()) {
                SpUtils.getInstance().putString("ali_oss_param", bean.getMsg());
            }
        });
    }

    public void postNews(BaseCallback<GetNewBean> callback) {
        post("/app/news", GetNewBean.class, callback, null, "version", String.valueOf(versionCode()));
    }

    public void getVarCode(String tel, String tpl, String extra, BaseCallback<ResultBean> callback) {
        post("/app/sms_code", ResultBean.class, callback, null, "tel", tel, "tpl", tpl, "extra", extra);
    }

    public void userCodeLogin(String tel, String code, String key, BaseCallback<LoginInfoBean> callback) {
        post("/app/code_login", LoginInfoBean.class, callback, HttpUtils::saveLogin,
                "tel", tel, "code", code, "key", key);
    }

    public void wechatLogin(String openid, String nickname, String sex, String headimg,
                            BaseCallback<LoginInfoBean> callback) {
        post("/app/wx_login", LoginInfoBean.class, callback, HttpUtils::saveLogin,
                "openid", openid, "nickname", nickname, "sex", sex, "headimg", headimg);
    }

    /** pway 2 = Alipay (answers ApliyBean), 1 = WeChat (answers OdResultBean). */
    @SuppressWarnings("unchecked")
    public <T> void postOrder(int type, int gid, int amount, int pway, BaseCallback<T> callback) {
        Class<T> cls = (Class<T>) (pway == 2 ? ApliyBean.class : OdResultBean.class);
        post("/app/order", cls, callback, null, "type", String.valueOf(type), "gid", String.valueOf(gid),
                "amount", String.valueOf(amount), "pway", String.valueOf(pway));
    }

    private static void saveLogin(LoginInfoBean bean, String json) {
        if (bean.isIssucc() && bean.getData() != null) {
            Utils.setLoginInfo(bean.getData().getUser_id(), bean.getData().getUkey(), bean.getData().getTel());
        }
    }

    @SuppressWarnings("deprecation")
    private static int versionCode() {
        Context context = Utils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** fields: name, value, name, value ... added after device, user_id and user_key. */
    private <T> void post(String path, Class<T> cls, BaseCallback<T> callback, Saver<T> saver, String... fields) {
        FormBody.Builder form = new FormBody.Builder()
                .add("device", DeviceUtils.getSpDeviceId())
                .add("user_id", Utils.getUserId())
                .add("user_key", Utils.getUserKey());
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        Request request = new Request.Builder().url(HOST + path).post(form.build()).build();
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T bean = gson.fromJson(json, cls);
                    onMain(() -> {
                        if (bean != null && saver != null) {
                            saver.save(bean, json);
                        }
                        callback.onSuccess(response, bean);
                    });
                } catch (IOException | JsonParseException e) {
                    onMain(() -> callback.onError(response, response.code(), e));
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
