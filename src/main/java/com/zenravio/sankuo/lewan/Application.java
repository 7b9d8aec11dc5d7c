/*
 * Posts a WeChat timeline share that is either the screenshot.png image or plain text, and reports
 * progress through shareResult. initMoudle loads the app id from the wxappid resource and
 * registers the IWXAPI. share then builds and sends the request. A result of 3 means the picture
 * is missing or sendReq refused the request; 1 or 2 arrive later from the callback activity.
 */
package com.zenravio.sankuo.lewan;

import adapter.AdaResource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.InputStream;

public class Application extends com.zenravio.sankuo.Application {
	public static String appId = "WX_APP_ID_PLACEHOLDER"; // 微信分享
	/**
	 * Created and registered only in initMoudle; share uses it without a null check.
	 */
	private IWXAPI api;

	@Override
	public void initMoudle() {
		super.initMoudle();
		try {
			InputStream i = AdaResource.getResourceContent("wxappid");
			byte[] bs = new byte[i.available()];
			i.read(bs);
			i.close();
			// Replaces the field's initial value. The callback activity reads an appId field to
			// build its own IWXAPI.
			appId = new String(bs).trim();
			api = WXAPIFactory.createWXAPI(this, appId, false);
			api.registerApp(appId);
		} catch (Exception e) {
			throw new RuntimeException("Don't find wxappid");
		}
	}

	@Override
	protected void share(int type, String text, boolean isImage, String imagePath) {
		System.out.println(type + ":" + text + ":" + isImage+":"+imagePath);
				
		shareResult = 0;
		// This is always the image sent when isImage is true; an imagePath that fails to refresh it
		// ends the share with 3.
		String imageFile = AdaResource.getBaseDirectory() + "screenshot.png";
		if (imagePath != null && imagePath.length() > 0) {
			try {
				InputStream i = AdaResource.getResourceContent(imagePath);
				byte[] bs = new byte[i.available()];
				i.read(bs);
				i.close();
				AdaResource.setFileContent("screenshot.png", bs, false);
			} catch (Exception e) {
				System.out.println("Don't find file " + imagePath);
				if (isImage) {
					shareResult = 3;
					return;
				}
			}
		}

		WXMediaMessage msg = new WXMediaMessage();
		if (isImage) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
			if (bitmap == null) {
				shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bitmap);
			msg.mediaObject = imgObj;
			// Width is fixed at 100 and the height scales with it. For example, a 480x800 portrait
			// image gives h = 800*100/480 = 166 after truncation.
			int h = bitmap.getHeight() * 100 / bitmap.getWidth();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, h, true);
			// The source is recycled only after createScaledBitmap has read it, and the thumbnail
			// only after it has been turned into bytes.
			bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
			msg.title = text;
		} else {
			WXTextObject textObj = new WXTextObject(text);
			msg.mediaObject = textObj;
			msg.description = text;
		}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so two sends in the same
		// millisecond share it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		boolean b = api.sendReq(req);
		if (!b) {
			shareResult = 3;
		}
	}
}
