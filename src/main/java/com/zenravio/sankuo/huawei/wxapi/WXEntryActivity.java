/*
 * Handles WeChat's reply to a share request, saves the outcome in Application.shareResult from the
 * huawei package, and closes itself.
 */
package com.zenravio.sankuo.huawei.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.huawei.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi=WXAPIFactory.createWXAPI(this, Application.appId,false);
		// Gives the launching intent to the SDK, which dispatches it to onReq or onResp here.
		wxApi.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
	
	public void onReq(BaseReq req) {
		
	}

	public void onResp(BaseResp response) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		Application.shareResult = 1;
		// Success leaves 1 in place, and any nonzero errCode sets 2 instead.
		if(response.errCode != BaseResp.ErrCode.ERR_OK){
			Application.shareResult = 2;
		}
		finish();
	}
}
