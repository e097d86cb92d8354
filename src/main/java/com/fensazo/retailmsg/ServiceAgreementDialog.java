/*
 * Shows a non-cancelable agreement dialog until the user accepts, and records acceptance in the
 * IS_CONFIRM_USER_AGREEMENT preference, which controls the overlay. Once that flag is set,
 * showServiceAgreementDialog only hides the overlay. Otherwise it shows the overlay and builds the
 * text with two link spans from link. It stores the dialog in the overlay's tag, so a repeat call
 * does nothing while that dialog is showing. Each link opens BrowserUsActivity with a URL and a
 * title.
 */
package com.fensazo.retailmsg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.activity.BrowserUsActivity;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

/**
 * Agreement dialog for a screen whose user withdrew consent. The overlay covers the screen while
 * consent is missing; tapping it reopens the dialog.
 */
public class ServiceAgreementDialog {

    public static void showServiceAgreementDialog(Activity activity, View overlay) {
        // This is the flag the agree button writes below, so every call after acceptance only
        // clears the overlay.
        if (SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT", false)) {
            overlay.setVisibility(View.GONE);
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        // The showing dialog is kept on the overlay, so each screen has at most one.
        if (overlay.getTag() instanceof AlertDialog && ((AlertDialog) overlay.getTag()).isShowing()) {
            return;
        }
        // The layout must provide sa_content, sa_disagree and sa_agree, which are looked up below.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement, null);
        TextView content = view.findViewById(R.id.sa_content);
        // "《隐私政策》" spans 34-40 and "《用户协议》" 41-47 of this text.
        String agreement = "亲爱的用户，欢迎使用本软件，出于对您隐私和个人信息的保护，请认真阅读《隐私政策》与《用户协议》，只有您同意并接受所有条款才可使用本软件。";
        SpannableStringBuilder text = new SpannableStringBuilder(agreement);
        // Only the privacy link goes through Utils.getPrivacy, which adds the app's label as an
        // appname query parameter. The agreement link is used as written.
        String privacyUrl = Utils.getPrivacy(activity, "http://agreements.example/h5/help/detail-238-1268.html");
        // The offsets are hard-coded. If the agreement text changes, these ranges must be
        // recounted, or the links and colours land on the wrong characters.
        text.setSpan(link(activity, privacyUrl, "隐私政策"), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(link(activity, "http://agreements.example/h5/help/detail-238-1271.html", "用户协议"), 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans are separate from the link spans, whose updateDrawState only turns
        // underlining off.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")), 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")), 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(text);
        // ClickableSpan taps reach onClick only with LinkMovementMethod set. The transparent
        // highlight hides the pressed background.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);

        // Back and outside taps cannot close the dialog; only the two buttons dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog)
                .setView(view)
                .setCancelable(false)
                .show();
        // The tag is stored right after show(), so the isShowing check above sees this dialog on
        // the next call.
        overlay.setTag(dialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 95% of the screen, e.g. 1080 px gives 1026. It is set after show(), so the
        // change applies to the window that now exists.
        p.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        dialog.getWindow().setAttributes(p);

        // Disagreeing only closes the dialog: the overlay stays and keeps the screen locked.
        view.findViewById(R.id.sa_disagree).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.sa_agree).setOnClickListener(v -> {
            // The flag is saved before the overlay is hidden, so later calls take the early
            // return.
            SpUtils.getInstance().putBoolean("IS_CONFIRM_USER_AGREEMENT", true);
            overlay.setVisibility(View.GONE);
            dialog.dismiss();
        });
    }

    /**
     * Builds one link span that passes url and name to BrowserUsActivity as the "URL" and "name"
     * extras.
     */
    private static ClickableSpan link(Activity activity, String url, String name) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent it = new Intent(activity, BrowserUsActivity.class);
                it.putExtra("URL", url);
                it.putExtra("name", name);
                activity.startActivity(it);
            }
        };
    }
}
