/*
 * Assembles the form fields for calls to the ad server and passes them to HttpHelper for a POST.
 * getBaseParams builds the shared part: a timestamp and an MD5 signature from SignHelper over that
 * timestamp. When needReq is true, the stored token is also signed and sent as its own field. post
 * lays the caller's fields over those base fields. rpt fills the caller fields with client and
 * device details and posts them to Constant.ClientUrl. The handler, type and ref values pass to
 * HttpHelper.doHttp unchanged.
 */
package com.fensazo.adsdklib.utils;

import android.content.Context;
import android.os.Handler;

import com.fensazo.adsdklib.model.ClientInfo;
import com.fensazo.adsdklib.model.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
	private static MyPreference pref = null;

	//获取通用的提交数据集合
	public static Map<String, String> getBaseParams(Context context, Boolean needReq) {
		Map<String, String> params = new HashMap<String, String>();
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
		// The fourteen-digit time, year to second, is both sent and signed, so both must use this
		// one value.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
		String timestamp = df.format(new Date());//new Date()为获取当前系统时间
		String tokenId = getTokenId(context);

		params.put(StringHelper.getString(Constant.TSNAME), timestamp);
		// The token is signed only when needReq is true, the same test that adds the token field
		// below, so the signed text and the sent fields stay in step.
		params.put(StringHelper.getString(Constant.SGNAME, 2), SignHelper.getSign(context, timestamp, needReq, tokenId));
		if (needReq) {
			params.put(StringHelper.getString(Constant.TKNAME), tokenId);
		}
		return params;
	}

	public static String getTokenId(Context context) {
		// Stores the preference instance in the static field on each call before reading the token
		// from it.
		pref = MyPreference.getInstance(context);
		return pref.getTokenId();
	}

	//Post方式请求数据
	public static void post(Context context, String url, Map<String, String> params, Handler handler, int type, int ref, Boolean needReq) {
		Map<String, String> poParams=getBaseParams(context, needReq);

		// Caller fields are copied after the base fields, so a caller key equal to a base field
		// name overwrites the timestamp, signature or token.
		for(Map.Entry<String, String> p:params.entrySet()){
			poParams.put(p.getKey(),p.getValue());
		}
		HttpHelper http = HttpHelper.getHttpHelper();
		http.doHttp(context, url, poParams, handler, HttpHelper.POST, type, ref);
	}

	public static void post(Context context, String url, Map<String, String> params, Handler handler, int type, int ref) {
		post(context,url, params, handler, type, ref, false);
	}

	/**
	 * Sends a client report without a token, with pageId sent as pid and every device field read
	 * from a new ClientInfo.
	 */
	public static void rpt(Context context, Handler handler, int type, int ref,String pageId) {
		Boolean needReq=false;
		Map<String, String> params=getBaseParams(context, needReq);
		ClientInfo info=new ClientInfo(context);

		params.put("client_id",info.getClientId());
		params.put("pid",pageId);
		params.put("client_type","1");
		params.put("device_id",info.getDeviceId());
		params.put("serial",info.getSerialNum());
		params.put("sim_operator",info.getSimOperator());
		params.put("sim_operator_name",info.getSimOperatorName());
		params.put("sim_serial_number",info.getSimSerialNumber());
		params.put("subscriber_id",info.getSubscriberId());
		params.put("network_type",info.getNetworkType());
		params.put("phone_type", info.getPhoneType());
		params.put("brand",info.getBRAND());
		params.put("device",info.getDEVICE());
		params.put("model",info.getMODEL());
		params.put("product",info.getPRODUCT());
		params.put("codename",info.getCODENAME());
		params.put("sdk",info.getSDK());
		params.put("sdk_int",info.getSDK_INT());
		params.put("release",info.getRELEASE());
		// Pixel sizes are turned into decimal text because every form field is a string.
		params.put("dis_width",String.valueOf(info.getWidthPixels()));
		params.put("dis_height",String.valueOf(info.getHeightPixels()));
		params.put("version_code",info.getVersionCode());
		params.put("version_name",info.getVersionName());
		post(context, Constant.ClientUrl, params, handler, type, ref, needReq);
	}
	
}
