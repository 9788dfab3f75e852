/*
 * Shows a non-cancelable progress dialog while a bike lock is opened or, for a temporary stop,
 * closed or reopened, and polls the server until it reports the outcome. onStart chooses one of
 * three status requests from isTempLock and isLock, and each request needs a stored order id.
 * While the lock is still working, response repeats the same request three seconds later and
 * nudges the bar forward by a random 1 to 10 percent. 200 replies and the 00001 code are passed to
 * UnlockingInterface with a success flag; other codes and transport errors close the dialog with a
 * toast.
 */
package com.zenmerix.bike.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.Random;

import rx.Observable;

public class UnlockingDialog extends AlertDialog implements RxHelp.IResponse {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progress)
    CustomSeekBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    private Context context;
    private UnlockingInterface unlockingInterface;
    /**
     * Sent to check-unlock as 1 or 0; only the second constructor sets it.
     */
    private boolean fromOrder = false;
    private boolean isTempLock = false;//是否临时上下锁
    private boolean isLock = true;//false 是解锁 true 是上锁

    public UnlockingDialog(@NonNull Context context, UnlockingInterface unlockingInterface, boolean isTempLock, boolean isLock) {
        super(context);
        this.context = context;
        this.unlockingInterface = unlockingInterface;
        this.isTempLock = isTempLock;
        this.isLock = isLock;
    }

    /**
     * Leaves isLock at its default of true, so a temporary dialog built this way polls the lock
     * request, not the unlock one.
     */
    public UnlockingDialog(@NonNull Context context, boolean fromOrder, UnlockingInterface unlockingInterface, boolean isTempLock) {
        super(context);
        this.context = context;
        this.unlockingInterface = unlockingInterface;
        this.fromOrder = fromOrder;
        this.isTempLock = isTempLock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Transparent window background so only the layout's own shape is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.unlocking_dialog);
        ButterKnife.bind(this);
        // Back presses and outside taps cannot close the dialog while polling runs; response
        // dismisses it on final or failing replies.
        setCancelable(false);
        // Only a temporary lock changes the title; the other cases keep the layout's title.
        if (isTempLock && isLock){
            //临时上锁
            tvTitle.setText(context.getString(R.string.temp_locking_please_wait));
        }
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for programmatic setProgress calls too, so reaching 100 in response
                // swaps the thumb to the finished image.
                if (progress == 100) {
                    progressBar.setThumb(context.getResources().getDrawable(R.mipmap.dialog_unlocking_finish));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the polling loop: each request answers into response, which re-issues the same
        // request every three seconds until a final status arrives.
        if (isTempLock){
            //轮训上下锁状态
            if (isLock){
                requestTempLock();
            }else{
                requestTempUnlock();
            }
        }else{
            //轮训解锁状态
            requestUnlockStatus();
        }

    }

    /**
     * 轮训解锁状态
     */
    private void requestUnlockStatus() {
        ApiService apiService = RetrofitHelper.getService(context);
        // With no stored order id no request is made, so no response arrives and no further poll
        // is scheduled.
        if (PrefUtils.getOrderId(context) != null) {
            Observable observable = apiService.checkUnlock(PrefUtils.getUserUid(context),
                    PrefUtils.getUserToken(context), PrefUtils.getOrderId(context), fromOrder ? 1 : 0);
            // The same path string is what response compares with Bean.apiName to tell the three
            // polls apart.
            new RxHelp(observable, "index.php?r=order/check-unlock", this).request();
        }
    }

    /**
     * 轮询解锁状态
     */
    private void requestTempUnlock() {
        ApiService apiService = RetrofitHelper.getService(context);
        if (PrefUtils.getOrderId(context) != null) {
            Observable observable = apiService.checkTempUnlockStatus(PrefUtils.getUserUid(context),
                    PrefUtils.getUserToken(context), PrefUtils.getOrderId(context));
            new RxHelp(observable, "index.php?r=order/check-temp-unlock", this).request();
        }
    }

    /**
     * 轮询上锁状态
     */
    private void requestTempLock() {
        ApiService apiService = RetrofitHelper.getService(context);
        if (PrefUtils.getOrderId(context) != null) {
            Observable observable = apiService.checkTempLockStatus(PrefUtils.getUserUid(context),
                    PrefUtils.getUserToken(context), PrefUtils.getOrderId(context));
            new RxHelp(observable, "index.php?r=order/check-temp-lock", this).request();
        }
    }

    @Override
    public void response(ServerResponseBean Bean) {
        // An empty or null error selects the reply branch; a non-empty one is handled at the end
        // by matching its text.
        if (TextUtils.isEmpty(Bean.error)) {
            JsonObject jsonObject = Bean.results;
            final String apiName = Bean.apiName;
            if (jsonObject != null) {
                final String ret = jsonObject.get("ret").getAsString();
                switch (ret) {
                    case "200":
                        boolean isUnlockSuccess = false;
                        final JsonObject body = jsonObject.get("body").getAsJsonObject();
                        int status = body.get("status").getAsInt();
                        // Both temporary requests use status 1 for done and 0 for in progress; any
                        // other status leaves the bar unchanged, reports false and schedules no
                        // further poll.
                        if ("index.php?r=order/check-temp-unlock".equals(apiName) || "index.php?r=order/check-temp-lock".equals(apiName)) {
                            //是临时开关锁
                            if (status == 1) {
                                //开关锁成功
                                progressBar.setProgress(100);
                                tvProgress.setText(R.string.one_hundred_percent);
                                isUnlockSuccess = true;
                            } else if (status == 0) {
                                //开关锁中
                                int progress = new Random().nextInt(10) + 1 + progressBar.getProgress();
                                // nextInt(10)+1 yields 1 to 10. For example, at 95 a roll of 7
                                // gives 102, so the bar stays at 95 and only a final status moves
                                // it to 100.
                                if (progress < 100) {
                                    progressBar.setProgress(progress);
                                    tvProgress.setText(String.valueOf(progress) + "%");
                                }
                                //3秒之后
                                progressBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-issues whichever temporary request produced this
                                        // reply, using the apiName captured above.
                                        if ("index.php?r=order/check-temp-unlock".equals(apiName)) {
                                            //轮询临时解锁状态
                                            requestTempUnlock();
                                        } else if ("index.php?r=order/check-temp-lock".equals(apiName)) {
                                            //轮询临时上锁状态
                                            requestTempLock();
                                        }
                                    }
                                }, 3000);
                            }
                            // Called on every 200 reply for these requests, so the listener sees
                            // each in-progress poll with success false as well as the final one.
                            unlockingInterface.onCheckUnlockStatus(ret, isUnlockSuccess, isLock);
                        } else if ("index.php?r=order/check-unlock".equals(apiName)) {
                            //是普通解锁
                            if (status != 10) {
                                //未完成 3秒后继续调接口 解锁中加1-10的随机百分比进度，若大于等于100则跳过
                                int progress = new Random().nextInt(10) + 1 + progressBar.getProgress();
                                if (progress < 100) {
                                    progressBar.setProgress(progress);
                                    tvProgress.setText(String.valueOf(progress) + "%");
                                }
                                // Every status except 10 reschedules the check, so the loop
                                // continues until status 10 or a reply that takes another branch.
                                progressBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestUnlockStatus();
                                    }
                                }, 3000);
                            } else {
                                // Records that a riding order now exists before the listener is
                                // told of success.
                                PrefUtils.setisHaveRidingOrder(context,true);
                                //已完成 提示解锁成功.
                                progressBar.setProgress(100);
                                tvProgress.setText(R.string.one_hundred_percent);
                                isUnlockSuccess = true;
                            }
                            unlockingInterface.onCheckUnlockStatus(ret, isUnlockSuccess, isLock);
                        }
                        break;
                    case "00001":
                        // The only code other than 200 that reaches the listener, and it always
                        // reports success false.
                        unlockingInterface.onCheckUnlockStatus(ret, false, isLock);
                        this.dismiss();
                        break;
                    // The timeout code closes the dialog with a fixed local message rather than
                    // the server's.
                    case "210":
                        this.dismiss();
                        Toast.makeText(context, "开锁超时!", Toast.LENGTH_SHORT).show();
                        break;
                    case "300":
                        this.dismiss();
                        final Toast toast = new Toast(context);
                        // Red custom toast at the bottom, raised 300 pixels, showing the server's
                        // message; the delayed cancel cuts LENGTH_LONG to three seconds.
                        toast.setGravity(Gravity.BOTTOM, 0, 300);
                        final View view = LayoutInflater.from(context).inflate(R.layout.toast_layout_red, null);
                        TextView tv = view.findViewById(R.id.text);
                        tv.setText(jsonObject.get("message").getAsString());
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toast.cancel();
                            }
                        },3000);
                        break;
                    default:
                        this.dismiss();
                        // Any other code closes the dialog and shows the server message when it is
                        // non-empty.
                        String message = jsonObject.get("message").getAsString();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        } else {
            this.dismiss();
            String error = Bean.error;
            // The toast is chosen by text matching; an error containing both "connect" and "timed
            // out" is reported as a connection failure because that test runs first.
            if (error.contains("connect") | error.contains("No address associated with hostname")) {
                Toast.makeText(context, context.getString(R.string.connect_failed_please_check), Toast.LENGTH_SHORT).show();
            } else if (error.contains("timeout") | error.contains("timed out")) {
                Toast.makeText(context, context.getString(R.string.connect_network_timeout), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
