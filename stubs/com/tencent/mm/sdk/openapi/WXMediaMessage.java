/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/**
	 * A WXTextObject or a WXImageObject.
	 */
	public Object mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;
}
