/*
 * Sends the game's share to WeChat, either as a screenshot image with a thumbnail or as plain
 * text, and tracks the outcome in shareResult. initMoudle must run first, because it loads the app
 * id from the wxappid resource and then creates and registers the wxApi that share uses. Each
 * share resets shareResult to 0, and the value becomes 3 if the picture is missing or the request
 * cannot be sent.
 */
package com.zenravio.sankuo.gs;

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
	 * initMoudle replaces this with the trimmed content of the wxappid resource.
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
		// An optional resource named by screen is copied over screenshot.png. If reading it fails,
		// an image share ends with 3; otherwise any existing screenshot.png is used.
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
			 // The thumbnail is 100 pixels wide, and its height is scaled by integer division to
			 // keep the aspect ratio: a 640x480 image gives 100x75.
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
		// Any failure here, including a missing wxappid resource, is rethrown as a
		// RuntimeException, so module start-up stops.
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
