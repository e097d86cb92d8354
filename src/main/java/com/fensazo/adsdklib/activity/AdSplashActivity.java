/*
 * Shows a one-ad splash screen in front of a host app, then launches the host activity named by
 * the package_name and class_name extras. onCreate wires the views and image loader, and initData
 * posts a request 800 ms later whose reply reaches the Handler built in initHandler. A non-empty
 * ad list displays the first ad's image and starts a one-second Timer, while an empty list or an
 * error code goes straight to the host app. Timer ticks run off the main thread, so they only
 * decrement recLen and post to timerHandler, which updates the label and hands over when the count
 * drops below zero. The skip, countdown, empty-ad and error paths all end in startMainAppActivity,
 * which cancels the Timer and finishes this screen.
 */
package com.fensazo.adsdklib.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.adsdklib.R;
import com.fensazo.adsdklib.component.AnimateFirstDisplayListener;
import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.ClientInfo;
import com.fensazo.adsdklib.model.Constant;
import com.fensazo.adsdklib.utils.Common;
import com.fensazo.adsdklib.utils.JsonDataHandle;
import com.fensazo.adsdklib.utils.MyPreference;
import com.fensazo.adsdklib.utils.RequestHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdSplashActivity extends Activity {
    /**
     * Shared by handleData, which schedules task on it, and by startMainAppActivity and onDestroy,
     * which cancel it.
     */
    private Timer timer = new Timer();
    private FrameLayout flAd = null;
    private TextView tvTime = null;
    private ImageView ivAd = null;
    private ArrayList<AdInfo> adlist = null;
    private MyPreference pref;
    private String appName = "";
    private String categoryId = "";
    private String pid = "";
    private String packageName = "";
    private String className = "";
    private String extParams = "";
    /**
     * Seconds left on the countdown, shown in tvTime as the skip label; task lowers it by one each
     * second.
     */
    private int recLen = 5;
    private DisplayImageOptions options;
    private Handler handler;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);
        // package_name and class_name name the host activity launched when the splash ends, and
        // ext_params is handed on to it unchanged.
        this.packageName = getIntent().getStringExtra("package_name");
        this.className = getIntent().getStringExtra("class_name");
        this.categoryId = getIntent().getStringExtra("category_id");
        this.pid = getIntent().getStringExtra("pid");
        this.appName = getIntent().getStringExtra("app_name");
        this.extParams = getIntent().getStringExtra("ext_params");
        this.flAd = (FrameLayout) findViewById(R.id.flAd);
        this.ivAd = (ImageView) findViewById(R.id.ivAd);
        this.ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first ad is ever shown, so a click acts on adlist.get(0); if click
                // handling throws, or no ad has loaded yet, the user goes to the host app instead
                // of staying on the splash.
                if (adlist != null && adlist.size() > 0) {
                    try {
                        Common.adItemClick(getApplicationContext(), appName, adlist.get(0));
                    } catch (Exception e) {
                        Log.e(Constant.TAG, "Ad click error:" + e.getMessage());
                        startMainAppActivity();
                    }
                } else {
                    Log.e(Constant.TAG, "Ad is empty.");
                    startMainAppActivity();
                }
            }
        });
        this.tvTime = (TextView) findViewById(R.id.tvTime);
        // Tapping the countdown label skips the ad at once.
        this.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainAppActivity();
            }
        });
        this.tvTime.setText(recLen + "秒跳过");

        pref = MyPreference.getInstance(getApplicationContext());
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ads_bg) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ads_bg) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ads_bg) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)) //设置成圆角图片
                .build(); //构建完成

        // The loader is initialised here, before handleData calls displayImage, with the default
        // configuration built from the application context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        initData();

    }

    /**
     * Runs on the main thread so the TextView can be touched. Worked count: recLen starts at 5, so
     * the ticks show 4, 3, 2, 1 and 0; on the sixth tick recLen is -1, the label is hidden and the
     * host app starts, about six seconds after the ad appeared.
     */
    final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                tvTime.setText(recLen + "秒跳过");
                if (recLen < 0) {
                    tvTime.setVisibility(View.GONE);
                    startMainAppActivity();
                }
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it touches no view and only sends what 1 to timerHandler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            timerHandler.sendMessage(message);
        }
    };

    /**
     * Cancels the Timer first so no further ticks run, then starts the host activity with action
     * MAIN and finishes the splash so Back does not return to it.
     */
    private void startMainAppActivity() {

        if (timer != null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(this.packageName, this.className);
        intent.setComponent(componentName);
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra("ext_params", this.extParams);
        startActivity(intent);
        this.finish();
    }

    /** Back during the countdown: no later tick may start the host app. */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Asks for page 1 with page_size 1 and ad_type 1, which is a single splash ad for this pid and
     * category, tagged with the client id from ClientInfo. The trailing 0, 0 line up with the what
     * 0 case that the handler reads as the response body.
     */
    private void refreshData() {
        Map<String, String> params = new HashMap<String, String>();
        ClientInfo ci = new ClientInfo(getApplicationContext());
        params.put("client_id", ci.getClientId());
        params.put("pid", this.pid);
        params.put("category_id", this.categoryId);
        params.put("page_num", "1");
        params.put("page_size", "1");
        params.put("ad_type", "1");

        RequestHelper.post(getApplicationContext(), Constant.TjUrl, params, this.handler, 0, 0);
    }

    public void initData() {
        final AdSplashActivity me = this;

        initHandler();

        // handler is created before the delayed request so it exists when the reply comes back;
        // the 800 ms wait runs on the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                me.refreshData();
            }
        }, 800);
    }

    public void initHandler() {
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 carries the response body. The negative codes show a toast and go on
                    // to the host app. After onDestroy (back pressed) nothing is shown or started.
                    case 0:

                        if (msg.obj != null && !isDestroyed()) {
                            handleData(msg.obj);
                        }

                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), R.string.network_is_disabled, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(getApplicationContext(), R.string.getdata_exception, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Toast.makeText(getApplicationContext(), R.string.network_is_busy, Toast.LENGTH_SHORT).show();
                        break;
                }
                if (msg.what < 0 && !isDestroyed()) {
                    startMainAppActivity();
                }


                return true;
            }
        });
    }

    /**
     * JsonDataHandle turns the raw reply into AdInfo items. With at least one ad, the frame is
     * shown and the first image loads, falling back to ads_bg on an empty URI or a failure as set
     * in options. The countdown then starts after one second and ticks every second. With no ads,
     * the host app starts at once.
     */
    private void handleData(Object data) {
        this.adlist = JsonDataHandle.handleAdData(data);
        if (this.adlist != null && this.adlist.size() > 0) {
            this.flAd.setVisibility(View.VISIBLE);
            this.imageLoader.displayImage(adlist.get(0).getAdImage(), ivAd, this.options, animateFirstListener);
            timer.schedule(task, 1000, 1000);
        } else {
            this.startMainAppActivity();
        }

    }
}
