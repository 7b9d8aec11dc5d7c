/*
 * Shares a text message or an image through the WeChat SDK by overriding the base application's
 * share hook and module setup. initMoudle must run before share: it loads the app id from the
 * "wxappid" resource into the static appId and creates and registers the api that share sends
 * through. share writes a status into the inherited shareResult: 0 when it starts, and 3 when
 * the picture is missing or sendReq returns false.
 */
package com.zenravio.sankuo.anzhi;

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

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	@Override
	protected void share(int flag,String text,boolean isImage,String imagePath)//text:信息字符内容，isImage true:图片，false:文本，imagePath:图片路径
	{
		System.out.println(flag + ":" + text+":" + isImage+":"+imagePath);
		shareResult = 0;
		// The image always comes from screenshot.png in the base directory. When imagePath is a
		// non-empty resource name, its bytes are copied over that file first; otherwise the file
		// already there is shared.
		String path = AdaResource.getBaseDirectory() + "screenshot.png";
		if(imagePath != null){
			try{
				if(imagePath.length() > 0){
					InputStream stream = AdaResource.getResourceContent(imagePath);
					byte[] b = new byte[stream.available()];
					stream.read(b);
					stream.close();
					AdaResource.setFileContent("screenshot.png", b, false);
				}
			}catch(Exception e){
				// A missing or unreadable imagePath ends an image share with 3 rather than send
				// the existing screenshot.
				System.out.println("Don't find file " + imagePath);
				if (isImage) {
					shareResult = 3;
					return;
				}
			}
		}
		WXMediaMessage msg = new WXMediaMessage();
		if(isImage)//图片
		{
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
			// The thumbnail is 100 pixels wide and keeps the aspect ratio using integer maths: a
			// 640x960 image gives 100*960/640 = 150 pixels high.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100*bmp.getHeight()/bmp.getWidth(), true);
			bmp.recycle();
			msg.mediaObject = imgObj;
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
			thumbBmp.recycle();
			msg.title = text;
		}else{//文本
			WXTextObject textObj = new WXTextObject(text);
			msg.mediaObject = textObj;
			msg.description = text;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		if(!api.sendReq(req)){
			shareResult = 3;
		}
	}

	public @Override void initMoudle(){
		super.initMoudle();
		try{
			InputStream stream = AdaResource.getResourceContent("wxappid");
			byte[] b = new byte[stream.available()];
			stream.read(b);
			stream.close();
			// Trimmed so surrounding whitespace or a trailing newline in the resource never
			// reaches the id.
			appId = new String(b).trim();
			api = WXAPIFactory.createWXAPI(this, appId, false);
			
			// 将该app注册到微信
			api.registerApp(appId);
		}catch(Exception e){
			throw new RuntimeException("Don't find wxappid");
		}
	}
}
