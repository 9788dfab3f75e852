/*
 * Builds a Retrofit-backed ApiService for a base URL, falling back to Api.API_HOST. Each call
 * creates a new Retrofit instance and service proxy around the OkHttpClient that OkHttpUtils
 * supplies. RxJava call adaptation lets the service methods return Observables.
 */
package com.zenmerix.bike.network;

import android.content.Context;
import android.text.TextUtils;

import com.zenmerix.corelib.network.OkHttpUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitHelper {

    public static ApiService getService(Context context) {
        return getService(context, "");
    }

    public static ApiService getService(Context context, String httpUrl) {
        return getRetrofit(context, httpUrl).create(ApiService.class);
    }

    private static Retrofit getRetrofit(Context context, String httpUrl) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects API_HOST. A
        // supplied URL must end in "/", or Retrofit's baseUrl throws IllegalArgumentException.
        httpUrl = TextUtils.isEmpty(httpUrl) ? Api.API_HOST : httpUrl;
        OkHttpClient okHttpClient =
                OkHttpUtils.getOkHttpClient(context);
        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


}
