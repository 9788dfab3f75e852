/*
 * Handles push service callbacks. For each pass-through message it sends a feedback receipt, logs
 * the message details and forwards a non-empty payload as a string to the application in a Message
 * with what set to 1. All other callbacks only log what they receive.
 */
package com.zenmerix.bike.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenmerix.bike.MyApplication;
import com.zenmerix.corelib.utils.LogUtils;

/**
 * 推送服务
 */
public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdkDemo";
    /**
     * Static count of forwarded payloads, shared by every instance in the process.
     */
    private static int cnt;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.LOGD(TAG, "---onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.LOGD(TAG, "---call sendFeedbackMessage = " + (result ? "success" : "failed") + "---onReceiveMessageData -> appid = "
                + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "cntmsg" + msg.toString());

        // A null payload is only logged: nothing is forwarded and cnt stays unchanged.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            cnt++;
            sendMessage(data, 1);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "---onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.LOGD(TAG, "---onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.LOGD(TAG, "---onReceiveCommandResult -> " + cmdMessage);
    }

    private void sendMessage(String data, int what) {
        // Message.obtain reuses a pooled instance. what tags the kind of message for whatever
        // handler MyApplication.sendMessage delivers to.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        MyApplication.sendMessage(msg);
    }
}
