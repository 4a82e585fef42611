/*
 * Reports whether a usable connection exists and, as a side effect, records its kind in isWifi.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkTool {
	/**
	 * network type 1:wifi 2: mobile 0: No network
	 */
	public int isWifi = 0;

	/**
	 * 判断网络连接
	 * 
	 * @param mContext
	 * @return 网络是否正常
	 */
	public boolean JudgeNet(Context mContext) {
		boolean net = false;
		/**
		 * Get System Connect service
		 */
		ConnectivityManager mConnectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// TELEPHONY_SERVICE : // 电话管理器
		TelephonyManager mTelephony = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// With no active network, or with background data turned off, the method returns false and
		// leaves isWifi at whatever an earlier call set, because it is never reset to 0 here.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				isWifi = 1;
				net = info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& !mTelephony.isNetworkRoaming()) {

				// Mobile data counts only when the phone is not roaming. A roaming mobile link, or
				// any other network type, returns false without touching isWifi.
				isWifi = 2;
				System.out.println("不是无限网络-----------------");
				net = info.isConnected();
			}

		}
		return net;
	}

}
