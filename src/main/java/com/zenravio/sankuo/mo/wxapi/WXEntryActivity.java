/*
 * Receives WeChat's callback intent. onCreate creates an IWXAPI from the imported
 * Application.appId and passes the intent to handleIntent for dispatch. onResp maps the response
 * code into Application.shareResult and then finishes the activity.
 */
package com.zenravio.sankuo.mo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.mo.Application;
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
	 * Requests that WeChat starts are not handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// errCode 0 means 1, and anything else means 2.
		Application.shareResult = resp.errCode != BaseResp.ErrCode.ERR_OK ? 2 : 1;
		finish();
	}

}
