/*
 * Handles WeChat's callback after a share. onCreate creates an API handle with Application.appId
 * and lets handleIntent dispatch the launching intent to onReq, which ignores requests, or to
 * onResp. onResp sets Application.shareResult to 1 when errCode is ERR_OK and to 2 otherwise.
 */
package com.zenravio.sankuo.qihoo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.qihoo.Application;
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
	    api.handleIntent(this.getIntent(), this);	    
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		      	
	}

	    
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");

		Application.shareResult = (resp.errCode == BaseResp.ErrCode.ERR_OK) ? 1 : 2;
		// Closing here matters: the activity has no content of its own, and it would otherwise
		// stay on top of the game.
		this.finish();
	}
}
