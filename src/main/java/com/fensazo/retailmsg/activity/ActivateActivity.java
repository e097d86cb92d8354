/*
 * Membership purchase screen with three tier buttons, two payment buttons, an agreement checkbox
 * and a link to the invite-code screen. Tapping a tier highlights it, records its index in the
 * static num and starts payment for that tier at once; the payment buttons reuse the last recorded
 * index. Both payment paths are overridden so that an unticked agreement box first shows a consent
 * dialog. Confirming it ticks the box and retries the same call, which then reaches the
 * BaseActivity implementation. Views are bound in onCreate while initView is empty.
 */
package com.fensazo.retailmsg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.fensazo.retailmsg.Pay.OrderActivity;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.Utils;

/**
 * 激活会员
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cb_pay;
    private ImageView mBack;

    private TextView mCode;
    private RelativeLayout mMonth;
    private RelativeLayout mQuarter;
    private RelativeLayout mYear;
    private TextView mPay;
    private TextView wxpay;
    /**
     * Index into DataSaveUtils.getAllGds() for the selected tier: 0 month, 1 quarter, 2 year. It
     * starts at 2 and, being static, keeps the last choice across instances of this screen in the
     * same process.
     */
    private static int num = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        mBack = (ImageView) findViewById(R.id.back);
        mCode = (TextView) findViewById(R.id.code);
        mMonth = (RelativeLayout) findViewById(R.id.btn_1);
        mQuarter = (RelativeLayout) findViewById(R.id.btn_2);
        mYear = (RelativeLayout) findViewById(R.id.btn_3);
        mPay = (TextView) findViewById(R.id.pay);
        wxpay = (TextView) findViewById(R.id.wxpay);
        cb_pay = (CheckBox) findViewById(R.id.cb_pay);

        mBack.setOnClickListener(this);
        mCode.setOnClickListener(this);
        mMonth.setOnClickListener(this);
        mQuarter.setOnClickListener(this);
        mYear.setOnClickListener(this);
        mPay.setOnClickListener(this);
        wxpay.setOnClickListener(this);
        // Turns the checkbox's own label into the agreement sentence with a tappable title.
        initTextView(cb_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the first goods entry on every resume. A payway string containing "1" shows the
        // wxpay button, and anything else hides it. At least one cached goods entry is needed
        // here.
        Gds version = DataSaveUtils.getInstance().getAllGds().get(0);
        if (version.getPayway().contains("1")) {
            wxpay.setVisibility(View.VISIBLE);
        } else {
            wxpay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回
                ActivateActivity.this.finish();
                break;
            case R.id.code://邀请码
                startActivity(new Intent(ActivateActivity.this, InviteCodeActivity.class));
                break;
            // Each tier case highlights its button, stores the index, then pays for that goods
            // entry at once through the consent-checking zfbToPay.
            case R.id.btn_1://月度会员
                checkButton(mMonth);
                num = 0;
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            case R.id.btn_2://季度会员
                checkButton(mQuarter);
                num = 1;
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            case R.id.btn_3://年度会员
                checkButton(mYear);
                num = 2;
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            case R.id.pay:  //支付宝支付
                // Uses the last index in num, so with no tier tapped yet the entry at index 2 is
                // paid.
                zfbToPay(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            case R.id.wxpay:  //微信支付
                WXZF(DataSaveUtils.getInstance().getAllGds().get(num).getGid());
                break;
            default:
                break;
        }
    }


    @Override
    public void zfbToPay(int gid) {
        if (!cb_pay.isChecked()) {
            showVIPDialog(new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    cb_pay.setChecked(true);
                    zfbToPay(gid);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            super.zfbToPay(gid);
        }
    }

    @Override
    public void WXZF(int gid) {
        if (!cb_pay.isChecked()) {
            showVIPDialog(new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    cb_pay.setChecked(true);
                    WXZF(gid);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            super.WXZF(gid);
        }
    }


    /**
     * Resets all three tiers to the unchecked background before marking the chosen one, so exactly
     * one is highlighted.
     */
    private void checkButton(RelativeLayout button) {
        mMonth.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        mQuarter.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        mYear.setBackgroundResource(R.drawable.vip_btn_bg_uncheck);
        button.setBackgroundResource(R.drawable.vip_btn_bg);
    }

    /**
     * Packs product name, amount, payment type and permission type as extras and opens
     * OrderActivity with request code 100.
     */
    private void doPay(String subject, String money, int type, String permissionType) {
        Intent intent = new Intent();
        intent.putExtra("subject", subject);//传递产品名称
        intent.putExtra("money", money);//传递产品金额
        intent.putExtra("type", type);//传递支付方式
        intent.putExtra("permissionType", permissionType);
        intent.setClass(this, OrderActivity.class);
        this.startActivityForResult(intent, 100, null);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_activate;
    }

    @Override
    protected void initView() {

    }

    /**
     * In "我已阅读并同意《会员服务协议》" the bracketed title fills indices 7 to 14, so the range 7 to 15 makes
     * just the title clickable and black. Tapping it opens BrowserUsActivity with the agreement
     * URL from Utils.getPrivacy.
     */
    private void initTextView(TextView textView) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append("我已阅读并同意《会员服务协议》");
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrowserUsActivity.class);
                intent.putExtra("URL", Utils.getPrivacy(mContext, "http://agreement.example/h5/help/detail-238-3063.html"));
                intent.putExtra("name", "会员服务协议");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link movement lets the ClickableSpan receive taps, and the transparent highlight hides
        // the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanStr);
        textView.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * Callback for the consent dialog's agree and disagree buttons.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Built on first use and then reused; the click listener is replaced on every show, so it
     * always calls the current caller's callback.
     */
    CenterDialog dialog1;

    private void showVIPDialog(OnDialogClickListener onDialogClickListener) {
        int[] listenedItem = {R.id.disagree, R.id.agree};
        if (dialog1 == null) {
            dialog1 = new CenterDialog(mContext, R.layout.vip_agreement, listenedItem, false);
        }
        dialog1.setOnCenterClickListener((dialog, view) -> {
            switch (view.getId()) {
                case R.id.agree://同意
                    onDialogClickListener.onConfirm();
                    dialog.dismiss();
                    break;
                case R.id.disagree:
                    onDialogClickListener.onCancel();
                    dialog.dismiss();
                    break;
            }
        });
        dialog1.show();

        TextView dialogNote = dialog1.findViewById(R.id.tv_content);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("尊敬的用户您好!\n在您购买会员服务用前请仔细阅读《会员服务协议》\n同意服务条款后才能购买。");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrowserUsActivity.class);
                intent.putExtra("URL", Utils.getPrivacy(mContext, "http://agreement.example/h5/help/detail-238-3063.html"));
                intent.putExtra("name", "会员服务协议");
                mContext.startActivity(intent);
            }
        };
        // Indices 24 to 32 cover 《会员服务协议》 in the message. The greeting, its "!" and the newline
        // fill 0 to 8, and the second line's text before the opening bracket ends at index 23.
        builder.setSpan(clickableSpan, 24, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogNote.setText(builder);

        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00ab48")), 24, 32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
        builder.setSpan(new RelativeSizeSpan(1.28f), 24, 32,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//字体大小
        dialogNote.setMovementMethod(LinkMovementMethod.getInstance());
        // This second setText carries the click, color and size spans together, after which the
        // dialog is made non-cancelable.
        dialogNote.setText(builder);
        dialogNote.setTextSize(14);
        dialogNote.setHighlightColor(Color.parseColor("#00000000"));
        dialog1.setCancelable(false);
    }


    /**
     * Empty; this screen does its setup in onCreate.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListener() {

    }
}
