/*
 * Activity that receives WeChat callbacks. It passes its launch intent to a client built with
 * Application.appId. On a response it records the outcome in Application.shareResult and closes.
 */
package air.com.hw.and.lwsg.wxapi;

import android.app.Activity;
import android.os.Bundle;

import air.com.hw.and.lwsg.Application;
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
		
		wxApi = WXAPIFactory.createWXAPI(this, Application.appId,false);
		// handleIntent reads the result carried by the intent and calls onReq or onResp on this
		// activity.
		wxApi.handleIntent(getIntent(), this);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		
	}


	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
		// 1 for ERR_OK and 2 for any other error code; finish then closes this activity.
		Application.shareResult = (resp.errCode != BaseResp.ErrCode.ERR_OK )? 2:1;
		finish();
	}
}
