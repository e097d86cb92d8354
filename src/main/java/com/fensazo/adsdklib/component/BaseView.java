package com.fensazo.adsdklib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.ClientInfo;
import com.fensazo.adsdklib.model.Constant;
import com.fensazo.adsdklib.utils.JsonDataHandle;
import com.fensazo.adsdklib.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad views (AdListView, AdPager): reads pid/category_id/app_name from the
 * CustomAdPager attributes and loads ads from the ad server the same way SuspensionView does.
 * Subclasses call initView(attrs) and initData(adType, loadMore) from their constructors and read
 * adlist in handleData.
 */
public class BaseView extends LinearLayout {
    public Handler handler;
    public String appName = "";
    public String categoryId = "10002";
    public String pid = "";
    /** height in dp, pageSize/pageNum of the request */
    public int height = 180, pageSize = 10, pageNum = 1;
    public ArrayList<AdInfo> adlist = null;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An attribute missing from the XML keeps the field's default. */
    public void initView(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomAdPager);
        if (a.hasValue(R.styleable.CustomAdPager_pid)) {
            pid = a.getString(R.styleable.CustomAdPager_pid);
        }
        if (a.hasValue(R.styleable.CustomAdPager_category_id)) {
            categoryId = a.getString(R.styleable.CustomAdPager_category_id);
        }
        if (a.hasValue(R.styleable.CustomAdPager_app_name)) {
            appName = a.getString(R.styleable.CustomAdPager_app_name);
        }
        a.recycle();
    }

    /** A load-more request answers with arg1 1, a first-page request with arg1 0. */
    public void refreshData(String adType, Boolean loadMore) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", new ClientInfo(getContext()).getClientId());
        params.put("pid", pid);
        params.put("category_id", categoryId);
        params.put("page_num", "" + pageNum);
        params.put("page_size", "" + pageSize);
        params.put("ad_type", adType);
        if (loadMore) {
            RequestHelper.post(getContext(), Constant.TjUrl, params, handler, 2, 1);
        } else {
            RequestHelper.post(getContext(), Constant.TjUrl, params, handler, 0, 0);
        }
    }

    /** The first request goes out 800 ms after this call; must run on a Looper thread. */
    public void initData(final String adType, final Boolean loadMore) {
        initHandler();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData(adType, loadMore);
            }
        }, 800);
    }

    /** what 0 (first page) and 2 (next page) carry the response body; failures (what < 0) leave the view as it is. */
    public void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if ((msg.what == 0 || msg.what == 2) && msg.obj != null) {
                    handleData(msg.obj);
                }
                return true;
            }
        });
    }

    public void handleData(Object data) {
        adlist = JsonDataHandle.handleAdData(data);
    }
}
