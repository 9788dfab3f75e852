// Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat opens in the app to hand it a
// message. The stand-in reads the message from the intent: EXTRA_EXT_INFO carries the app data of
// a WXAppExtendObject; with EXTRA_SHOW the message is one to show, else one the app is asked for.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_EXT_INFO = "wechat_ext_info";
    public static final String EXTRA_SHOW = "wechat_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extInfo;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
                onShowMessageFromWXReq(message);
            } else {
                onGetMessageFromWXReq(message);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
