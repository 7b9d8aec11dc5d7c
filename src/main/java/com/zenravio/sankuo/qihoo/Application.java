/*
 * Shares a screenshot or a line of text to the WeChat timeline. initMoudle must run first: it
 * reads the id from the wxappid resource into the static appId, then creates and registers wxApi,
 * which share depends on. share can copy a named resource to screenshot.png in the base directory,
 * then builds an image or text message and sends it. The inherited shareResult is 0 while a share
 * is in progress.
 */
package com.zenravio.sankuo.qihoo;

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
    private IWXAPI wxApi;
	
	@Override
	protected void share(int flag, String title, boolean picture, String image) {
	    // flag is only logged and does not change what is sent.
	    System.out.println(flag + ":" + title + ":" + picture + ":" + image);
	    //分享开始
	    shareResult = 0;
	    //分享图片
	    String screenshot = AdaResource.getBaseDirectory() + "screenshot.png";
	    
	    //保存屏幕图片
	    if (image != null && image.length() > 0) {
	        
	        // The whole resource is read into a buffer sized by available(). A missing file ends
	        // a picture share with 3.
	        try {            
	            InputStream is = AdaResource.getResourceContent(image);
	            byte[] imgBytes = new byte[is.available()];
	            is.read(imgBytes);
	            is.close();
	            AdaResource.setFileContent("screenshot.png", imgBytes, false);
	        } catch (Exception e) {
	            System.out.println("Don't find file " + image);
	            if (picture) {
	                shareResult = 3;
	                return;
	            }
	        }
	    }
		
		WXMediaMessage msg = new WXMediaMessage();
		
		if (picture) {
			//本地图片
		    Bitmap bitmap = BitmapFactory.decodeFile(screenshot);
		    if (bitmap == null) {
		        shareResult = 3;
		        return;
		    }
		    WXImageObject imgObj = new WXImageObject(bitmap);		    
		    
		    //默认压缩成100宽
		    Bitmap thumbBit = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
		    // The source is recycled only after the scaled copy has been taken from it. The
		    // thumbnail keeps the aspect ratio: a 720x1280 image gives 100 by 1280*100/720 = 177,
		    // using integer division.
		    bitmap.recycle();
	        msg.mediaObject = imgObj;	        
	        msg.thumbData = Util.bmpToByteArray(thumbBit, true);
	        thumbBit.recycle();	
	        
	        msg.title = title;
		}
		else {	    
			//普通文字
	        WXTextObject textObj = new WXTextObject(title);
	        msg.mediaObject = textObj;
	        msg.description = title;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		boolean result = wxApi.sendReq(req);
		
		// 3 marks a request that sendReq refused, as distinct from 0, which means the share is
		// still pending.
		if (!result) {
		    shareResult = 3;
		}
	}	


	@Override
	public void initMoudle() {
		super.initMoudle();
		
		try {
			//从文件读取appid
			InputStream is = AdaResource.getResourceContent("wxappid");
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			
			// trim removes a trailing newline or spaces from the resource text, so that appId
			// holds only the id.
			appId = new String(data).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);		
			wxApi.registerApp(appId);
		} catch (Exception e) {
			// Any failure, including a missing resource, is rethrown unchecked, because share
			// would otherwise run with no wxApi.
			throw new RuntimeException("Don't find wxappid");
		}
	}
	
}
