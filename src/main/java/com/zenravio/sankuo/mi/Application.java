/*
 * Sends a WeChat timeline post and tracks its state in shareResult: 0 while pending, 3 when
 * the picture is missing or sendReq refuses the request, and 1 or 2 when a callback activity
 * reports back. initMoudle has to run first, because it reads the app id from the wxappid resource
 * and registers the IWXAPI. share may first copy a named resource over screenshot.png.
 */
package com.zenravio.sankuo.mi;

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
	/**
	 * Holds the id read from the wxappid resource once initMoudle has run; before that it keeps
	 * its initial literal.
	 */
	public static String appId = "WX_APP_ID_PLACEHOLDER"; // 微信分享
	private IWXAPI api;

	@Override
	public void initMoudle() {
		super.initMoudle();
		try {
			InputStream i = AdaResource.getResourceContent("wxappid");
			byte[] bs = new byte[i.available()];
			i.read(bs);
			i.close();
			appId = new String(bs).trim();
			api = WXAPIFactory.createWXAPI(this, appId, false);
			api.registerApp(appId);
		} catch (Exception e) {
			// Any read or registration failure is rethrown unchecked, so start-up fails rather
			// than leaving api null.
			throw new RuntimeException("Don't find wxappid");
		}
	}

	@Override
	protected void share(int type, String title, boolean isImage, String imagePath) {
		System.out.println(type + ":" + title + ":" + isImage + ":" + imagePath);
		shareResult = 0;
		String imageFile = AdaResource.getBaseDirectory() + "screenshot.png";
		// A null or empty imagePath keeps the existing screenshot.png. A missing imagePath resource
		// ends an image share with 3.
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
			// Gives a 100-pixel-wide thumbnail with the source proportions. For example, a
			// 1000x500 image gives h = 500*100/1000 = 50.
			int h = bitmap.getHeight() * 100 / bitmap.getWidth();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, h, true);
			bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
			// Image posts carry the text as the title; text posts below use it both as the content
			// and as the description.
			msg.title = title;
		} else {
			WXTextObject textObj = new WXTextObject(title);
			msg.mediaObject = textObj;
			msg.description = title;
		}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		boolean b = api.sendReq(req);
		// A refused send is settled here. Otherwise shareResult stays 0 until the callback
		// activity changes it.
		if (!b) {
			shareResult = 3;
		}
	}
}
