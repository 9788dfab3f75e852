/*
 * Handles requests that WeChat sends through ShareSDK's WechatHandlerActivity. A get-message
 * request starts this app's own launch activity. A show-message request shows a toast of extInfo,
 * but only when the message carries a WXAppExtendObject.
 */
package com.zenmerix.bike.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{

	@Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
	         PackageManager packageManager=getPackageManager();
	         Intent intent=packageManager.getLaunchIntentForPackage(getPackageName());
	         startActivity(intent);
	      }
	}

	@Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The null checks and the type check come before the cast, so other media types are
		// ignored.
		if (msg != null && msg.mediaObject != null
	         && (msg.mediaObject instanceof WXAppExtendObject)) {
	         WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
	         Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
	      }
	}
}
