/*
 * Completes a WeChat share round trip. onCreate makes an API handle from Application.appId and
 * calls handleIntent on the intent that started the activity, which routes it back to onReq or
 * onResp here. onResp turns the response into Application.shareResult: 1 for ERR_OK, 2 for any
 * other code.
 */
package com.zenravio.sankuo.sogou.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.sogou.Application;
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
		// Without this call the activity, which shows nothing, would remain in front after the
		// result is stored.
		this.finish();
	}

}
