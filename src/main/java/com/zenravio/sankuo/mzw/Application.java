/*
 * Posts a text or image message to the WeChat timeline. initMoudle loads the app id from the
 * wxappid resource and prepares wxApi, so it has to run before share. share optionally copies
 * imgPath into screenshot.png, builds the message and sets shareResult.
 */
package com.zenravio.sankuo.mzw;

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
	public static  String appId = "YOUR_WX_APP_ID";
	/**
	 * Set only by initMoudle; share dereferences it.
	 */
	private IWXAPI wxApi;
	@Override
	protected void share(int shareKind, String content, boolean hasImage,
			String imgPath) {
		System.out.println(shareKind+":"+content+":"+hasImage+":"+imgPath);
		// Starts each share at 0; a missing picture or a false result from sendReq turns it into 3.
		shareResult = 0;
		String screenShotFile= AdaResource.getBaseDirectory()+"screenshot.png";
		// If no path is given, the image branch reads whatever screenshot.png already holds; if the
		// copy fails, an image share ends.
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
	
			// Keeps the aspect ratio at 100 px wide: a 720x1280 image gives 1280*100/720 = 177 px
			// high.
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
		// The current time in milliseconds serves as the request's transaction id.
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
			// Turns any missing or unreadable wxappid into a RuntimeException during startup.
			throw new RuntimeException("Don't find wxappid");
		}
	}

	

}
