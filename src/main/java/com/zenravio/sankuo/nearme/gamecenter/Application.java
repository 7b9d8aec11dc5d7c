/*
 * Shares a text or an image to the WeChat timeline and reports the outcome through the inherited
 * static shareResult. initMoudle has to run first: it loads the app id from the wxappid resource
 * into the static appId, which WXEntryActivity also reads, then creates and registers the IWXAPI
 * that share sends with. share copies the named screenshot resource into screenshot.png, builds an
 * image or text message and sends it. shareResult then stays 0 until WXEntryActivity records the
 * reply, or becomes 3 at once on a local failure.
 */
package com.zenravio.sankuo.nearme.gamecenter;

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
     * Placeholder until initMoudle overwrites it with the trimmed wxappid resource.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void share(int flag, String content, boolean image, String screenshot) {
        System.out.println(flag+":"+content+":"+image+":"+screenshot);
        // Reset so a result from an earlier share is not read as this one's; WXEntryActivity later
        // sets 1 or 2, and a missing picture or a refused send sets 3.
        shareResult = 0;
        // The path is fixed, so when no screenshot name is passed, an image share decodes whatever
        // screenshot.png already holds.
        String file= AdaResource.getBaseDirectory() + "screenshot.png";
        if (screenshot!=null && screenshot.length() >0) {
            try {
                InputStream is = AdaResource.getResourceContent(screenshot);
                byte[] data = new byte[is.available()];
                is.read(data);
                is.close();
                AdaResource.setFileContent("screenshot.png", data, false);
            } catch (Exception err) {
                System.out.println("Don't find file "+screenshot);
                // A text share goes on when the screenshot can't be read, since it never uses the
                // file.
                if (image) {
                    shareResult = 3;
                    return;
                }
            }
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (image) {
            Bitmap bmp = BitmapFactory.decodeFile(file);
            if (bmp == null) {
                shareResult = 3;
                return;
            }
            WXImageObject imgObj = new WXImageObject(bmp);
            // The thumbnail is 100 pixels wide, with its height scaled by integer division: a
            // 1280x720 shot gives 100 * 720 / 1280 = 56.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 100 * bmp.getHeight() / bmp.getWidth(), true);
            bmp.recycle();
            msg.mediaObject = imgObj;
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            thumb.recycle();
            msg.title = content;
        } else {
            WXTextObject textObj = new WXTextObject(content);
            msg.mediaObject = textObj;
            msg.description = content;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // share to the timeline
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // A true return only means the request went out; the real outcome arrives later through
        // WXEntryActivity.
        if (!api.sendReq(req)) {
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
            // trim drops any trailing newline or spaces the resource file carries, which would
            // otherwise become part of the id.
            appId = new String(data).trim();
            api = WXAPIFactory.createWXAPI(this, appId, false);
            api.registerApp(appId);
        } catch (Exception err) {
            throw new RuntimeException("Don't find wxappid");
        }
    }
}
