package com.zenmerix.corelib.network;

import android.content.Context;

import com.zenmerix.corelib.Config;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient okHttpClient;

    /**
     * The one client of every request and transfer, with a disk cache of Config.HTTP_CACHE_SIZE
     * bytes in the app's cache folder. OkHttp's timeouts (10 s) stand.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "http"), Config.HTTP_CACHE_SIZE))
                    .build();
        }
        return okHttpClient;
    }
}
