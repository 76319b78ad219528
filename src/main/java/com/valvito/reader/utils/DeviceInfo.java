/*
 * Gives the device model and a device identifier cached statically for the process. getImei reads
 * the slot 0 IMEI on API 26 and up and Build.SERIAL below that.
 */
package com.valvito.reader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * @ClassName: DeviceInfo
 * @Description: 设备基础信息
 */
public class DeviceInfo {
	private final static String TAG = "h";
	private static String imei;

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	@SuppressLint("MissingPermission")
	public static String getImei(Context context) {
		if (imei != null) {
			return imei;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getImei(0);
			} catch (Exception e) {
				// A failed or null lookup gives a fixed prefix plus a random number, so the value
				// changes between runs.
				imei = "0010640" + Math.random() * 100000000;
			}
		}else {
			imei = Build.SERIAL;
		}
		if (imei == null) {
			imei = "0010640" + Math.random() * 100000000;
		}
		return imei;
	}
}
