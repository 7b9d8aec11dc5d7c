/*
 * Holds the server URL, the event type codes that SDKCommunication sends as the "type" parameter,
 * an external storage directory path, and two key values.
 */
package com.telmezo.market.sdk;

import android.os.Environment;

public class SDKConstants {

	public static final String SDK_SERVER_URL="http://apps.market.example:8090/server/market";
	
	public static final String TYPE_APP_SETUP_REG="101";
	public static final String TYPE_APP_START_REG="102";
	public static final String TYPE_APP_USER_REG="103";


	/** 内存卡根目录 */
	public static final String SDCARD = Environment
			.getExternalStorageDirectory()
			+ "/.592ppc/";

	public static final String SDK_MD5_KEY = "YOUR_MD5_KEY";
	
	public static final String TYPE_PTH_APPID = "1";
}
