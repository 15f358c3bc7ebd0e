package com.jalnefen.charging.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.model.entity.event.OnWXPayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调。WeChat opens this class by its fixed name; the result goes out on EventBus as
 * OnWXPayResult (errCode 0 = success) to the screen that started the payment, then this closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onResp at once for a pay response; any other intent just closes.
        MyApplication.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new OnWXPayResult(resp.errCode));
        }
    }
}
