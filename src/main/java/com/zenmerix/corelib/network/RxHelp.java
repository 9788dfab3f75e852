package com.zenmerix.corelib.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.corelib.model.ServerResponseBean;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Sends one request of ApiService and hands the reply, once, to IResponse on the main thread.
 * The bean carries the apiName given here (receivers dispatch on it) and, as results, the JSON
 * object of the body. On a failure (no connection, a timeout, an HTTP error status, a body that is
 * no JSON object) error holds the exception's text, which receivers sort by "connect" and
 * "timeout"; results then holds "ret" (retCode) and an empty "message", as receivers log both.
 * retCode is the HTTP status: 200 for a read reply, the status of an HTTP error, 0 otherwise.
 */
public class RxHelp {
    private final Observable<?> observable;
    private final IResponse response;
    private final ServerResponseBean bean = new ServerResponseBean();
    private Subscription subscription;
    private boolean isCancelled;

    public interface IResponse {
        void response(ServerResponseBean bean);
    }

    /**
     * @param observable a call of ApiService: it emits a ResponseBody, whatever type the caller holds
     */
    public RxHelp(Observable<?> observable, String apiName, IResponse response) {
        this(observable, apiName, null, response);
    }

    public RxHelp(Observable<?> observable, String apiName, HashMap<String, String> params, IResponse response) {
        this.observable = observable;
        this.response = response;
        bean.apiName = apiName;
        bean.params = params;
    }

    public void request() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        subscription = observable.subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object body) {
                try {
                    bean.results = new JsonParser().parse(((ResponseBody) body).string()).getAsJsonObject();
                    bean.retCode = 200;
                } catch (Exception e) {
                    fail(e);
                }
                deliver(mainHandler);
            }

            @Override
            public void onError(Throwable e) {
                fail(e);
                deliver(mainHandler);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * The reply of a cancelled request is dropped.
     */
    public void cancelRequest() {
        isCancelled = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void fail(Throwable e) {
        bean.error = e.getMessage() != null ? e.getMessage() : e.toString();
        if (e instanceof HttpException) {
            bean.retCode = ((HttpException) e).code();
        }
        bean.results = new JsonObject();
        bean.results.addProperty("ret", String.valueOf(bean.retCode));
        bean.results.addProperty("message", "");
    }

    private void deliver(Handler mainHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled) {
                    response.response(bean);
                }
            }
        });
    }
}
