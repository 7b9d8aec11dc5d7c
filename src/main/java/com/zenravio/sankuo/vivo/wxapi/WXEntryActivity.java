/*
 * Receives WeChat's callback after a share. onCreate builds an API handle from Application.appId
 * and passes the launching intent to handleIntent, which calls onReq or onResp on this activity.
 * onResp records the outcome in Application.shareResult and then closes the activity.
 */
package com.zenravio.sankuo.vivo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.vivo.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, Application.appId, false);

		// Passing this activity as the handler is what routes the result into onResp below.
		api.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
	
	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// 1 on success, 2 on any error code
		Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		// Called after shareResult is set, so the result is stored before the activity closes.
		finish();
	}
}
