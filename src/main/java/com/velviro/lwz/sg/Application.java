/*
 * Sends text or an image to the WeChat timeline for the base game Application. initMoudle runs the
 * base setup first. It then reads the app id from the wxappid resource and registers it. share
 * uses the api created there, so it only works after initMoudle. share resets the static
 * shareResult to 0 before sending and sets it to 3 if the picture is missing or sendReq reports
 * failure. Otherwise the value stays 0 here.
 */
package com.velviro.lwz.sg;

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

	public static String appId = "YOUR_WX_APP_ID";
	
	private IWXAPI api;
	
	@Override
	protected void share(int flag, String text, boolean hasImage, String imagePath) {
		
		System.out.println(flag + ":" + text + ":" + hasImage + ":" + imagePath);				
		
		shareResult = 0;
		
    	// A non-empty imagePath resource is copied over screenshot.png in the base directory. With
    	// a null or empty path, whatever screenshot.png already holds is decoded below; a failed
    	// copy ends an image share with 3.
    	String screenshotPath = AdaResource.getBaseDirectory() + "screenshot.png";
    	if (imagePath != null && imagePath.length() > 0) {
    		try {
				InputStream in = AdaResource.getResourceContent(imagePath);
				byte[] bs = new byte[in.available()];
				in.read(bs);
				in.close();
				
				AdaResource.setFileContent("screenshot.png", bs, false);
    		} catch (Exception ex) {
    			System.out.println("Don't find file " + imagePath);
    			if (hasImage) {
    				shareResult = 3;
    				return;
    			}
    		}
    	}         
		
		WXMediaMessage msg = new WXMediaMessage();

		if (hasImage) {

			Bitmap bitmap = BitmapFactory.decodeFile(screenshotPath);			
			if (bitmap == null) {
				shareResult = 3;
				return;
			}
		
			WXImageObject obj = new WXImageObject(bitmap);			
			
			// The thumbnail is 100 pixels wide and keeps the aspect ratio: a 640x960 image gives
			// 100x150. It is made before the source bitmap is recycled.
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100 * bitmap.getHeight() / bitmap.getWidth(), true);
			bitmap.recycle();

			msg.mediaObject = obj;
			msg.thumbData = Util.bmpToByteArray(bmp, true);
			bmp.recycle();
			
			msg.title = text;
			
		} else {
			WXTextObject textObj = new WXTextObject(text);
			msg.mediaObject = textObj;
			msg.description = text;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		boolean success = api.sendReq(req);
		if (!success) shareResult = 3;		
	}
	
	@Override
	public void initMoudle() {
		super.initMoudle();
		
		try {
			InputStream in = AdaResource.getResourceContent("wxappid");
			byte[] bs = new byte[in.available()];
			in.read(bs);
			in.close();
			
			appId = new String(bs).trim();
			api = WXAPIFactory.createWXAPI(this, appId, false);
			api.registerApp(appId);
		} catch (Exception ex) {
			throw new RuntimeException("Don't find wxappid");
		}
	}
}
