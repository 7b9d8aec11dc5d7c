/*
 * Adds WeChat sharing to the base application. initMoudle reads the WeChat app id from the
 * "wxappid" resource and registers the API client that share later uses, so initMoudle must run
 * first. share copies the named resource to screenshot.png in the base directory. It then builds
 * either an image message with a thumbnail or a text message, and sends it to the timeline scene.
 * shareResult is reset to 0, then set to 3 when the image cannot be loaded or the send is refused.
 */
package com.velviro.dragon.sg;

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

	private IWXAPI wxApi;
	public static String wxAppId = "YOUR_WX_APP_ID";
	
	@Override
	protected void share(int type, String text, boolean isimage,
			String filename) {
		System.out.println(type+":"+text+":"+isimage+":"+filename);
		shareResult=0;
		String toFile=AdaResource.getBaseDirectory()+"screenshot.png";
		try {
			// With no filename, any screenshot.png already in the base directory is used as is.
			if(filename!=null&&filename.length()>0){
				
				InputStream in=AdaResource.getResourceContent(filename);
				byte[] data=new byte[in.available()];
				in.read(data);
				in.close();
				AdaResource.setFileContent("screenshot.png", data, false);
			}
			
		} catch (Exception e) {
			System.out.println("Don't find file "+filename);
			// A missing source file aborts only image shares. Text shares carry on, since they
			// need no file.
			if (isimage) {
				shareResult = 3;
				return;
			}
		}

		
		
		WXMediaMessage msg = new WXMediaMessage();
        if(isimage){
            Bitmap bmp =  BitmapFactory.decodeFile(toFile);	
            if (bmp == null) {
                shareResult = 3;
                return;
            }
        	WXImageObject imageObj = new WXImageObject(bmp);
            
            // Keeps the aspect ratio at a width of 100 using integer division. For example, a
            // 640x960 image gives 100*960/640 = 150.
            int thumbH=100*bmp.getHeight()/bmp.getWidth();
            // 创建缩微图  
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, thumbH, true);  
            bmp.recycle();
            msg.mediaObject = imageObj;  
            // 设置缩略图  
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true); 
            thumbBmp.recycle();
            
            msg.title = text;
        }else{
        	WXTextObject textObj = new WXTextObject(text);
            
            msg.mediaObject = textObj;

            msg.description =  text;
        }
	
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        // The current time in milliseconds serves as the transaction identifier for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());  
        req.message = msg;  

        req.scene = SendMessageToWX.Req.WXSceneTimeline; 
      
        
        // A refused send sets the result to 3. Otherwise it stays 0.
        if(!wxApi.sendReq(req)){
        	shareResult=3;
        }
        
	}

	@Override
	public void initMoudle() {
		super.initMoudle();
		try {
			InputStream in=AdaResource.getResourceContent("wxappid");
			byte[] data=new byte[in.available()];
			in.read(data);
			in.close();
			// trim drops surrounding whitespace, such as a trailing newline, from the resource
			// text.
			wxAppId=new String(data).trim();
			wxApi=WXAPIFactory.createWXAPI(this, wxAppId, false);
			wxApi.registerApp(wxAppId);
		} catch (Exception e) {
			// Without a readable app id, initialization fails instead of leaving wxApi unset.
			throw new RuntimeException("Don't find wxappid");
		}
		

	}

}
