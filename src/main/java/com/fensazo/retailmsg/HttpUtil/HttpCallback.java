package com.fensazo.retailmsg.HttpUtil;

/**
 * Result of an app request, delivered on the main thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFail(Exception e);
}
