/*
 * Receives WeChat's reply to a share request. The activity builds an IWXAPI from the imported
 * Application's wxAppId and passes its launch intent to it. onResp then stores the outcome in that
 * class's static shareResult and closes the activity.
 */
package com.velviro.dragon.sg.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.velviro.dragon.sg.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Application.wxAppId, false);
		api.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// ERR_OK maps to 1. Every other error code, a user cancel included, maps to 2.
		Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		finish();
	}
}
