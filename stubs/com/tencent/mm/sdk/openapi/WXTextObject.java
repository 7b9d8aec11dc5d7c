/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {

	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
