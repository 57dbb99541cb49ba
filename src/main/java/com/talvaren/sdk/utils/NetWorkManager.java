/*
 * Reports the active connection class, the SIM operator name and the Wi-Fi MAC address through
 * system services. getNetWorkType tests in order: no connected network, Wi-Fi, an access point
 * whose extra info mentions wap, then the mobile subtype, so a WAP connection is reported as WAP
 * whatever its speed.
 */
package com.talvaren.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetWorkManager {
	public static final int NETWORK_INVALID = 0;
	public static final int NETWORK_WAP = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_WIFI = 4;

	/**
	 * @return NETWORK_INVALID、NETWORK_WAP、NETWORK_2G、NETWORK_3G或NETWORK_WIFI
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		String extra = info.getExtraInfo();
		// On mobile networks the extra info holds the access point name; any value containing wap,
		// ignoring case, yields NETWORK_WAP.
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return NETWORK_WAP;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		// Only the five listed subtypes count as 2G; every other subtype, including unknown or
		// newer ones, is reported as NETWORK_3G.
		default:
			return NETWORK_3G;
		}
	}

	/**
	 * @return SIM卡运营商名称
	 */
	public static String getMobileType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
