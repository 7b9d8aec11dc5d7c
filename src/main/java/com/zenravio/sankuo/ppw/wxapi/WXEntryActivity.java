/*
 * Receives the answer WeChat sends back after a share. onCreate builds an API handle from
 * Application.appId and passes the launching intent to handleIntent, which calls onReq or onResp
 * on this activity. onResp stores 1 in Application.shareResult for ERR_OK and 2 for any other
 * error code.
 */
package com.zenravio.sankuo.ppw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.npc.Application;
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

		// 分享接口回调
		Application.shareResult = (resp.errCode == BaseResp.ErrCode.ERR_OK) ? 1 : 2;
		// The activity has no layout, so it is closed as soon as the result is stored, and the
		// user sees the screen underneath again.
		this.finish();
	}
}
