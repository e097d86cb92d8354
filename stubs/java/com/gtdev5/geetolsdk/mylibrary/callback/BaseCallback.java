// Stand-in for the geetolsdk client SDK: answer of an HttpUtils request, delivered on the main thread.
package com.gtdev5.geetolsdk.mylibrary.callback;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallback<T> {
    /** Runs on the calling thread before the request is sent. */
    public abstract void onRequestBefore();

    /** Network failure: no answer arrived. */
    public abstract void onFailure(Request request, Exception e);

    /** HTTP 2xx with a parsed body; t is null when the body was empty. */
    public abstract void onSuccess(Response response, T t);

    /** Non-2xx status or a body that could not be parsed. */
    public abstract void onError(Response response, int code, Exception e);
}
