/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	static final String EXTRA_TRANSACTION = "wx_resp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private boolean registered;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = true;
			return true;
		}

		/**
		 * Does what WeChat does once a share is done: it starts the app's wxapi.WXEntryActivity
		 * with the response (errCode 0) in the intent.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!registered || !(req instanceof SendMessageToWX.Req)) return false;
			WXMediaMessage message = ((SendMessageToWX.Req) req).message;
			if (message == null || message.mediaObject == null) return false;
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
