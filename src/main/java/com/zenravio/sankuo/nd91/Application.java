/*
 * Sends a share to the WeChat timeline through wxApi, which initMoudle creates and registers from
 * the wxappid resource before any share. share stages the image as screenshot.png when imgPath is
 * given. It then sends either an image with a thumbnail or plain text, and tracks the outcome in
 * shareResult.
 */
package com.zenravio.sankuo.nd91;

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
	 * Overwritten in initMoudle with the trimmed wxappid resource text.
	 */
	public static  String appId = "YOUR_WX_APP_ID";
	private IWXAPI wxApi;
	@Override
	protected void share(int shareKind, String content, boolean hasImage,
			String imgPath) {
		System.out.println(shareKind+":"+content+":"+hasImage+":"+imgPath);
		// 0 marks a share in progress; a missing picture or a false result from sendReq sets it to 3.
		shareResult = 0;
		String screenShotFile= AdaResource.getBaseDirectory()+"screenshot.png";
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
		// With hasImage true, content becomes the image title; otherwise it is both the text
		// object and the description.
		if(hasImage){
			Bitmap bmp = BitmapFactory.decodeFile(screenShotFile);
			if (bmp == null) {
				shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
	
			// Thumbnail width is fixed at 100, and height follows the source ratio: 600x900 gives
			// 150.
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
			// trim drops surrounding whitespace, such as a trailing newline in the resource.
			appId = new String(buffer).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);
			wxApi.registerApp(appId);
		} catch (Exception e) {
			// Any failure while loading or registering is rethrown, so the app does not run
			// without wxApi.
			throw new RuntimeException("Don't find wxappid");
		}
	}

	

}
