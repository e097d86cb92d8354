/*
 * Turns an ad-list server response into AdInfo objects and decides each ad's open way from its
 * URL.
 */
package com.fensazo.adsdklib.utils;

import android.util.Log;

import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDataHandle {

    /**
     * Returns null for null input, for a result_code other than "000", or for null data. If an
     * error occurs after data is found, it returns the items added so far; for example, a bad
     * third element returns a list of two.
     */
    public static ArrayList<AdInfo> handleAdData(Object callBackItem) {
        if (callBackItem == null) {
            return null;
        }
        ArrayList<AdInfo> ads = null;
        try {
            JSONObject jsonObject = new JSONObject(callBackItem.toString());
            // A missing result_code, or a missing field in any ad, throws here and is caught
            // below.
            String resultCode = jsonObject.getString("result_code");
            if (resultCode.equals("000") && !jsonObject.isNull("data")) {
                ads = new ArrayList<AdInfo>();

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adJson = jsonArray.getJSONObject(i);
                    AdInfo item = new AdInfo();
                    item.setPID(adJson.getString("tj_id"));
                    item.setTitle(adJson.getString("title"));
                    item.setAdImage(adJson.getString("big_image"));
                    item.setSeqNo(adJson.getInt("seq_no"));
                    // ord records the position in the response array; seq_no from the server is
                    // kept separately.
                    item.setOrd(i);

                    String linkUrl = adJson.getString("url");
                    item.setLinkUrl(linkUrl);

                    //根据链接判断打开方式
                    if (!StringHelper.isEmpty(linkUrl) && linkUrl.indexOf(".apk") > -1) {
                        //安装文件
                        item.setOpenWay("2");
                    } else if (!StringHelper.isEmpty(linkUrl) && linkUrl.indexOf("pkg=") > -1 && linkUrl.indexOf("&fr=3") > -1) {
                        item.setOpenWay("3");
                    } else {
                        item.setOpenWay("1");
                    }
                    ads.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Constant.TAG, e.getMessage());
        }
        return ads;
    }

}
