/*
 * Runs the launch screen. It checks the network, refreshes a logged-in user's token and checks for
 * an app update, then sends the user to the guide, to the main screen or to the screen for an
 * unfinished order. Each request goes through RxHelp under an api name string, and returnData
 * switches on that name to start the next step: token refresh, then update check, then
 * UpdateManager, whose callback updateManagerListener picks the destination. netBadHandler routes
 * failures of the token or update request into that same callback, so startup still proceeds. When
 * the user is logged in, fillData also uploads log files and deletes each one when its upload's
 * response arrives.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.zenmerix.bike.MyApplication;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.network.UpdateManager;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.FileUtils;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.StringUtils;
import com.zenmerix.corelib.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class SplashActivity extends BaseActivity implements UpdateManager.IUpadteManagerListener {
    public static final String TAG = LogUtils.makeLogTag(SplashActivity.class);
    public static final String CLASS_NAME = SplashActivity.class.getSimpleName();
    /**
     * Bound by ButterKnife.bind in initView and null before that call.
     */
    @BindView(R.id.splash)
    TextView tvSplash;
    /**
     * Created at most once, on the first request that finds no network; onResume treats its
     * existence as the sign that the startup requests should be retried.
     */
    private CustomDefaultDialog networkDialog;
    /**
     * Holds the log files that fillData uploaded so the log-stream response can find the one to
     * delete; it stays null when the user is not logged in.
     */
    private List<File> logFileList;

    @Override
    public void initView() {
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
    }

    // Reads the signing signatures but always returns null.
    public static String getSignature(Context context) {

        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fillData() {
        setHandlerNoNetWork(false);
        PrefUtils.setCurrentVersionCode(this, 30);

        if (PrefUtils.getLoginStatus(this)) {
            logFileList = new ArrayList<>();
            List<File> fileList = FileUtils.listFilesInDir(new File(MyApplication.filePath), false);
            if (fileList != null && fileList.size() > 0) {
                // Today's date comes from the current time divided by 1000 into seconds and
                // formatted as yyyy-MM-dd, which is then compared with the date taken from each
                // file name.
                String todayTime = StringUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "yyyy-MM-dd");
                for (File file : fileList) {
                    // The date is the part of the file name before the first underscore; a name
                    // with no underscore yields the whole name.
                    String dateTime = file.getName().split("_")[0];
                    // Only files for which isDate2Bigger holds against today are uploaded. Each
                    // upload is a separate request, matched back to its file by path in
                    // returnData.
                    if (TimeUtils.isDate2Bigger(dateTime, todayTime)) {
                        logFileList.add(file);
                        uploadLogInfo(file);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until a no-network dialog exists. Once the user comes back with a
        // connection, for example from the system settings screen, the dialog is dismissed and the
        // whole startup chain in requestData runs again.
        if (networkDialog != null) {
            if (networkDialog != null && networkDialog.isShowing()) {
                if (NetworkUtils.isConnected(this)) networkDialog.dismiss();
            }
            if (NetworkUtils.isConnected(this)) requestData();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // A logged-in user's token is refreshed first, and the token response then triggers the
        // version check; otherwise the version check runs directly.
        if (NetworkUtils.isConnected(this)) {
            if (PrefUtils.getLoginStatus(this)) replaceToken();
            else checkVersion();
        } else {
            // The dialog is built once and reused on later failures. Its cancel button dismisses
            // it and finishes the activity, while the confirm button only opens the system
            // settings screen.
            if (networkDialog == null) {
                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
                builder.setMessage("未连接到网络,请设置您的网络!")
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SplashActivity.this.finish();
                                    }
                                }).setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                networkDialog = builder.create();
            }
            // The cancel listener is set again before each show; it runs when the dialog is
            // cancelled, not when the negative button dismisses it.
            networkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    showToast(getString(R.string.connect_failed_please_check));
                }
            });
            networkDialog.show();
        }
    }

    @Override
    public void returnData(ServerResponseBean result) {
        // result.results is the parsed response. Each branch reads fields from its body object and
        // throws if a field it reads is absent.
        JsonObject jsonObject = result.results;
        switch (result.apiName) {
            case "index.php?r=user/token"://重新生成Token
                // The new token has to be stored before checkVersion, because the order check that
                // may follow reads it from PrefUtils.
                PrefUtils.setUserToken(this, jsonObject.get("body").getAsJsonObject().get("token").getAsString());

                checkVersion();
                break;
            case "index.php?r=public/update"://版本检测升级
                // UpdateManager reports back through updateManagerListener, which decides where to
                // go next.
                new UpdateManager(this, result.results, this).updateApp();
                break;
            case "index.php?r=order/is-have-order"://是否有未完成订单
                JsonObject body = jsonObject.get("body").getAsJsonObject();
                int orderStatus = body.get("status").getAsInt();
                String frameId;
                switch (orderStatus) {
                    case 0://预约
                        frameId = deployOrderInfo(body);
                        // Server times are in seconds and are turned into milliseconds, so a
                        // nowTime of 1500 becomes 1500000.
                        long reservationTime = body.get("nowTime").getAsLong() * 1000;
                        long expireTime = body.get("expireTime").getAsLong() * 1000;
                        ReservationBikeActivity.actionStart(this, reservationTime, expireTime, frameId);
                        finish();
                        break;
                    case 10://使用中

                        frameId = deployOrderInfo(body);
                        RidingActivity.actionStart(this, frameId);
                        finish();
                        break;
                    case 15://待锁车

                        frameId = deployOrderInfo(body);

                        RidingActivity.actionStart(this, true, frameId);
                        finish();
                        break;
                    case 20://待确认支付状态 - 跳转到支付确认页面
                        // The order is saved through deployOrderInfo first, and then its orderId
                        // and frameId are passed to the pay page in a map.
                        frameId = deployOrderInfo(body);
                        HashMap<String, Object> map = new HashMap<>();
                        frameId = body.get("frameID").getAsString();
                        String orderId = body.get("orderId").getAsString();
                        map.put("orderId", orderId);
                        map.put("frameId", frameId);
                        PayOrderActivity.actionViewUrl(this, map);
                        finish();
                        break;
                    // Statuses 30 and 40 clear the three saved order values before opening the
                    // main screen. A status outside the listed cases matches no branch, so no
                    // navigation happens and the activity stays open.
                    case 30:
                    case 40:

                        PrefUtils.setOrderTimestamp(this, 0L);
                        PrefUtils.setOrderId(this, null);
                        PrefUtils.setFrameIdInOrder(this, null);
                        MainActivity.actionStart(this, CLASS_NAME);
                        finish();
                        break;
                }

                break;
            case "index.php?r=public/log-stream":
                // Each log-stream response deletes the file collected in fillData that it was the
                // upload of.
                for (File file : logFileList) {
                    if (file.getPath().equals(result.params.get("file"))) FileUtils.deleteFile(file);
                }
                break;
        }
    }

    /**
     * Saves the order id, the frame id and the creation time in milliseconds to preferences, and
     * returns the frame id for the next screen; the 30/40 branch clears these same three values.
     */
    private String deployOrderInfo(JsonObject body) {
        String orderId = body.get("orderId").getAsString();
        String frameId = body.get("frameID").getAsString();
        PrefUtils.setOrderTimestamp(this, body.get("created").getAsLong() * 1000);
        PrefUtils.setOrderId(this, orderId);
        PrefUtils.setFrameIdInOrder(this, frameId);
        return frameId;
    }

    /**
     * Sends an empty parameter map; the answer arrives in returnData under the public/update name.
     */
    public void checkVersion() {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        RxHelp rxHelp = new RxHelp(apiService.publicUpdate(map), "index.php?r=public/update", this);
        rxHelp.request();
    }

    @Override
    public void updateManagerListener(int status, String content) {
        LogUtils.LOGD(TAG, "---code" + status);
        // Statuses 4 and 5 end the chain here with no navigation. Every other status continues,
        // including the -1 sent by netBadHandler.
        if (4 != status && 5 != status) {
            // The guide is skipped only when the welcome flag is set and the stored guide version
            // equals "2.1.0"; any other stored value sends the user to GuideActivity.
            if (PrefUtils.getIsHaveShowWelcome(this) && "2.1.0".equals(PrefUtils.getVersionCodeForGuide(this))) {
                // Logged-in users get an order check, and its answer in returnData chooses the
                // screen; other users go straight to MainActivity.
                if (PrefUtils.getLoginStatus(this)) {
                    ApiService apiService = RetrofitHelper.getService(this);
                    RxHelp rxHelp = new RxHelp(apiService.isHaveOrder(PrefUtils.getUserUid(this),
                            PrefUtils.getUserToken(this)), "index.php?r=order/is-have-order", this);
                    rxHelp.request();
                } else {
                    MainActivity.actionStart(this, CLASS_NAME);
                    finish();
                }
            } else {
                openActivity(GuideActivity.class);
                finish();
            }
        }
    }

    /**
     * A token refresh or update check that gets no answer goes on as an update check that got a
     * bad one (-1) does.
     */
    @Override
    protected void netBadHandler(String apiName) {
        if ("index.php?r=user/token".equals(apiName) || "index.php?r=public/update".equals(apiName)) {
            updateManagerListener(-1, apiName);
        }
    }

    public void replaceToken() {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        // The refresh sends the stored mobile, uid and current token, and the reply handled in
        // returnData replaces the token.
        map.put("mobile", PrefUtils.getUserMobile(this));
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token", PrefUtils.getUserToken(this));
        RxHelp rxHelp = new RxHelp(apiService.userToken(map), "index.php?r=user/token", this);
        rxHelp.request();
    }

    public void uploadLogInfo(File file) {
        ApiService apiService = RetrofitHelper.getService(this);
        // The file is sent as the request body with no media type.
        RequestBody body = RequestBody.create(null, file);
        HashMap<String, String> params = new HashMap<>();
        // The path travels in params so that returnData can match the log-stream response to this
        // file.
        params.put("file", file.getPath());
        RxHelp rxHelp = new RxHelp(apiService.uploadLogInfo(body), "index.php?r=public/log-stream", params, this);
        rxHelp.request();
    }
}
