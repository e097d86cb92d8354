package com.fensazo.adsdklib.utils;

import android.content.Context;

import com.fensazo.adsdklib.model.Constant;

public class SignHelper {

	//获取Sign
	public static String getSign(Context context,String time,Boolean withToken,String tkId){
		return MD5.getMD5Str(getStr(time,withToken,tkId));
	}
	
	/**
	 * Builds "name=value" pairs joined by "&", with the token pair last when withToken is set; any
	 * change to order or separators changes the MD5.
	 */
	private static String getStr(String time,Boolean withToken,String tkId){
		StringBuilder sb=new StringBuilder();
		sb.append(StringHelper.getString(Constant.UIDNAME, 2)+"=");
		sb.append(Constant.UID+"&");
		sb.append(StringHelper.getString(Constant.UPWDNAME, 2)+"=");
		sb.append(Constant.UPWD+"&");
		sb.append(StringHelper.getString(Constant.TSNAME)+"=");
		sb.append(time);
		if (withToken) {
			sb.append("&"+StringHelper.getString(Constant.TKNAME)+"=");
			sb.append(tkId);
		}
		
		return sb.toString();
	}
}
