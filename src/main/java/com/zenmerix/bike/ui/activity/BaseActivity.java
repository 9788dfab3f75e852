/*
 * Supplies a shared lifecycle for the app's screens. onCreate runs initData or restore, builds a
 * LoadingDialog, and then calls initView, initTop, initOther and fillData. It finishes by calling
 * requestData, or by showing a no-network panel instead. Subclasses start RxHelp requests with
 * this activity as the callback, so each result arrives in response(). There it is sorted by error
 * text and the server's "ret" code before reaching returnData(), and it is logged for signed-in
 * users. The activity is registered on EventBus only between onResume and onPause, and a sticky
 * KickEvent clears the stored login data and returns to MainActivity.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.zenmerix.bike.MyApplication;
import com.zenmerix.bike.R;
import com.zenmerix.bike.event.KickEvent;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.utils.GpsUtils;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.LoadingDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.OperationLogUploadUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements RxHelp.IResponse {

    private static String TAG = LogUtils.makeLogTag(BaseActivity.class);
    protected Bundle savedInstanceState;
    protected Toolbar toolbar;
    protected LoadingDialog loadingDialog;
    protected TextView tvBg;
    protected LinearLayout llBg;
    protected ImageView ivBg;
    private long requestStartingTime;
    /**
     * isInitTop and isHandlerNoNetWork are read during onCreate, so their setters only take effect
     * when called before super.onCreate(). isHandlerNetworkError is read on every response.
     */
    private boolean isInitTop = true;
    private boolean isHandlerNoNetWork = true;
    private boolean isHandlerNetworkError = true;
    private boolean isRegisterEvent = true;

    public void setInitTop(boolean initTop) {
        isInitTop = initTop;
    }

    public void setRegisterEvent(boolean registerEvent) {
        isRegisterEvent = registerEvent;
    }

    public void setHandlerNoNetWork(boolean handlerNoNetWork) {
        isHandlerNoNetWork = handlerNoNetWork;
    }

    public void setHandlerNetworkError(boolean handlerNetworkError) {
        isHandlerNetworkError = handlerNetworkError;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // A saved state goes to restore() instead of initData(), so extras read in initData() are
        // read again after recreation only where restore() calls it.
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        } else {
            initData();
        }
        // The dialog is created before initView and fillData, so it already exists when either of
        // them starts a request.
        loadingDialog = new LoadingDialog(this);
        initView();
        if (!GpsUtils.isOPen(this)) {
            GpsUtils.openGPS(this);
        }
        // initTop and initOther run after initView because they look up views with findViewById,
        // which finds nothing until initView has set the layout.
        initTop();
        initOther();

        fillData();
        // A request goes out when the network is up, or in every case once a subclass has turned
        // off no-network handling. Otherwise a toast is shown and, if the layout has linear_bg, it
        // becomes a no-network panel that initOther made tappable for a retry.
        if (NetworkUtils.isAvailable(this) || !isHandlerNoNetWork) {
            requestData();
        } else {
            showToast(getString(R.string.connect_failed_please_check));
            // tv_bg and iv_bg are used without their own null checks, so a layout with linear_bg
            // must contain them too.
            if (llBg != null) {
                llBg.setVisibility(View.VISIBLE);
                tvBg.setText(getString(R.string.no_network));
                ivBg.setImageResource(R.mipmap.no_network);
            }
        }
    }

    protected void showLoadingDialog(String message) {
        // While the dialog is visible, another call does nothing, so the message shown stays the
        // one from the first call.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Returning true consumes the first Back key event, so Back does nothing while
                    // the dialog is up. Repeated key events are passed on.
                    return (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0);
                }
            });
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Wires the optional retry panel. A tap hides it and calls requestData only once the network
     * is available again, and otherwise just shows the connection toast again.
     */
    public void initOther() {
        llBg = findViewById(R.id.linear_bg);
        tvBg = findViewById(R.id.tv_bg);
        ivBg = findViewById(R.id.iv_bg);
        if(llBg != null){
            llBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(NetworkUtils.isAvailable(BaseActivity.this)){
                        llBg.setVisibility(View.GONE);
                        requestData();
                    }else{
                        showToast(getString(R.string.connect_failed_please_check));
                    }
                }
            });
        }
    }

    /**
     * 恢复UI状态
     *
     * @param savedInstanceState savedInstanceState
     */
    public void restore(Bundle savedInstanceState) {

    }

    public abstract void initView();

    /**
     * Gives the layout's toolbar a back arrow that finishes the activity. It is skipped when
     * setInitTop(false) was called before onCreate or when the layout has no toolbar view.
     */
    public void initTop() {
        if (isInitTop) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }
    }

    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Registration is paired with the unregister in onPause, so KickEvents reach only the
        // activity in the foreground. Because the subscriber is sticky, an event posted while no
        // activity was registered is delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KickEvent event) {
        LogUtils.LOGD(TAG, "---kicked out");
        // The sticky event is removed first, so an activity that registers later does not handle
        // it again. A logout happens only if a user is signed in and the event is flagged as a
        // kick.
        EventBus.getDefault().removeStickyEvent(event);
        if (PrefUtils.getLoginStatus(this) && event.isKicked()) {
            loginOut();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * The Bundle is optional; null starts the activity with no extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivity(String action) {
        openActivity(action, null);
    }

    public void openActivity(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(final String msg) {
        // Null or empty text shows nothing. The toast is posted to the UI thread, so this can be
        // called from background callbacks.
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMyToast(getApplicationContext(), msg);
                }
            });

        }
    }

    public void showToast(final int msgId) {
        // Only positive resource ids are looked up; 0 or a negative id shows nothing.
        if (msgId > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMyToast(getApplicationContext(), getString(msgId));
                }
            });
        }
    }

    /**
     * Builds a centred toast from my_toast_layout and also cancels it 2000 ms after showing it.
     */
    private void showMyToast(Context context, String s) {
        final Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast_layout, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(s);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        textView.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 2000);
    }

    public abstract void fillData();

    /**
     * Called from onCreate when online and from the retry panel. Subclasses override it to start
     * their first request.
     */
    public void requestData() {
    }


    public abstract void returnData(ServerResponseBean bean);

    @Override
    public void response(ServerResponseBean bean) {
        LogUtils.LOGD(TAG, "---r" + bean.results);
        if (isHandlerNetworkError) {
            if (TextUtils.isEmpty(bean.error)) {
                JsonObject jsonObject = bean.results;
                if (jsonObject != null) {
                    // ret is compared as a string, so a code such as "00001" keeps its leading
                    // zeros.
                    String ret = jsonObject.get("ret").getAsString();
                    if ("200".equals(ret)) {
                        returnData(bean);
                    } else if ("00001".equals(ret)) {
                        dismissLoadingDialog();
                        loginOut();
                    } else if ("330".equals(ret)) {
                        returnData(bean);
                    } else {
                        String errorMessage = jsonObject.get("message").getAsString();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                        dismissLoadingDialog();
                    }
                }
            } else {
                netBadHandler(bean.apiName);
                dismissLoadingDialog();
                String err = bean.error;
                if (err != null) {
                    // The error text is matched by substring. For example, "failed to connect to
                    // host" gives the connection toast, "timeout" or "timed out" gives the timeout
                    // text, and anything else gives the service error.
                    if (err.contains("connect") | err.contains("No address associated with hostname")) {
                        showToast(getString(R.string.connect_failed_please_check));
                    } else if (err.contains("timeout") | err.contains("timed out")) {
                        showToast("网络连接超时!");
                    } else {
                        showToast(getString(R.string.service_error));
                    }
                }
            }
        } else {
            returnData(bean);
        }
        // For signed-in users, each response except bicycle-coords is saved through
        // OperationLogUploadUtils as one comma-joined line. The url part is the text after "?", so
        // "index.php?r=user/get-settings" logs "url=r=user/get-settings,uid=…,ret=…,message=…".
        // The error and orderId are appended when present.
        if (PrefUtils.getLoginStatus(this)) {
            JsonObject jsonObject = bean.results;
            if (bean.apiName != null && !bean.apiName.contains("index.php?r=bicycle/bicycle-coords")) {
                String postParam = "url=" + bean.apiName.split("\\?")[1] + ",uid=" + PrefUtils.getUserUid(this)
                        + ",ret=" + jsonObject.get("ret").getAsString() + ",message=" + jsonObject.get("message").getAsString();
                if (null != bean.error) {
                    postParam += ",error=" + bean.error;
                }
                String tripId = PrefUtils.getOrderId(BaseActivity.this);
                if (null != tripId) {
                    postParam += ",orderId=" + tripId;
                }
                OperationLogUploadUtils.saveLogInfo2File(postParam);
            }
        }
    }

    /**
     * 网络错误处理
     *
     * @param apiName api Name
     */
    protected void netBadHandler(String apiName) {
    }

    protected void closeApp() {
        MyApplication.finishAllActivities();
    }

    public void loginOut() {
        // The stored login data is cleared before the jump, so MainActivity is started with no
        // signed-in user in the preferences.
        cleanUserData();
        loginOutJump(this);
    }

    private void loginOutJump(Context context) {
        if (context != null) {
            // A SplashActivity is finished explicitly, because CLEAR_TOP only removes activities
            // above an existing MainActivity.
            if (context instanceof SplashActivity) {
                ((SplashActivity) context).finish();
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("kick_out", true);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, delivering this intent to
            // its onNewIntent instead of creating a new instance, and closes every activity above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Resets the login, uid, token, mobile, verification, deposit-paid, notice and WeChat
     * preferences to false or an empty string.
     */
    protected void cleanUserData() {
        PrefUtils.setLoginStatus(this, false);
        PrefUtils.setUserUid(this, "");
        PrefUtils.setUserToken(this, "");
        PrefUtils.setUserMobile(this, "");
        PrefUtils.setNameCertification(this, false);
        PrefUtils.setIsPayDeposit(this, false);
        PrefUtils.setUserNoticeId(this, "");
        PrefUtils.setisHaveWechatLogin(this, false);
        PrefUtils.setUserWechatId(this, "");
        PrefUtils.setUserWechatName(this, "");
    }

    /**
     * Sends bind-device-id with empty push identifiers for the current uid and token. The reply
     * returns through response() under that api name.
     */
    public void cancelBindDevice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("xiaomiPush", "");
        params.put("pushId", "");
        params.put("deviceToken", "");
        ApiService apiService = RetrofitHelper.getService(this);
        RxHelp rxHelp = new RxHelp(apiService.bindDevice(params), "index.php?r=user/bind-device-id", this);
        rxHelp.request();
    }
}
