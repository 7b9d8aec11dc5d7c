/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * False when the API is not registered or the message has no media object.
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Hands the response that the intent carries to handler.onResp; false when it carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
