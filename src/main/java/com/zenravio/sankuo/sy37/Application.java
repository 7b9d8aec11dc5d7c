/*
 * Sends a screenshot or a text message to the WeChat timeline. initMoudle has to be called before
 * share: it sets the static appId from the wxappid resource and creates and registers wxApi. share
 * may copy sFileName to screenshot.png under the base directory, then builds an image message with
 * a 100-wide thumbnail, or a text message, and sends it. The inherited shareResult is 0 while this
 * is in progress.
 */
package com.zenravio.sankuo.sy37;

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
	protected void share(int flag, String message, boolean isPic, String sFileName) {
		// flag is printed but otherwise unused.
		System.out.println(flag + ":" + message + ":" + isPic + ":" + sFileName);
		//分享开始
		shareResult = 0;
		
		//分享图片
		String sPrePath = AdaResource.getBaseDirectory();
		String sFileCachePath = sPrePath + "screenshot.png";
		
		//保存屏幕图片
		if (sFileName != null && sFileName.length() > 0) {
			
			// The buffer is sized by available() and filled in one read. A lookup failure ends a
			// picture share with 3.
			try {			
				InputStream is = AdaResource.getResourceContent(sFileName);
				byte[] imgBytes = new byte[is.available()];
				is.read(imgBytes);
				is.close();
				AdaResource.setFileContent("screenshot.png", imgBytes, false);
			} catch (Exception e) {
				System.out.println("Don't find file " + sFileName);
				if (isPic) {
					shareResult = 3;
					return;
				}
			}
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		
		if (isPic) {    
			//本地图片
		    Bitmap bitmap = BitmapFactory.decodeFile(sFileCachePath);
		    if (bitmap == null) {
		        shareResult = 3;
		        return;
		    }
		    WXImageObject imgObj = new WXImageObject(bitmap);
		    
		    
		    //默认压缩成100宽
		    Bitmap thumbBit = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
		    // The full bitmap is recycled only once the scaled copy exists. Width is fixed at 100,
		    // and height follows the ratio: 480x800 gives 800*100/480 = 166.
		    bitmap.recycle();
	        msg.mediaObject = imgObj;
	        
	        msg.thumbData = Util.bmpToByteArray(thumbBit, true);
	        thumbBit.recycle();	
	        
	        msg.title = message;
		}
		else {    
			//普通文字
	        WXTextObject textObj = new WXTextObject(message);
	        msg.mediaObject = textObj;
	        msg.description = message;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The request's transaction is tagged with the current time in milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		
		boolean suc = wxApi.sendReq(req);
		
		// sendReq returning false sets 3, which separates a refused send from the pending value 0.
		if (!suc) {
			shareResult = 3;
		}
	}	


	@Override
	public void initMoudle() {
		super.initMoudle();
		
		try {
			InputStream is = AdaResource.getResourceContent("wxappid");
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			// Trimming drops a trailing newline or spaces from the resource, leaving just the id.
			appId = new String(data).trim();
			wxApi = WXAPIFactory.createWXAPI(this, appId, false);		
			wxApi.registerApp(appId);
		} catch (Exception e) {
			// Any failure, a missing resource included, is rethrown unchecked, since share relies
			// on wxApi being set.
			throw new RuntimeException("Don't find wxappid");
		}
	}
	
}
