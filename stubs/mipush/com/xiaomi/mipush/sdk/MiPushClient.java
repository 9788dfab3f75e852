// Stand-in for Xiaomi's MiPushClient: the push client on Xiaomi phones. Registering gives this
// device a registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Null until registered. */
    public static synchronized String getRegId(Context context) {
        return regId;
    }
}
