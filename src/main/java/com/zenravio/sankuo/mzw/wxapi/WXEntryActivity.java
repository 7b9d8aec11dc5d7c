/*
 * Receives the intent WeChat sends back after a share. onCreate builds an IWXAPI from the imported
 * Application.appId and passes the intent on to handleIntent. onResp records the result in
 * Application.shareResult and closes the activity.
 */
package com.zenravio.sankuo.mzw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.mzw.Application;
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
	 * Requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		Application.shareResult = resp.errCode != BaseResp.ErrCode.ERR_OK ? 2 : 1;
		// Finishes right away so this screen does not stay open after the response.
		finish();
	}

}
