/*
 * Acts as the launch screen: it checks the stored user-agreement flag, then starts either the
 * first-registration setup or the update fetch. When jumpToNext runs, it either opens MainActivity
 * or asks GtSwitchAdUtils which splash ad handler to use. handleToutiaoAd loads through
 * TTBannerAdUtil, and handleKsAd loads a KsSplashScreenAd into the flContainer frame. Each error,
 * skip, end and fallback path in the ad code calls jump, which opens MainActivity and finishes
 * this activity.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gtdev5.geetolsdk.mylibrary.beans.Nads;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.adset.ExecuteTaskManager;
import com.fensazo.retailmsg.adset.GtSwitchAdUtils;
import com.fensazo.retailmsg.adset.KSSdkInitUtil;
import com.fensazo.retailmsg.adset.TTAdManagerHolder;
import com.fensazo.retailmsg.adset.TTBannerAdUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends BaseLaunchActivity   {

    private FrameLayout launcher_splash;
    /**
     * Set once jumpToNext has started doAd, so that the fallback branch below does not start a
     * second ad.
     */
    private boolean isShowAd = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher_splash = findViewById(R.id.flContainer);
        ImmersionBar.with(SplashActivity.this).fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init();

        // The agreement flag defaults to false, so the dialog shows until it is stored as true.
        // After that, the first-register flag defaults to true, so initData runs until that flag
        // is stored as false, and getUpdateInfo runs from then on.
        if (!SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT", false)) {
            showServiceAgreementDialog(SplashActivity.this);
        }else{
            if (SpUtils.getInstance().getBoolean("geetol_first_register", true)){
                initData();
            }else{
                getUpdateInfo();
            }
        }
    }

    @Override
    protected void jumpToNext() {

        // All four callbacks are empty, so nothing later in this method depends on the result of
        // this request.
        HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
                ;
            }

            @Override
            public void onSuccess(Response response, ResultBean data) {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

        });



            Log.i("splash","更新数据:"+DataSaveUtils.getInstance().getUpdate().toString());

        // Worked case: if the switch is open but isGetPermissions returns false, this block is
        // skipped and isShowAd stays false, so the else branch below still calls doAd. The
        // permission check only decides which branch starts the ad, not whether it shows.
        if (TTBannerAdUtil.isAdSwtOpen()&&isGetPermissions()) {
            doAd();
            isShowAd = true;
        }

        // 没广告，直接跳转
        if (!TTBannerAdUtil.isAdSwtOpen()) {
            jump(true);
        }else{
            if (!isShowAd) doAd();
        }
    }

    private void doAd() {
        // Three of the handlers jump straight to the main screen. Only handleToutiaoAd and
        // handleKsAd try to load a splash ad.
        GtSwitchAdUtils.checkAndShowAd("开屏",new GtSwitchAdUtils.AdHandler() {
            @Override
            public void handleDefaultAd() {
                jump(true);
            }

            @Override
            public void handleZiyingAd(Nads nads) {
                jump(true);
            }

            @Override
            public void handleYoulianghuiAd(Nads nads) {
                jump(true);
            }

            @Override
            public void handleToutiaoAd(Nads nads) {
                loadingAd2Splash();
            }

            @Override
            public void handleKsAd(Nads nads) {
                // Only nads type 1 starts a splash load here.
                if (nads.getType() == 1) {
                    doKSAd();
                }
            }
        });

    }


    private void doKSAd() {
        // The ad code string is parsed with Long.valueOf, which throws NumberFormatException if it
        // is not numeric. The builder is created before start is called, and the scene is built
        // after it.
        KsScene.Builder builder = KSSdkInitUtil.createKSSceneBuilder(Long.valueOf(GtSwitchAdUtils.getADcode(4, 1)));

        KsAdSDK.start();
        KsScene kSScene = builder.
                build();
        // On an error, the container is hidden and the app moves on to the main screen. On a
        // successful load, the container is made visible and the ad is handed to addView.
        KsAdSDK.getLoadManager().loadSplashScreenAd(kSScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                launcher_splash.setVisibility(View.GONE);
                Log.e("TAGxx", "loadSplashScreenAd_onError--开屏广告请求失败,code: " + code + "---msg:" + msg);
                jump(true);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.e("TAGxx", "onRequestResult:开屏广告广告填充,adNumber: " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                launcher_splash.setVisibility(View.VISIBLE);
                Log.e("TAGxx", "onSplashScreenAdLoad:开始数据返回成功 ");
                addView(ksSplashScreenAd);
            }
        });
    }

    /**
     * Returns early if the activity is already finishing, so no view is attached to it. After
     * attaching, a show error, a skip or the normal end each lead to jump.
     */
    private void addView(KsSplashScreenAd ksSplashScreenAd) {
        if (isFinishing()) {
            return;
        }
        final View splashView = ksSplashScreenAd.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.e("TAGxx", "onAdClicked:开屏广告点击 ");
            }

            @Override
            public void onAdShowError(int code, String extra) {
                Log.e("TAGxx", "onAdShowError: 开屏广告显示错误 " + code + " extra " + extra);
                jump(true);
            }

            @Override
            public void onAdShowEnd() {
                Log.e("TAGxx", "onAdShowEnd: 开屏广告显示结束 ");
                jump(true);
            }

            @Override
            public void onAdShowStart() {
                Log.e("TAGxx", "onAdShowStart: 开屏广告显示开始 ");
            }

            @Override
            public void onSkippedAd() {
                Log.e("TAGxx", "onSkippedAd: 用户跳过开屏广告 ");
                jump(true);
            }

            @Override
            public void onDownloadTipsDialogShow()
            {
                Log.e("TAGxx", "onDownloadTipsDialogShow: 开屏广告显示下载合规弹窗 ");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                Log.e("TAGxx", "onDownloadTipsDialogDismiss: 开屏广告关闭下载合规弹窗 ");
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                Log.e("TAGxx", "onDownloadTipsDialogCancel: 开屏广告取消下载合规弹窗 ");
            }
        });
        // If no view is returned, the app moves on to the main screen instead of showing an empty
        // container. Otherwise the container is cleared first, so it holds only this ad view,
        // filling the frame.
        if (splashView == null) {
            jump(true);
        } else {
            ViewGroup viewGroup = this.findViewById(R.id.flContainer);
            viewGroup.removeAllViews();
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.addView(splashView);
        }
    }

    /**
     * If the first attempt throws any exception, the ad managers are initialized and the load is
     * tried once more. That retry is outside the try block, so a second exception is thrown to the
     * caller.
     */
    public void loadingAd2Splash() {
        try {
            TTBannerAdUtil splash = new TTBannerAdUtil(this);
            splash.setOnJumpToNext(() -> jump(true));
            splash.loadSplashAd(launcher_splash);
        } catch (Exception e) {
            //防止因为没有初始化,引起的<init>Failed!
            e.printStackTrace();
            ExecuteTaskManager.getInstance().init();
            TTAdManagerHolder.init(this);
            TTBannerAdUtil splash = new TTBannerAdUtil(this);
            splash.setOnJumpToNext(() -> jump(true));
            splash.loadSplashAd(launcher_splash);
        }
    }

    /**
     * When shouldJump is true, opening MainActivity and finishing are posted to run 2000 ms later
     * on a Handler bound to the current thread. Every call in this class passes true, so each
     * route to the main screen waits two seconds. When it is false, both happen at once.
     */
    private void jump(boolean shouldJump) {
        if (shouldJump){
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            },2000);
         }else{
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

}
