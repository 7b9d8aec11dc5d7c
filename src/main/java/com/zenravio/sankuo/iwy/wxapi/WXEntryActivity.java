/*
 * Handles WeChat callbacks. onCreate builds an IWXAPI from the imported Application's appId and
 * passes the launching intent to handleIntent, which calls onReq or onResp on this activity.
 * Incoming requests are ignored.
 */
package com.zenravio.sankuo.iwy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.iwy.Application;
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
		// Stores the share outcome in the imported Application's static shareResult: 1 when
		// errCode is 0, 2 for any other code. The activity then closes itself.
		Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		finish();
	}
}
