/*
 * Finishes a WeChat share. onCreate builds an IWXAPI from the imported Application's appId and
 * lets handleIntent dispatch the intent to onReq, which ignores requests, or to onResp.
 */
package com.zenravio.sankuo.lewan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.lewan.Application;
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
		api = WXAPIFactory.createWXAPI(this, Application.appId, false);
		api.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// Maps errCode 0 to 1 and anything else to 2 in the imported Application's static
		// shareResult, then closes this screen.
		Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		finish();
	}
}
