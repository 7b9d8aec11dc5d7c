/*
 * Handles the WeChat SDK's callback intent. onCreate builds an IWXAPI with the imported
 * Application.appId and passes the intent to handleIntent, which dispatches to onReq or onResp.
 * onResp stores the outcome in Application.shareResult and closes the activity.
 */
package com.zenravio.sankuo.mi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.mi.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, Application.appId, false);
		wxApi.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	/**
	 * Incoming requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// An errCode of 0 stores 1; any other code stores 2.
		Application.shareResult = resp.errCode != BaseResp.ErrCode.ERR_OK ? 2 : 1;
		finish();
	}

}
