/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls onReq or onResp on this activity. For a pay response, errCode 0 posts PayEvent(1)
 * and any other code posts PayEvent(2), and the activity then finishes. Other response types are
 * only logged, and the activity stays open.
 */
package com.zenmerix.bike.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.bike.event.PayEvent;
import com.zenmerix.corelib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    public static String CLASSNAME=WXPayEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.LOGD(CLASSNAME,"---create = ");
        // api is created here, and onNewIntent relies on it already existing.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG,"---errCode = open id"+req.openId+"tran"+req.transaction+"---string"+req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG,"---errCode = "+resp.errCode+resp.errStr+resp.transaction+resp.openId+"type"+resp.getType()+"---string"+resp.toString());
        if (resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX)  //支付回调
        {
            Log.d(TAG,"---errCode pay sucess");

            if(resp.errCode==0)
            {
                PayEvent payEvent=new PayEvent(1);//成功
                // Because the event is posted as sticky, EventBus keeps it, and a subscriber that
                // registers after the post still receives it.
                EventBus.getDefault().postSticky(payEvent);
            }
            else
            {
                PayEvent payEvent=new PayEvent(2);//失败的时候
                EventBus.getDefault().postSticky(payEvent);
            }
            // Only pay responses close this activity.
            finish();
        }
    }
}
