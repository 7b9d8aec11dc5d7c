/*
 * Receives WeChat's reply to a share for this build. onCreate creates an IWXAPI with the
 * Application's appId and hands the launching intent to handleIntent, which calls onReq or onResp
 * here. onResp stores the outcome in the static Application.shareResult and finishes the activity.
 */
package com.zenravio.sankuo.nearme.gamecenter.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.nearme.gamecenter.Application;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is the static appId of this package's Application, which initMoudle fills
        // from the wxappid resource.
        api = WXAPIFactory.createWXAPI(this, Application.appId, false);
        api.handleIntent(getIntent(), this);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
        // ERR_OK gives 1; every other error code gives 2.
        Application.shareResult = resp.errCode==BaseResp.ErrCode.ERR_OK? 1 : 2;
        finish();
    }
}
