/*
 * Shows a web page with a title and a loading bar; the page and title come from the "URL" and
 * "name" extras. A bundled asset page is used when the URL is missing or reading the extras
 * throws. When the title contains the privacy-policy text, a right-side button is visible only
 * once the user agreement is confirmed, and it opens VirusCentQuashPrivacyPolicyPermissionsDialog.
 * Links load in the same WebView, and the back key steps back through its history before leaving
 * the screen.
 */
package com.fensazo.retailmsg.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.geetol.translate.widget.VirusCentQuashPrivacyPolicyPermissionsDialog;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.retailmsg.R;

/**
 * 网页浏览页面
 */
public class BrowserUsActivity extends BaseActivity {

    ImageView bReturn;
    TextView bTitleTv;
    ProgressBar bProgressBarLoading;
    WebView bWebView;
    /**
     * Default page, kept when the "URL" extra is empty.
     */
    private String URL = "file:///android_asset/conceal.html";

    @Override
    protected int getContentId() {
        return R.layout.activity_up_browser;
    }

    TextView title_right;
    @Override
    protected void initView() {
        bReturn = findViewById(R.id.b_return);
        bTitleTv = findViewById(R.id.b_title_tv);
        title_right = findViewById(R.id.title_right);
        bProgressBarLoading = findViewById(R.id.b_progressBarLoading);
        bWebView = findViewById(R.id.b_webView);
        try {
            String url = getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                URL = url;
            }
            String title = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(title)) {
                bTitleTv.setText(title);
                if(title.contains("隐私政策")){
                    boolean isConfirmed = SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT",false);
                    // Defaults to false, so the button stays hidden until the agreement dialog's
                    // agree button has stored true.
                    title_right.setVisibility(isConfirmed?View.VISIBLE:View.GONE);
                    title_right.setOnClickListener((v) -> VirusCentQuashPrivacyPolicyPermissionsDialog.showConfirmationDialog(this));
                }else {
                    title_right.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extras resets the page to the asset, even if a URL
            // was already taken.
            URL = "file:///android_asset/conceal.html";
        }
        setProgressBar();
        bReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void loadData() {

    }

    private void setProgressBar() {
        bProgressBarLoading.setMax(100);
        bWebView.getSettings().setUseWideViewPort(true);
        bWebView.getSettings().setJavaScriptEnabled(true);
        bWebView.getSettings().setSupportZoom(true);
        bWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The progress client tracks the first page too; it is installed again when a link is
        // followed.
        bWebView.loadUrl(URL);
        bWebView.setWebChromeClient(new WebChromeClientProgress());
        bWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true keeps other apps from
                // handling it. A fresh progress client is installed for each followed link.
                view.loadUrl(url);
                view.setWebChromeClient(new WebChromeClientProgress());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only closes the screen when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && bWebView.canGoBack()) {
            bWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (bProgressBarLoading != null) {
                bProgressBarLoading.setProgress(newProgress);
                // The bar is hidden once progress reaches 100. Nothing here makes it visible
                // again, so later pages only update the hidden bar.
                if (newProgress == 100) {
                    bProgressBarLoading.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
