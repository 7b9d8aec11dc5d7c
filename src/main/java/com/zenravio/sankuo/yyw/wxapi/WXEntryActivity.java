/*
 * Receives WeChat's reply to a share request and stores it in the static Application.shareResult:
 * 1 for ERR_OK, 2 for any other code. It then finishes itself.
 */
package com.zenravio.sankuo.yyw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.yyw.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	wxApi=WXAPIFactory.createWXAPI(this, Application.appId, false);
    	// handleIntent parses the launching intent and calls onReq or onResp on this activity.
    	wxApi.handleIntent(getIntent(), this);
    	System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }
	@Override
	public void onReq(BaseReq request) {
	}

	@Override
	public void onResp(BaseResp response) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		Application.shareResult=response.errCode==BaseResp.ErrCode.ERR_OK?1:2;
		// Closes the activity as soon as the result is stored.
		finish();
	}

}
