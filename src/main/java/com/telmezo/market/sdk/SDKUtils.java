package com.telmezo.market.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class SDKUtils {

	/**
	 * The phone's device id, or "" where the phone service gives none or refuses.
	 */
	public static String getDeviceId(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The SIM's operator name, or "" without one.
	 */
	public static String getOperatorName(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	/**
	 * The app's ApplicationInfo with its manifest meta-data, where PTH_APP_ID lies.
	 */
	public static ApplicationInfo getPthAppInfo(Context ctx) throws PackageManager.NameNotFoundException {
		return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
	}
}
