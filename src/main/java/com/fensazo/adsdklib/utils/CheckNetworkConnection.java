/*
 * Answers two yes/no questions about connectivity by asking Android system services; neither
 * method sends any traffic.
 */
package com.fensazo.adsdklib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 检查网络状态的工具类
 *
 */
public class CheckNetworkConnection {

	/**
	 * 当前WIFI有没有打开并且连接着一个无线接入点(AP)。注意：只检查WIFI，不检查网络通不通
	 */
	public static boolean isWiFiActive(Context context) {
		int ipAddress = 0;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			ipAddress = 0;
		} else {
			ipAddress = wifiInfo.getIpAddress();
		}
		// True only when Wi-Fi is enabled and the connection info has a nonzero IP address. A
		// missing WifiInfo counts as address 0, so it returns false.
		if (wifiManager.isWifiEnabled() && ipAddress != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前网络是否有效,(WIFI,CMNET,GPRS)
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				// Checks isAvailable on the active network only. When there is no active network
				// or no ConnectivityManager, the result is false.
				if (networkInfo.isAvailable()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
