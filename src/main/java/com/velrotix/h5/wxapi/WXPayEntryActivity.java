package com.velrotix.h5.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment. It passes the result on to the screen
 * that paid, as the broadcast WX_PAY_ACTION with the result code (0 paid, -1 failed, -2
 * cancelled) under EXTRA_ERR_CODE, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String EXTRA_ERR_CODE = "err_code";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION");
            intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
