/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
	}

	public int errCode;
	public String transaction;
}
