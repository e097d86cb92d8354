// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils library): receives a response body
// as text, or the failure; both on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
