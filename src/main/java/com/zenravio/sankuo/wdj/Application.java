/*
 * Shares text or an image to WeChat. initMoudle reads the app id from the "wxappid" resource and
 * registers wxApi, and share needs that to have happened first. share sets shareResult to 0, can
 * copy a resource into screenshot.png, builds an image or text message and sends it, setting
 * shareResult to 3 if the picture is missing or sendReq returns false.
 */
package com.zenravio.sankuo.wdj;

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
	 * Replaced by initMoudle with the trimmed content of the wxappid resource.
	 */
	public static String appId = "YOUR_WX_APP_ID";
	
	private IWXAPI wxApi;

	@Override
	protected void share(int flag, String text, boolean isImage,
			String imagePath) {

		System.out.println(flag + ":" + text + ":" + isImage + ":" + imagePath);
		shareResult = 0;
		// The image branch always decodes this path. With an empty imagePath, whatever file is
		// already there is used.
		String screenshot = AdaResource.getBaseDirectory() + "screenshot.png";

		if (imagePath != null && imagePath.length() > 0) {
			try {
				InputStream inputStream = AdaResource.getResourceContent(imagePath);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();

				// Writes the resource bytes as screenshot.png for the decode below. On failure
				// an image share ends with 3.
				AdaResource.setFileContent("screenshot.png", buffer, false);
			} catch (Exception ex) {
				System.out.println("Don't find file " + imagePath);
				if (isImage) {
					shareResult = 3;
					return;
				}
			}
		}

		WXMediaMessage msg = new WXMediaMessage();
		if (isImage) {
			Bitmap bmp = BitmapFactory.decodeFile(screenshot);
			if (bmp == null) {
				shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
			int thumbWidth = 100;
			// Keeps the aspect ratio at 100 px wide using integer division, so 640x480 gives
			// 480*100/640 = 75.
			int thumbHeight = bmp.getHeight() * 100 / bmp.getWidth();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth,
					thumbHeight, true);
			bmp.recycle();

			msg.mediaObject = imgObj;
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
			msg.title = text;
		} else {
			WXTextObject textObj = new WXTextObject(text);
			msg.mediaObject = textObj;
			msg.description = text;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Fixed at 1 whatever the flag, which is only printed.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean result = this.wxApi.sendReq(req);

		// request could not be handed to WeChat
		if (!result) {
			shareResult = 3;
		}
	}

	@Override
	public void initMoudle() {
		super.initMoudle();

		try {
			InputStream inputStream = AdaResource
					.getResourceContent("wxappid");
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();

			appId = new String(buffer).trim();
			// Created only after appId is set, so the handle and the static id match.
			this.wxApi = WXAPIFactory.createWXAPI(this, appId, false);
			this.wxApi.registerApp(appId);
		} catch (Exception ex) {
			throw new RuntimeException("Don't find wxappid");
		}
	}
}
