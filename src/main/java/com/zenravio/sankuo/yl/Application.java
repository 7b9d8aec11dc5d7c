/*
 * Sets up WeChat sharing. initMoudle loads and registers the app ID, and share posts text or an
 * image to the Timeline. share sets the inherited shareResult to 0 while a request is pending or
 * to 3 on a local failure; WXEntryActivity later sets 1 or 2.
 */
package com.zenravio.sankuo.yl;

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

public class Application extends com.zenravio.sankuo.Application{
	private IWXAPI wxApi;
	/**
	 * WXEntryActivity reads this field when it creates its API; initMoudle replaces it with the ID
	 * from "wxappid".
	 */
	public static String appId="YOUR_WX_APP_ID";
	@Override
	public void initMoudle(){
		super.initMoudle();
		try{
			java.io.InputStream in=AdaResource.getResourceContent("wxappid");
			// The resource is read in one call sized by available(); trim then strips surrounding
			// whitespace and line breaks.
			byte[] bytes=new byte[in.available()];
			in.read(bytes);
			in.close();
			appId=new String(bytes).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);
			wxApi.registerApp(appId);
		}catch(Exception e){
			// Any failure leaves initMoudle as an unchecked exception.
			throw new RuntimeException("Don't find wxappid");
		}
	}
	@Override
	protected void share(int flag,String text,boolean sharePic,String pic){
		System.out.println(flag+":"+text+":"+sharePic+":"+pic);
		shareResult=0;
		// When pic is empty, whatever screenshot.png already exists in the base directory is
		// shared.
		String filePath=AdaResource.getBaseDirectory()+"screenshot.png";
		if(pic!=null&&pic.length()>0){
			try{	
				InputStream in = AdaResource.getResourceContent(pic);
				byte[] bytes=new byte[in.available()];
				in.read(bytes);
				in.close();
				AdaResource.setFileContent("screenshot.png",bytes,false);
			}catch(Exception e){
				System.out.println("Don't find file "+pic);
				if(sharePic){shareResult=3;return;}
			}
		}
		WXMediaMessage msg = new WXMediaMessage();
		if(sharePic){
			Bitmap b=BitmapFactory.decodeFile(filePath);
			if(b==null){shareResult=3;return;}
			WXImageObject imgObj = new WXImageObject(b);
			// The thumbnail is 100 pixels wide with the height scaled to match, so 400x300 gives
			// 100x75.
			Bitmap bmp=Bitmap.createScaledBitmap(b, 100, 100*b.getHeight()/b.getWidth(), true);
			b.recycle();
			msg.mediaObject = imgObj;
			msg.thumbData = Util.bmpToByteArray(bmp, true);
			bmp.recycle();
			msg.title=text;
		}else{
			WXTextObject textObj = new WXTextObject(text);
			msg.mediaObject = textObj;
			msg.description=text;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction =String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene=SendMessageToWX.Req.WXSceneTimeline;
		// A false return marks a local failure; otherwise the outcome is left for WXEntryActivity
		// to record.
		if(!wxApi.sendReq(req))shareResult=3;
	}
}
