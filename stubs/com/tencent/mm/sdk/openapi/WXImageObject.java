/*
 * Stand-in for WeChat's SDK (WeChat is another app, a share service, and is not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject {

	/**
	 * The picture as PNG bytes, taken at once, as callers recycle the bitmap afterwards.
	 */
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		imageData = Util.bmpToByteArray(bitmap, false);
	}
}
