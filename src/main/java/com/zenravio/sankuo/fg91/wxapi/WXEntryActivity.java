/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to a fresh IWXAPI built with
 * the imported Application's appId. That API calls back onResp, which records the outcome in the
 * static shareResult and closes the activity.
 */
package com.zenravio.sankuo.fg91.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.fg91.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.wxApi = WXAPIFactory.createWXAPI(this, Application.appId, false);
        // handleIntent parses the intent and dispatches to onReq or onResp on this handler.
        this.wxApi.handleIntent(getIntent(), this);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
	
	@Override
	public void onReq(BaseReq req)
	{
		
	}
	
	@Override
	public void onResp(BaseResp resp)
	{
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// Error code 0 becomes 1, and every other code becomes 2.
		Application.shareResult = resp.errCode ==  BaseResp.ErrCode.ERR_OK ? 1 : 2;
		WXEntryActivity.this.finish();
	}
}
