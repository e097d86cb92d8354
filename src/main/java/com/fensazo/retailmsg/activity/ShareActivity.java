/*
 * Shows a share screen whose picture and invitation text come from the server, and sends a local
 * image to WeChat. initView binds the views and creates the IWXAPI handle, and imageShare later
 * sends through that handle, so initView must run first. loadData fetches the share info and keeps
 * the fields of the item whose pid equals HttpUtil.PID. imageShare builds an image message with a
 * scaled thumbnail and picks the chat or timeline scene from its second argument.
 */
package com.fensazo.retailmsg.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fensazo.retailmsg.HttpUtil.HttpCallback;
import com.fensazo.retailmsg.HttpUtil.HttpUtil;
import com.fensazo.retailmsg.R;
import com.fensazo.retailmsg.Utils.Utils;
import com.fensazo.retailmsg.model.Share;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Thumbnail width and height in pixels. Both are forced to this value, so a 300×150 image
     * becomes 150×150 and its aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 150;
    private           ImageView     mBack;
    private           ImageView     mPic;
    private           TextView      mVip;
    private           TextView      mCount;
    private           LinearLayout  mWechat;
    private           LinearLayout  mMoment;
    private           LinearLayout  mLink;
    private           String        mUrl;
    private           int           mSharenum;
    private           int           mVipday;
    private           IWXAPI        wxApi;

    @Override
    protected int getContentId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mPic = findViewById(R.id.pic);
        mVip = findViewById(R.id.vip);
        mCount = findViewById(R.id.count);
        mWechat = findViewById(R.id.wechat);
        mMoment = findViewById(R.id.moment);
        mLink = findViewById(R.id.link);
        mWechat.setOnClickListener(this);
        mMoment.setOnClickListener(this);
        mLink.setOnClickListener(this);
        // The handle is stored in wxApi, and imageShare sends its requests through it.
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.registerApp("s");
    }

    @Override
    protected void loadData() {

        Utils.getShareInfo(new HttpCallback<Share>() {
            @Override
            public void onSuccess(Share response) {
                // Each matching item overwrites mUrl, mSharenum and mVipday, so if several items
                // match, the fields end up holding the last one. If the list is empty or nothing
                // matches, the fields keep their defaults and the views are left as they are.
                for (int i = 0; i < response.getShareitemList().size(); i++) {
                    if (response.getShareitemList().get(i).getPid().equals(HttpUtil.PID)) {
                        mUrl = response.getShareitemList().get(i).getImageurl();
                        mSharenum = response.getShareitemList().get(i).getSharenum();
                        mVipday = response.getShareitemList().get(i).getVipday();
                        Glide.with(ShareActivity.this).load(mUrl).into(mPic);
                        mVip.setText("把图片邀请群发给" + mSharenum
                                + "个好友，将有机会获得" + mVipday + "天会员");
                    }
                }
            }

            // A failure is ignored, and the views keep whatever the layout gives them.
            @Override
            public void onFail(Exception e) {

            }
        });


    }

    /**
     * An applyId of 0 sends to a chat session, and any other value sends to the timeline. A
     * missing file shows a toast and returns before any bitmap or SDK work.
     */
    public void imageShare(String path, int applyId) {

        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The full image is decoded only to make the thumbnail and is recycled right after
        // scaling. The message itself carries the file path, not these pixels.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction tag for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = applyId == 0 ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }
}
