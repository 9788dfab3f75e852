// Stand-in for GeTui's GTIntentService: the app's service that the push service hands pushed
// messages to. PushManager.pushMessage starts it with the message in the intent; it hands the
// message to onReceiveMessageData.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_TASK_ID = "getui_task_id";
    static final String EXTRA_MESSAGE_ID = "getui_message_id";
    static final String EXTRA_PAYLOAD = "getui_payload";
    static final String EXTRA_CLIENT_ID = "getui_client_id";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only pushed message data reaches the app; this stub never calls onReceiveClientId or
        // onReceiveOnlineState, which GeTui's service calls with the client id and the online
        // state.
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_ID)) {
            onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), intent.getStringExtra(EXTRA_TASK_ID),
                    intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD),
                    getPackageName(), intent.getStringExtra(EXTRA_CLIENT_ID)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
