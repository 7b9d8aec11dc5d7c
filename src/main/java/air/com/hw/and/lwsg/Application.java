/*
 * Shares a text message or an image to the WeChat timeline. initMoudle reads the app id from the
 * wxappid resource and registers the API client, which share needs. share copies the given file to
 * screenshot.png, builds the message and sends it. It sets shareResult to 0 at the start, or to 3
 * when the picture is missing or the request cannot be dispatched.
 */
package air.com.hw.and.lwsg;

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
		 * Replaced in initMoudle by the trimmed contents of the wxappid resource.
		 */
		public static String appId = "YOUR_WECHAT_APP_ID";
		
		/**
		 * Created in initMoudle, and share uses it without a null check, so initMoudle must run
		 * before any share.
		 */
		private IWXAPI wxApi;
		
		@Override
		protected void share(final int flag, final String message,final boolean isImg, final String filePath) {
			System.out.println(flag+":"+message+":"+isImg+":"+filePath);
			// 0 marks a share in progress; it becomes 3 below if the picture is missing or the
			// request is not dispatched.
			shareResult = 0;
			
			// The image is always decoded from this fixed path, so when filePath is null or empty
			// the existing screenshot.png is used.
			String screenFilePath = AdaResource.getBaseDirectory() + "screenshot.png";

			try {
				if (filePath != null && filePath.length() > 0) {
					
					InputStream stream = AdaResource
							.getResourceContent(filePath);
					byte[] bs = new byte[stream.available()];
					stream.read(bs);
					stream.close();
					// Overwrites screenshot.png; on a read failure an image share ends with 3
					// rather than send whatever file is already there.
					AdaResource.setFileContent("screenshot.png",bs, false);

				}
			} catch (Exception e) {
				System.out.println("Don't find file " + filePath);
				if (isImg) {
					shareResult = 3;
					return;
				}
			}
			
			WXMediaMessage msg = new WXMediaMessage();
			if (isImg){
				Bitmap bmp = BitmapFactory.decodeFile(screenFilePath);
				if (bmp == null) {
					shareResult = 3;
					return;
				}
				WXImageObject imgObj = new WXImageObject(bmp);
				
				
				int thumbWidth = 100;
				// Keeps the aspect ratio at 100 px wide with integer division, so an 800x600 image
				// gives a 100x75 thumbnail.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbWidth*bmp.getHeight()/bmp.getWidth(), true);
				bmp.recycle();
				msg.mediaObject = imgObj;
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				thumbBmp.recycle();
				msg.title = message;
				
		  }else{
			  WXTextObject textObj = new WXTextObject(message);
			  msg.mediaObject = textObj;
			  msg.description = message;
		  }
			
		  SendMessageToWX.Req req = new SendMessageToWX.Req();
		  // The current time in milliseconds serves as the request id.
		  req.transaction = String.valueOf(System.currentTimeMillis());
		  req.message = msg;
		  req.scene = SendMessageToWX.Req.WXSceneTimeline;
		  boolean isSend = wxApi.sendReq(req);
		  // Only a failure to dispatch is recorded here; WeChat's own outcome arrives later
		  // through a callback.
		  if(!isSend){
			  shareResult = 3; 
		  }
	  }
		
		@Override
		public void initMoudle() {
			super.initMoudle();
			try {
				InputStream stream = AdaResource
						.getResourceContent("wxappid");
				byte[] bb = new byte[stream.available()];
				stream.read(bb);
				stream.close();
				appId = new String(bb).trim();
				wxApi = WXAPIFactory.createWXAPI(this, appId,false);
				wxApi.registerApp(appId);			
			} catch (Exception e) {
				// Initialization stops here, because share cannot send anything without a
				// registered client.
				throw new RuntimeException("Don't find wxappid");
			}			
		}
}
