/*
 * Posts either a picture or plain text to the WeChat timeline. Call initMoudle before share: it
 * loads the id from the wxappid resource into the static appId and creates and registers wxApi.
 * share first refreshes screenshot.png in the base directory from the named resource, if one is
 * given. It then wraps the image with a 100-wide thumbnail, or wraps the text, sends the request
 * and tracks progress in the inherited shareResult.
 */
package com.zenravio.sankuo.sogou;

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
	    // flag appears only in this log line.
	    System.out.println(flag + ":" + title + ":" + picture + ":" + image);
	    //分享开始
	    shareResult = 0;
	    //分享图片
	    String screenshot = AdaResource.getBaseDirectory() + "screenshot.png";
	    
	    //保存屏幕图片
	    if (image != null && image.length() > 0) {
	        
	        // available() sets the buffer size for one read. If the resource cannot be found, a
	        // picture share ends with 3.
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
		    // 本地图片
		    Bitmap bitmap = BitmapFactory.decodeFile(screenshot);
		    if (bitmap == null) {
		        shareResult = 3;
		        return;
		    }
		    WXImageObject imgObj = new WXImageObject(bitmap);		    
		    
		    //默认压缩成100宽
		    Bitmap thumbBit = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
		    // Recycling must come after createScaledBitmap, which reads this bitmap. The height
		    // scales with the width, so 1080x1920 becomes 100 by 1920*100/1080 = 177.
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
		// The send time in milliseconds serves as this request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		boolean result = wxApi.sendReq(req);
		
		// A false result from sendReq is recorded as 3, so it is not confused with the pending
		// value 0.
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
			
			// Surrounding whitespace, such as a final newline in the resource, is trimmed off
			// before the id is used.
			appId = new String(data).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);		
			wxApi.registerApp(appId);
		} catch (Exception e) {
			// Any exception ends initialisation with a RuntimeException, because share needs the
			// registered wxApi.
			throw new RuntimeException("Don't find wxappid");
		}
	}
	
}
