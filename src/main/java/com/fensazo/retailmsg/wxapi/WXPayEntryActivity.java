/*
 * Receives the result of a WeChat payment. onCreate builds an API object from the app id in the
 * saved update config and passes the launching intent to it, which calls back onResp. onResp acts
 * on a single response type: it shows a success or failure toast and closes the screen. On success
 * it also starts an update request through getUpdateInfo, whose callbacks do nothing with the
 * result.
 */
package com.fensazo.retailmsg.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;
import okhttp3.Response;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, for example a null along the getUpdate().getConfig() chain, shows
        // the failure toast and closes the screen without handling the intent.
        try {
            api = WXAPIFactory.createWXAPI(this, DataSaveUtils.getInstance().getUpdate().getConfig().getWxid());
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("测试一下", "errCode:" + baseResp.errCode + "===errStr:" + baseResp.errStr);
        // Responses of any other type are not handled here.
        if (baseResp.getType() == 5) {
            // Codes -1 and -2 and any other non-zero value all show the same failure toast; only 0
            // counts as a successful payment.
            switch (baseResp.errCode) {
                case 0://   用户成功支付完成
                    Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show();
                    // This only starts the update request; none of its callbacks read the returned
                    // UpdateBean.
                    getUpdateInfo();
                    finish();
                    break;
                case -1://错误，如支付失败之类
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -2://用户取消
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

    private void getUpdateInfo() {
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
}
