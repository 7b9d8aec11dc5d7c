/*
 * Shares a screenshot image with a thumbnail, or plain text, to WeChat and reports the outcome in
 * shareResult. initMoudle must run first, because it loads the app id from the wxappid resource
 * and then creates and registers the wxApi that share uses. Each share resets shareResult to 0,
 * and the value becomes 3 if the picture is missing or sendReq returns false.
 */
package com.zenravio.sankuo.iwy;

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
	 * initMoudle sets this to the trimmed content of the wxappid resource.
	 */
	public static String appId="YOUR_WECHAT_APP_ID";
	private IWXAPI wxApi;
	/**
	 * Shares a screenshot or a text to WeChat.
	 */
	@Override
	protected void share(int type,String title,boolean withscreen,String screen) {
		System.out.println(type+":"+title+":"+withscreen+":"+screen);
		com.zenravio.sankuo.Application.shareResult = 0;
		String fname = AdaResource.getBaseDirectory()+"screenshot.png";
		// When screen names a resource, it is copied over screenshot.png. A failure ends an image
		// share with 3; without a name any existing screenshot.png is used.
		if(screen != null){
			try{
				if(screen.length() > 0){
					InputStream is = AdaResource.getResourceContent(screen);
					byte[]bs=new byte[is.available()];
					is.read(bs);
					is.close();
					AdaResource.setFileContent("screenshot.png", bs,false);
				}
			}catch (Exception e) {
				System.out.println("Don't find file "+screen);
				if (withscreen) {
					com.zenravio.sankuo.Application.shareResult = 3;
					return;
				}
			}
		}
		 WXMediaMessage wxmsg = new WXMediaMessage();
		 if(withscreen){
			 Bitmap bitmap = BitmapFactory.decodeFile(fname);
			 if (bitmap == null) {
			     com.zenravio.sankuo.Application.shareResult = 3;
			     return;
			 }
			 WXImageObject imgobj = new WXImageObject(bitmap);
			 // The thumbnail is 100 pixels wide, with its height scaled by integer division: a
			 // 1280x720 image gives 100x56.
			 Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, ( 100 * bitmap.getHeight()) / bitmap.getWidth() , true); 
			 bitmap.recycle(); 
			 wxmsg.mediaObject = imgobj;
			 wxmsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			 thumbBmp.recycle(); 
			 wxmsg.title = title;
		 }else{
			 WXTextObject textobj = new WXTextObject(title); 
			 wxmsg.mediaObject = textobj;
			 wxmsg.description = title;
		 }
		 SendMessageToWX.Req req = new SendMessageToWX.Req();
		 req.transaction = String.valueOf(System.currentTimeMillis()); 
		 req.message = wxmsg; 
		 req.scene = SendMessageToWX.Req.WXSceneTimeline;
		 if( !wxApi.sendReq(req)){
			 com.zenravio.sankuo.Application.shareResult = 3;
		 }
	}
	@Override
	public void initMoudle() {
		super.initMoudle();
		// Any failure, including a missing wxappid resource, is rethrown as a RuntimeException, so
		// start-up stops.
		try{
			InputStream is = AdaResource.getResourceContent("wxappid");
			byte[]bs=new byte[is.available()];
			is.read(bs);
			is.close();
			appId = new String(bs).trim();
			wxApi=WXAPIFactory.createWXAPI(this,appId,false);
			wxApi.registerApp(appId);
		}catch (Exception e){
			throw new RuntimeException("Don't find wxappid");
		}
	}

}
