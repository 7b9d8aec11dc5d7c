/*
 * Receives the WeChat response after a share and passes it on to the imported Application class.
 * onCreate creates an IWXAPI with that class's appId and hands the intent to handleIntent, which
 * calls back onReq or onResp here.
 */
package com.zenravio.sankuo.lenovo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.lenovo.Application;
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
		// An errCode of 0 becomes 1 and every other code becomes 2. Either value replaces the
		// pending 0 written by share, and then the activity finishes.
		Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
		finish();
	}
}
