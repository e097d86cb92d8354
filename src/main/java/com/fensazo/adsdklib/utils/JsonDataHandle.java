package com.fensazo.adsdklib.utils;

import android.util.Log;

import com.fensazo.adsdklib.model.AdInfo;
import com.fensazo.adsdklib.model.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDataHandle {

    public static ArrayList<AdInfo> handleAdData(Object callBackItem) {
        if (callBackItem == null) {
            return null;
        }
        ArrayList<AdInfo> myarray = null;
        try {
            String TempJson = callBackItem.toString();
            String result_code;
            JSONObject jsonObject = new JSONObject(TempJson);
            result_code = jsonObject.getString("result_code");
            if (result_code.equals("000") && !jsonObject.isNull("data")) {
                myarray = new ArrayList<AdInfo>();

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject carJson = jsonArray.getJSONObject(i);
                    AdInfo item = new AdInfo();
                    item.setPID(carJson.getString("tj_id").toString());
                    item.setTitle(carJson.getString("title").toString());
                    item.setAdImage(carJson.getString("big_image").toString());
                    item.setSeqNo(carJson.getInt("seq_no"));
                    item.setOrd(i);

                    String linkUrl = carJson.getString("url").toString();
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
                    myarray.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Constant.TAG, e.getMessage());
        }
        return myarray;
    }

}
