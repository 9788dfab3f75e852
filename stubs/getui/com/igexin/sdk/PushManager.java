// Stand-in for GeTui's PushManager: the push client. It gives this device a client id, and
// pushMessage delivers a message to the service the app registered, as GeTui's push would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context context;
    private Class<? extends GTIntentService> service;
    private int sent;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.service = service;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** The receipt the app sends for a message it got. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    /** Starts the registered service with the message; false when no service is registered. */
    public synchronized boolean pushMessage(byte[] payload) {
        if (service == null) {
            return false;
        }
        sent++;
        context.startService(new Intent(context, service)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task" + sent)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "message" + sent)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        return true;
    }
}
