/*
 * Shares a screenshot or text to the WeChat timeline and records the outcome in the inherited
 * static shareResult. initMoudle must run before share, because it reads the app id and creates
 * the IWXAPI that share sends through. A missing picture or a refused send is recorded at once;
 * the real result comes back later through a callback activity.
 */
package com.zenravio.sankuo.lenovo;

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
	 * Stays null until initMoudle succeeds, so share depends on that call having completed.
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
			// The value is trimmed, so a trailing newline or spaces in the resource file do not
			// end up in the id.
			appId = new String(bs).trim();
			api = WXAPIFactory.createWXAPI(this, appId, false);
			api.registerApp(appId);
		} catch (Exception e) {
			// Every failure here, including a missing resource, becomes an unchecked exception, so
			// module start-up stops instead of continuing without a send API.
			throw new RuntimeException("Don't find wxappid");
		}
	}

	@Override
	protected void share(int type, String text, boolean isImage, String imagePath) {
		System.out.println(type + ":" + text + ":" + isImage + ":" + imagePath);
		shareResult = 0;
		String imageFile = AdaResource.getBaseDirectory() + "screenshot.png";
		// A non-empty imagePath means that resource is copied over screenshot.png. On any failure,
		// an image share ends with 3 rather than use the existing file.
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
			// The thumbnail is always 100 pixels wide and keeps the aspect ratio, using integer
			// division. For example, an 800x480 image gives h = 480*100/800 = 60.
			int h = bitmap.getHeight() * 100 / bitmap.getWidth();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, h, true);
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
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		boolean b = api.sendReq(req);
		if (!b) {
			shareResult = 3;
		}
	}
}
