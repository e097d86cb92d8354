/*
 * Sends HTTP requests with one shared OkHttpClient and turns the JSON answers into beans with
 * Gson. Backend calls build a form or multipart body carrying the device id, user id and user key.
 * Every call ends in send, which runs onRequestBefore, queues the request and posts the outcome to
 * the main thread. The WeChat calls build GET URLs with query parameters and also go through send.
 */
package com.fensazo.retailmsg.feedback.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fensazo.retailmsg.application.MsgApplication;
import com.fensazo.retailmsg.model.WxAccessTokenBean;
import com.fensazo.retailmsg.model.WxMessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * App backend requests that geetolsdk's HttpUtils lacks (account deletion, feedback) and the
 * WeChat OAuth calls. Like HttpUtils: onRequestBefore on the calling thread, then onSuccess,
 * onFailure or onError on the main thread.
 */
public class HttpHelper {
    private static final String HOST = "http://api.app-backend.example";
    private static final String WX_HOST = "http://api.weixin.qq.com";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * One client serves every request, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Gson is thread-safe, and it is used from OkHttp's callback threads.
     */
    private static final Gson gson = new Gson();

    /** Deletes the account whose phone is tel; code/key are the SMS code and its server key. */
    public static void loginOut(String phone, String code, String key, BaseCallback<ResultBean> callback) {
        // Goes through post, so the stored user id and key from geetolsdk are sent along with tel,
        // code and key.
        post("/app/unregister", ResultBean.class, callback, "tel", phone, "code", code, "key", key);
    }

    /** Deletes the account signed in with this WeChat openid. */
    public static void loginOutWeChat(String openid, String userId, String userKey, BaseCallback<ResultBean> callback) {
        // Builds the form directly with the passed user id and key, not the stored ones that post
        // reads.
        send(new Request.Builder().url(HOST + "/app/unregister_wx")
                .post(form(userId, userKey, "openid", openid)).build(), ResultBean.class, callback);
    }

    /** Exchanges the login code for an access token and openid. */
    public static void getWxToken(String code, BaseCallback<WxAccessTokenBean> callback) {
        // addQueryParameter percent-encodes each value, so the code can be passed exactly as
        // received.
        HttpUrl url = HttpUrl.get(WX_HOST + "/sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", MsgApplication.WX_APP_ID)
                .addQueryParameter("secret", WX_APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code").build();
        // With no body the request is a GET, and the JSON answer is parsed into WxAccessTokenBean.
        send(new Request.Builder().url(url).build(), WxAccessTokenBean.class, callback);
    }

    /**
     * Needs an access token and openid, such as those getWxToken returns.
     */
    public static void getWxMessage(String accessToken, String openid, BaseCallback<WxMessageBean> callback) {
        HttpUrl url = HttpUrl.get(WX_HOST + "/sns/userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openid).build();
        send(new Request.Builder().url(url).build(), WxMessageBean.class, callback);
    }

    /** Form POST to the app backend; fields are name, value, name, value ... after the common ones. */
    public static <T> void post(String path, Class<T> cls, BaseCallback<T> callback, String... fields) {
        // The number of fields must be even. form reads them in pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        send(new Request.Builder().url(HOST + path)
                .post(form(Utils.getUserId(), Utils.getUserKey(), fields)).build(), cls, callback);
    }

    /** Sends a feedback text with the picked pictures (read while the request is written). */
    public static void addFeedback(Context context, String content, List<Uri> images, BaseCallback<ResultBean> callback) {
        // The text parts come first, then one part per picture. Every picture part is named img,
        // with file names img0, img1 and so on.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("device", DeviceUtils.getSpDeviceId())
                .addFormDataPart("user_id", Utils.getUserId())
                .addFormDataPart("user_key", Utils.getUserKey())
                .addFormDataPart("content", content);
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < images.size(); i++) {
            Uri uri = images.get(i);
            // The type is looked up once, here. If it is null, contentType falls back to
            // application/octet-stream.
            String type = resolver.getType(uri);
            // The body reads from the URI only when OkHttp writes the request, so the URI must
            // still be readable then. No length is declared, so the part length is unknown.
            body.addFormDataPart("img", "img" + i, new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse(type == null ? "application/octet-stream" : type);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // try-with-resources closes the stream even if writing fails. A null stream
                    // fails the part with an IOException, which reaches the callback's onFailure.
                    try (InputStream in = resolver.openInputStream(uri)) {
                        if (in == null) {
                            throw new IOException("cannot read " + uri);
                        }
                        sink.writeAll(Okio.source(in));
                    }
                }
            });
        }
        send(new Request.Builder().url(HOST + "/app/feedback/add").post(body.build()).build(), ResultBean.class, callback);
    }

    /**
     * The common fields are added first. A null user id or key is sent as an empty string.
     */
    private static RequestBody form(String userId, String userKey, String... fields) {
        FormBody.Builder form = new FormBody.Builder()
                .add("device", DeviceUtils.getSpDeviceId())
                .add("user_id", userId == null ? "" : userId)
                .add("user_key", userKey == null ? "" : userKey);
        // Steps by two: fields {"tel", p, "code", c, "key", k} gives i = 0, 2, 4. Null values
        // become ""; names are not checked.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return form.build();
    }

    private static <T> void send(Request request, Class<T> cls, BaseCallback<T> callback) {
        // Called on the caller's thread before the request is queued, so from a click handler it
        // runs on the main thread.
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure with no response, such as a connection error, a timeout or a
                // cancellation, is reported as onFailure.
                onMain(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full before the status check, and string() also closes
                    // it. A read error throws IOException, which the catch below handles.
                    String json = response.body().string();
                    // A non-2xx status goes to onError with that code, e.g. a 500 answer arrives
                    // as code 500.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // fromJson returns null for an empty body, so onSuccess may receive a null
                    // bean. Malformed JSON throws JsonParseException and goes to onError.
                    T bean = gson.fromJson(json, cls);
                    onMain(() -> callback.onSuccess(response, bean));
                } catch (IOException | JsonParseException e) {
                    // Both catch paths pass the response and its status code, so a parse failure
                    // on a 200 answer arrives as onError with code 200.
                    onMain(() -> callback.onError(response, response.code(), e));
                }
            }
        });
    }

    /**
     * Each call makes a Handler on the main looper, so it can be called from OkHttp's worker
     * threads.
     */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
