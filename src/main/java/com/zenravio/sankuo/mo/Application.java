/*
 * Shares game content to the WeChat timeline. initMoudle must run first, because it reads the app
 * id and creates and registers wxApi, which share then uses. share builds an image message from
 * screenshot.png or a text message, and reports progress through shareResult.
 */
package com.zenravio.sankuo.mo;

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
	 * Replaced by the trimmed contents of the wxappid resource in initMoudle.
	 */
	public static  String appId = "YOUR_WX_APP_ID";
	private IWXAPI wxApi;
	@Override
	protected void share(int shareKind, String content, boolean hasImage,
			String imgPath) {
		System.out.println(shareKind+":"+content+":"+hasImage+":"+imgPath);
		// Reset to 0 for each attempt; here a missing picture or a rejected send changes it, to 3.
		shareResult = 0;
		String screenShotFile= AdaResource.getBaseDirectory()+"screenshot.png";
		// A null or empty imgPath keeps any existing screenshot.png, and a failed copy ends an
		// image share.
		if(imgPath!=null&&imgPath.length()>0){
			try {
				InputStream in =AdaResource.getResourceContent(imgPath);
				byte []  bytes= new byte[in.available()];
				in.read(bytes);
				in.close();
				AdaResource.setFileContent("screenshot.png", bytes, false);
			
			} catch (Exception e) {
				System.out.println("Don't find file "+imgPath);
				if (hasImage) {
					shareResult = 3;
					return;
				}
			}
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		if(hasImage){
			Bitmap bmp = BitmapFactory.decodeFile(screenShotFile);
			if (bmp == null) {
				shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
	
			// The thumbnail is 100 px wide, and its height is scaled by integer math: 480x800
			// gives 100x166.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, bmp.getHeight()*100/bmp.getWidth(), true);
			bmp.recycle();
			msg.mediaObject = imgObj;
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
			
			thumbBmp.recycle();
			msg.title = content;
		}else{
			WXTextObject textObj=new WXTextObject(content);  
	        msg.mediaObject = textObj;  
	        msg.description = content;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		if(!wxApi.sendReq(req)){
			shareResult = 3;
		}
	}

	@Override
	public void initMoudle() {
		super.initMoudle();
		try {
			InputStream in = AdaResource.getResourceContent("wxappid");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			appId = new String(buffer).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);
			wxApi.registerApp(appId);
		} catch (Exception e) {
			// Any read or registration failure is rethrown, so startup stops instead of running
			// without wxApi.
			throw new RuntimeException("Don't find wxappid");
		}
	}

	

}
