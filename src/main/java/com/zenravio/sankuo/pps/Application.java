/*
 * Shares text or a screenshot through the WeChat SDK and tracks the outcome in the inherited
 * shareResult. initMoudle must run before share(), because it loads the app id from the "wxappid"
 * resource and creates and registers the IWXAPI that share() sends through. share() may first copy
 * a resource into screenshot.png, then builds an image or text message and sends it.
 */
package com.zenravio.sankuo.pps;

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
     * Replaced in initMoudle by the trimmed content of the "wxappid" resource.
     */
    public static String appId = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void share(int type, String desc, boolean isImage, String path) {
        System.out.println(type + ":" + desc + ":" + isImage + ":" + path);
        // 0: pending, 3: picture missing or request could not be sent
        shareResult = 0;
        // The image branch always reads this fixed file, so if path is empty, whatever
        // screenshot.png already holds is what gets shared; a failed copy ends an image share.
        String localPath = AdaResource.getBaseDirectory() + "screenshot.png";


        if (path != null && path.length() > 0) {
            try {
                InputStream is = AdaResource.getResourceContent(path);
                byte[] data = new byte[is.available()];
                is.read(data);
                is.close();
                AdaResource.setFileContent("screenshot.png", data, false);
            } catch (Exception e) {
                System.out.println("Don't find file " + path);
                if (isImage) {
                    shareResult = 3;
                    return;
                }
            }
        }

        WXMediaMessage msg = new WXMediaMessage();
        if (isImage) {
            Bitmap bmp = BitmapFactory.decodeFile(localPath);
            if (bmp == null) {
                shareResult = 3;
                return;
            }
            WXImageObject imgObj = new WXImageObject(bmp);
            // The thumbnail is 100 pixels wide, with its height scaled by integer division; for
            // example, a 640x960 bitmap gives 960*100/640 = 150.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, bmp.getHeight() * 100 / bmp.getWidth(), true);
            bmp.recycle();
            msg.mediaObject = imgObj;
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            thumb.recycle();
            msg.title = desc;
        } else {
            WXTextObject textObj = new WXTextObject(desc);
            msg.mediaObject = textObj;
            msg.description = desc;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // A false return from sendReq marks the share as not sent; otherwise shareResult stays 0
        // here.
        if (!api.sendReq(req))
            shareResult = 3;
    }

    @Override
    public void initMoudle() {
        super.initMoudle();
        try {
            InputStream is = AdaResource.getResourceContent("wxappid");
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            appId = new String(data).trim();
            api = WXAPIFactory.createWXAPI(this, appId, false);
            api.registerApp(appId);
        } catch (Exception e) {
            // Any failure reading the id or setting up the API is rethrown unchecked, which aborts
            // module initialisation.
            throw new RuntimeException("Don't find wxappid");
        }
    }
}
