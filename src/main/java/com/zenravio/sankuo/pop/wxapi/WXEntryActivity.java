/*
 * The WeChat SDK routes its callbacks to this activity. onCreate builds an IWXAPI with the
 * imported Application's appId and hands the launching intent to this handler. onResp turns the
 * share response into a result code and then closes the activity.
 */
package com.zenravio.sankuo.pop.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zenravio.sankuo.pop.Application;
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
        api = WXAPIFactory.createWXAPI(this, Application.appId, false);
        // handleIntent dispatches the request or response carried by the intent to onReq or onResp
        // on this activity.
        api.handleIntent(this.getIntent(), this);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println(">>>>>>>>>>>>>>onResp<<<<<<<<<<<<<");
        // 1: shared, 2: failed or cancelled
        Application.shareResult = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2;
        finish();
    }

}
