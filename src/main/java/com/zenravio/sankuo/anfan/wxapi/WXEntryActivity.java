/*
 * Receives WeChat's callbacks. onCreate builds an api from the imported Application's appId and
 * hands it the launching intent. onResp stores the outcome in that class's static shareResult, 1
 * for errCode 0 and 2 for any other code, then closes the activity.
 */
package com.zenravio.sankuo.anfan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.anfan.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle b){
    	super.onCreate(b);
    	api = WXAPIFactory.createWXAPI(this, Application.appId, false);
        api.handleIntent(getIntent(), this);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		Application.shareResult = resp.errCode!=BaseResp.ErrCode.ERR_OK?2:1;
		finish();
	}
}
