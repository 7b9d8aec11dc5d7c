/*
 * Receives WeChat's callback after a share request, stores the outcome in Application.shareResult
 * from the gs package, and finishes.
 */
package com.zenravio.sankuo.gs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.gs.Application;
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
		// The SDK reads the launching intent and calls back onReq or onResp on this activity.
		wxApi.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
	
	public void onReq(BaseReq req) {
		
	}

	public void onResp(BaseResp response) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		Application.shareResult = 1;
		// The default of 1 marks success, and a nonzero errCode replaces it with 2.
		if(response.errCode != BaseResp.ErrCode.ERR_OK){
			Application.shareResult = 2;
		}
		finish();
	}
}
