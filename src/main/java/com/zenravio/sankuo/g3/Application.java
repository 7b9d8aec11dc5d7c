/*
 * Shares text or a saved screenshot to WeChat. initMoudle must run first: it reads the app id from
 * the wxappid resource, builds the IWXAPI and registers it, and share relies on that wxApi. share
 * copies the named resource to screenshot.png, builds an image or text message and sends it.
 * Progress is tracked in the static shareResult: it is 0 while sending and 3 if the picture is
 * missing or sendReq refuses the request.
 */
package com.zenravio.sankuo.g3;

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

public class Application extends com.zenravio.sankuo.Application
{
	private IWXAPI wxApi;
	public static String appId = "YOUR_WECHAT_APP_ID";
	
	@Override
	protected void share(int flags,String text,boolean isImage,String imgPath)
	{
		System.out.println(flags + ":" + text + ":" + isImage + ":" + imgPath);
		Application.shareResult = 0;
		// The image is always decoded from this fixed path, so when imgPath is empty, a
		// screenshot.png left by an earlier call may be the one sent.
		String imgFile = AdaResource.getBaseDirectory() + "screenshot.png";
		// 通过截图设置文件
		if (imgPath != null && imgPath.length() > 0)
		{
			// 先取得截图
			try
			{
				InputStream in = AdaResource.getResourceContent(imgPath);
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				in.close();
				AdaResource.setFileContent("screenshot.png", bytes, false);
			}
			catch (Exception e)
			{
				System.out.println("Don't find file "+imgPath);
				if (isImage)
				{
					Application.shareResult = 3;
					return;
				}
			}
		}
		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp;
		if (isImage)
		{
			bmp = BitmapFactory.decodeFile(imgFile);
			if (bmp == null)
			{
				Application.shareResult = 3;
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
			// The thumbnail is 100 pixels wide, with its height kept in proportion by integer
			// math: an 800x600 image gives 100x75, and a 300x1000 image gives 100x333.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(
					bmp,
					100,
					100 * bmp.getHeight() / bmp.getWidth(),
					true
					);
			bmp.recycle();
			msg.mediaObject = imgObj;
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumbBmp.recycle();
			msg.title = text;
		}
		else
		{
			WXTextObject stext = new WXTextObject(text);
			msg.mediaObject = stext;
			msg.description = text;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is the current time in milliseconds as text.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		if (!wxApi.sendReq(req))
		{
			Application.shareResult = 3;
		}
	}
	
	@Override
	public void initMoudle()
	{
		super.initMoudle();
		try
		{
			InputStream in = AdaResource.getResourceContent("wxappid");
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			// Trimming keeps a trailing newline or spaces in the resource out of the id.
			Application.appId = new String(bytes).trim();
			this.wxApi = WXAPIFactory.createWXAPI(this, Application.appId, false);
			wxApi.registerApp(Application.appId);
		}
		catch(Exception e)
		{
			// Any failure to read the id or set up the API stops module initialisation.
			throw new RuntimeException("Don't find wxappid");
		}
	}
}
