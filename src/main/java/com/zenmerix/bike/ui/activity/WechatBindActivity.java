/*
 * Binds a WeChat account to a phone number. The user taps for an SMS code, then logs in with the
 * phone number, a hashed code and the WeChat id and name taken from the launch intent. Every
 * server reply comes back through returnData, which branches on the request's apiName string. A
 * successful login stores the user, then either fetches settings or goes straight on to query for
 * an open order, and that reply picks the next screen. A Handler drives a countdown on the code
 * button, and location callbacks decide whether the login tap must first ask for location
 * permission.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.other.GlideRoundTransform;
import com.zenmerix.bike.ui.other.NoLineClickSpan;
import com.zenmerix.bike.ui.utils.LocRequestUtils;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.CryptoUtils;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.MiSystemUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.RegexUtils;
import com.zenmerix.corelib.utils.UiUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import rx.Observable;

public class WechatBindActivity extends LocActivity {

    /**
     * Sent as api_from with the SMS code request in getVCode.
     */
    public static String CLASS_NAME = "WechatBindActivity";
    private static String TAG = LogUtils.makeLogTag(WechatBindActivity.class);
    /**
     * Bundle keys for the phone and code kept across onSaveInstanceState and restore.
     */
    private static String EXTRA_TELEPHONE = "telephone";
    private static String EXTRA_CHECK_CODE = "check_code";
    /**
     * Intent extra keys shared by actionStart, which writes them, and initData, which reads them.
     */
    private static final String WECHAT_ID = "wechat_id";
    private static final String WECHAT_USER_NAME = "wechat_user_name";
    private static final String WECHAT_USER_HEAD_IMG_URL = "wechat_user_head_img_url";
    public static final int WECHAT_LOGIN_SUCCESS = 1;

    @BindView(R.id.iv_wechat_head)
    ImageView ivWeChatHead;
    @BindView(R.id.ll_telephone)
    LinearLayout llTelephone;
    @BindView(R.id.et_telephone)
    EditText etTelephone;
    @BindView(R.id.et_check_code)
    EditText etCheckCode;
    @BindView(R.id.tv_check_code)
    TextView tvCheckCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_wechat_username)
    TextView tvWechatUsername;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    /**
     * strTel is read again on every click; strCode is set only on a login tap that passes the
     * phone checks.
     */
    private String strTel;
    private String strCode;
    /**
     * The login tap shows the permission dialog only when both flags are true, so a reported
     * denial takes effect once a location callback has arrived.
     */
    private boolean isNoAllowLocation;
    private boolean locationFinish;

    private CustomDefaultDialog locRequestDialog;
    /**
     * Replaced by a fresh map in both getVCode and userLogin, so it holds only the last request's
     * parameters.
     */
    private HashMap<String, String> params;
    /**
     * Seconds left on the code button; onClick resets it to 60 before each countdown.
     */
    private int time = 60;

    private String wechatImgUrl;
    private String wechatUsername;
    private String wechatUnionid;
    private String intentFrom;
    /**
     * Message 1 is one countdown tick, and each tick reposts itself a second later while time
     * stays at or above zero. Trace: the tap sets 60, the first tick shows 59, the sixtieth shows
     * 0, and the sixty-first drops time to -1 and re-enables the button, about 61 seconds after
     * the tap.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                time--;
                if (time >= 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                    String afterTime = String.format(getString(R.string.after_get_check_code),
                            time);
                    tvCheckCode.setText(afterTime);

                } else {
                    // Clears any tick still queued so the countdown cannot restart by itself.
                    handler.removeMessages(1);
                    tvCheckCode.setText(getString(R.string.afresh_get));
                    tvCheckCode.setBackground(getResources().getDrawable(R.drawable.rectangle_black_one_shape));
                    tvCheckCode.setTextColor(ContextCompat.getColor(WechatBindActivity.this, R.color.color_white_ffffff));
                    tvCheckCode.setEnabled(true);
                }
            }
        }
    };

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and drops the activities
     * above it, instead of stacking a second copy. No EXTRA_INTENT_FROM is added here, so
     * intentFrom stays null on this path.
     */
    public static void actionStart(Context context, String userName, String userImgUrl, String wechatId) {
        Intent intent = new Intent(context, WechatBindActivity.class);
        intent.putExtra(WECHAT_ID, wechatId);
        intent.putExtra(WECHAT_USER_NAME, userName);
        intent.putExtra(WECHAT_USER_HEAD_IMG_URL, userImgUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Reads the WeChat extras again and brings back the phone and code saved in
     * onSaveInstanceState.
     */
    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        // The WeChat fields come from the launch intent, so they are read again when the activity
        // is recreated.
        initData();

        // Null on a fresh launch, when there is no saved state to read back.
        if (savedInstanceState != null) {
            strTel = savedInstanceState.getString(EXTRA_TELEPHONE);
            strCode = savedInstanceState.getString(EXTRA_CHECK_CODE);
        }
    }

    @Override
    public void initData() {
        super.initData();

        // With no extras at all, every WeChat field stays null, so the avatar shows the error
        // image and login sends null id and name values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
            wechatUnionid = bundle.getString(WECHAT_ID);
            wechatUsername = bundle.getString(WECHAT_USER_NAME);
            wechatImgUrl = bundle.getString(WECHAT_USER_HEAD_IMG_URL);
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_wechat_bind);
        // Must follow setContentView, so that the @BindView fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);

        // Reads wechatImgUrl, so initData must already have run. The avatar is cropped round with
        // radius 30, and the logo is shown if the load fails.
        Glide.with(this)
                .load(wechatImgUrl)
                .transform(new GlideRoundTransform(this, 30))
                .error(R.mipmap.ic_logo_circle_black)
                .into(ivWeChatHead);
        tvWechatUsername.setText(wechatUsername);
    }

    @Override
    public void initTop() {
        setInitTop(false);
        super.initTop();

        // toolbar is an inherited field, looked up here after the layout is set.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black);
        tvTitle.setText(getString(R.string.wechat_bind));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void fillData() {
        setHandlerNetworkError(false);
        // Location starts early so onMyLocationChanged can set the permission flags before the
        // user taps login.
        initLocation(true);

        String text = getString(R.string.zenmerix_protocol_sure);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Both titles must appear exactly as written in the string resource. Otherwise indexOf
        // returns -1, and setSpan throws on the negative start.
        int softwareAgreementIndex = text.indexOf("《小鹿单车软件协议及隐私政策》");
        int zenmerixAgreementIndex = text.indexOf("《小鹿单车使用协议》");

        NoLineClickSpan softwareAgreementSpan = new NoLineClickSpan(this, "《小鹿单车软件协议及隐私政策》", "index.php?r=public/software");
        NoLineClickSpan zenmerixAgreementSpan = new NoLineClickSpan(this, "《小鹿单车使用协议》", "index.php?r=public/usetreaty");
        spannableStringBuilder.setSpan(softwareAgreementSpan, softwareAgreementIndex, softwareAgreementIndex + "《小鹿单车软件协议及隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(zenmerixAgreementSpan, zenmerixAgreementIndex, zenmerixAgreementIndex + "《小鹿单车使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the TextView would not reach the click spans.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void requestData() {
        super.requestData();
    }

    @Override
    public void returnData(ServerResponseBean response) {
        // Single callback for every RxHelp request in this class; apiName is the route string that
        // was passed to RxHelp.
        String apiName = response.apiName;
        JsonObject results = response.results;

        // A reply counts as a success only with no transport error, a results object and ret equal
        // to "200". A results object without ret would fail on the get call.
        if (TextUtils.isEmpty(response.error) && results != null && results.get("ret").getAsString().equals("200")) {

            if ("index.php?r=user/vcode-yx".equals(apiName)) {
                String message = results.get("message").getAsString();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                    // Runs only when the server sent a non-empty message, just after the toast.
                    UiUtils.restoreFocusable(etCheckCode);
                }

            } else if ("index.php?r=user/login".equals(apiName)) {
                // Any stored user is cleared before the new one is added, so the login reply
                // replaces the local account.
                JsonObject body = results.get("body").getAsJsonObject();
                User user = new Gson().fromJson(body, User.class);

                if (DBHelper.queryUser() == null) {
                    DBHelper.addUser(user);
                } else {
                    DBHelper.clearUserData();
                    DBHelper.addUser(user);
                }
                LogUtils.LOGD(TAG, "---before---uid" + PrefUtils.getUserUid(this));

                // These prefs are written before the follow-up requests, because getAppSettings,
                // bindDevice and handlerAfterLogin read uid and token from prefs.
                PrefUtils.setLoginStatus(this, true);
                PrefUtils.setUserUid(this, String.valueOf(user.getUid()));
                PrefUtils.setUserToken(this, user.getToken());
                PrefUtils.setUserMobile(this, user.getMobile());
                PrefUtils.setisHaveWechatLogin(this, true);
                PrefUtils.setUserWechatId(this,user.getWechatId());
                PrefUtils.setUserWechatName(this,user.getWechatName());

                LogUtils.LOGD(TAG, "---after---uid" + PrefUtils.getUserUid(this));
                //状态为20时直接查询订单，否则先请求设置
                if (user.getStatus() == 20) {
                    dismissLoadingDialog();
                    handlerAfterLogin(user.getStatus());
                } else {
                    // Its reply, the get-settings branch below, supplies the status that
                    // handlerAfterLogin routes on.
                    getAppSettings();
                }

                // Sent in both branches alongside the next request. Its route matches no success
                // branch, so only its failures show up, as toasts or loginOut.
                bindDevice();

            } else if ("index.php?r=user/get-settings".equals(apiName)) {
                dismissLoadingDialog();
                JsonObject body = results.get("body").getAsJsonObject();
                // Deposit arrives in hundredths and is stored as text with trailing zeros and the
                // dot trimmed. Example: 29900 gives 299.0, then "299.", then "299"; 1950 stays
                // "19.5".
                PrefUtils.setIsNeedDeposit(this, String.valueOf(body.get("deposit").getAsFloat() / 100).replaceAll("0+?$", "").replaceAll("\\.+?$", ""));

                handlerAfterLogin(body.get("status").getAsInt());
            } else if ("index.php?r=order/is-have-order".equals(apiName)) {

                dismissLoadingDialog();

                JsonObject body = results.get("body").getAsJsonObject();
                // 0 opens the reservation screen, 10 riding, 15 riding with the extra true flag,
                // 20 payment, and 30 or 40 clears the stored order and opens the main screen. Any
                // other value opens nothing.
                int status = body.get("status").getAsInt();
                switch (status) {
                    case 0:
                        String reservationFrameId = deployOrderInfo(body);

                        // The server sends seconds; the reservation screen receives milliseconds.
                        long nowTime = body.get("nowTime").getAsLong() * 1000;
                        long expireTime = body.get("expireTime").getAsLong() * 1000;
                        Intent intent = new Intent(this, ReservationBikeActivity.class);
                        intent.putExtra("bike_frame_id", reservationFrameId);
                        intent.putExtra("now_time", nowTime);
                        intent.putExtra("expire_time", expireTime);

                        // NEW_TASK with CLEAR_TASK leaves the reservation screen alone in a
                        // freshly cleared task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        break;
                    case 10:
                        String ridingFrameId = deployOrderInfo(body);

                        RidingActivity.actionStart(this, ridingFrameId);

                        break;
                    case 15:
                        String tempLockFrameId = deployOrderInfo(body);
                        RidingActivity.actionStart(this, true, tempLockFrameId);

                        break;
                    case 20:
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        String orderId = body.get("orderId").getAsString();
                        String frameId = body.get("frameID").getAsString();
                        paramsMap.put("orderId", orderId);
                        paramsMap.put("frameId", frameId);

                        PayOrderActivity.actionViewUrl(this, paramsMap);
                        break;
                    case 30:
                    case 40:
                        PrefUtils.setOrderTimestamp(this, 0L);
                        PrefUtils.setOrderId(this, null);
                        PrefUtils.setFrameIdInOrder(this, null);
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mainIntent);
                        break;
                }
                // Runs for every status, including values the switch does not list.
                finish();
            }
        } else {
            if (TextUtils.isEmpty(response.error)) {
                if (null != results) {
                    String errorCode = results.get("ret").getAsString();
                    // "00001" hands off to loginOut. Every other failure code closes the loading
                    // dialog and shows the server's message, if any.
                    if ("00001".equals(errorCode)) {
                        loginOut();
                    } else {
                        dismissLoadingDialog();
                        String message = results.get("message").getAsString();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }
                }
            } else {
                dismissLoadingDialog();
                String errorMessage = response.error;
                if (errorMessage != null) {

                    // Transport errors are sorted by substring. Connection and host failures, then
                    // timeouts, get their own toasts, and anything else gets a generic service
                    // error.
                    if (errorMessage.contains("connect") | errorMessage.contains("No address associated with hostname")) {
                        showToast(getString(R.string.connect_failed_please_check));
                    } else if (errorMessage.contains("timeout") || errorMessage.contains("timed out")) {
                        showToast(getString(R.string.connect_network_timeout));
                    } else {
                        showToast(getString(R.string.service_error));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts on every resume, so a fix after returning to this screen can clear
        // isNoAllowLocation.
        locationClient.startLocation();
    }

    /**
     * Saves the server status onto the stored user, then routes: 0 to authentication, 10 or 30 to
     * deposit, 20 to the open-order query. Other statuses leave the user on this screen. With no
     * stored user it only closes the loading dialog.
     */
    private void handlerAfterLogin(int status) {
        User user = DBHelper.queryUser();
        dismissLoadingDialog();

        if (null == user) {
            return;
        }
        user.setStatus(status);
        DBHelper.updateUser(user);

        if (user.getStatus() == 0) {
            openActivity(AuthenticationActivity.class);
            finish();
        } else if (user.getStatus() == 10 || user.getStatus() == 30) {
            openActivity(PayDepositActivity.class);
            finish();
        } else if (user.getStatus() == 20) {
            ApiService apiService = RetrofitHelper.getService(this);
            Observable<ServerResponseBean> isHaveOrder = apiService.isHaveOrder(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this));
            new RxHelp(isHaveOrder, "index.php?r=order/is-have-order", this).request();
        }
    }

    /**
     * 请求应用设置
     */
    public void getAppSettings() {
        // uid and token come from the prefs written while handling the login reply, so this must
        // run after them.
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("lng", PrefUtils.getPhoneLocationLng(this));
        params.put("lat", PrefUtils.getPhoneLocationLat(this));

        Observable<ServerResponseBean> getSettings = apiService.getSettings(params);
        new RxHelp(getSettings, "index.php?r=user/get-settings", this).request();
    }


    /**
     * 绑定推送设备
     */
    public void bindDevice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));

        // Xiaomi systems send the Mi registration id under xiaomiPush, and others send the push
        // SDK client id under pushId. Only one of the two keys is ever sent, and an empty or null
        // id is sent as "".
        String regId = "";
        if (MiSystemUtils.isMiSystem()) {
            regId = MiPushClient.getRegId(this);
            regId = TextUtils.isEmpty(regId) ? "" : regId;
            params.put("xiaomiPush", regId);
            LogUtils.LOGD(TAG, "--- reg  id  xiao mi" + regId);

        } else {
            regId = PushManager.getInstance().getClientid(this);
            regId = TextUtils.isEmpty(regId) ? "" : regId;
            params.put("pushId", regId);
        }
        LogUtils.LOGD(TAG, "---reg id other" + regId);

        ApiService apiService = RetrofitHelper.getService(this);
        Observable<ServerResponseBean> bindDevice = apiService.bindDevice(params);
        new RxHelp(bindDevice, "index.php?r=user/bind-device-id", this).request();
    }

    /**
     * Saves the order's id, frame id and creation time to prefs and returns the frame id for the
     * caller's intent.
     */
    private String deployOrderInfo(JsonObject info) {
        String orderId = info.get("orderId").getAsString();
        String frameId = info.get("frameID").getAsString();
        long timestamp = info.get("created").getAsLong();
        // A value shorter than 13 digits is taken as seconds. Example: 1500000000 has 10 digits
        // and is stored as 1500000000000, while a 13-digit value is kept as it is.
        PrefUtils.setOrderTimestamp(this, String.valueOf(timestamp).length() < 13 ? timestamp * 1000 : timestamp);
        PrefUtils.setOrderId(this, orderId);
        PrefUtils.setFrameIdInOrder(this, frameId);

        return frameId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so none runs against views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMyLocationChanged(AMapLocation aMapLocation) {
        // Set on every callback, even a null one, so that a denial reported later can trigger the
        // dialog.
        locationFinish = true;
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            isNoAllowLocation = false;
        } else if (aMapLocation != null) {

            int errorCode = aMapLocation.getErrorCode();
            // Only codes 12 and 13 set the flag. Other errors leave it as it was, and only a
            // successful fix clears it.
            if (errorCode == 12 || errorCode == 13) {
                isNoAllowLocation = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // restore reads these two values back under the same keys.
        outState.putString(EXTRA_TELEPHONE, strTel);
        outState.putString(EXTRA_CHECK_CODE, strCode);
    }

    @OnClick({R.id.tv_check_code, R.id.tv_login, R.id.tv_protocol})
    public void onClick(View view) {
        // Read trimmed on every click, including the protocol tap, which has no case below.
        strTel = etTelephone.getText().toString().trim();

        switch (view.getId()) {
            // Checks run in order: empty, format, then network. Only when all three pass is the
            // button disabled and the countdown started. The button stays disabled for the full
            // countdown even if the code request fails.
            case R.id.tv_check_code:
                if (TextUtils.isEmpty(strTel)) {
                    showToast(getString(R.string.please_input_telephone));
                } else if (!RegexUtils.isMobileSimple(strTel)) {
                    showToast(getString(R.string.please_input_true_telephone));
                } else if (!NetworkUtils.isAvailable(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                } else {
                    tvCheckCode.setEnabled(false);
                    tvCheckCode.setTextColor(ContextCompat.getColor(this, R.color.color_green_5fc369));
                    tvCheckCode.setBackground(getResources().getDrawable(R.drawable.rectangle_gray_white_four_shape));
                    time = 60;
                    handler.sendEmptyMessageDelayed(1, 1000);
                    getVCode();
                }
                break;

            case R.id.tv_login:

                // Checked before any field validation, so a denied location blocks login
                // regardless of the input.
                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                }

                if (TextUtils.isEmpty(strTel)) {
                    showToast(getString(R.string.please_input_telephone));

                } else if (!RegexUtils.isMobileSimple(strTel)) {
                    showToast(getString(R.string.please_input_true_telephone));

                } else {
                    // Not trimmed, unlike the phone number.
                    strCode = etCheckCode.getText().toString();
                    if (!TextUtils.isEmpty(strCode)) {
                        userLogin();
                    } else {
                        showToast(getString(R.string.please_input_check_code));
                    }
                }

                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getVCode() {
        ApiService apiService = RetrofitHelper.getService(this);

        params = new HashMap<>();
        params.put("mobile", strTel);
        params.put("api_from", CLASS_NAME);

        Observable<ServerResponseBean> getCheckCode = apiService.getVcode(params);
        new RxHelp(getCheckCode, "index.php?r=user/vcode-yx", this).request();
    }

    public void showLocRequestDialog() {
        // Built once on first use, then reused; the positive button asks for location and
        // dismisses the dialog.
        if (locRequestDialog == null) {
            CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
            builder.setMessage(getString(R.string.app_name) + "需要您授予定位权限,请允许。")
                    .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LocRequestUtils.locRequest(WechatBindActivity.this);
                            locRequestDialog.dismiss();
                        }
                    });
            locRequestDialog = builder.create();
        }
        locRequestDialog.show();
    }

    /**
     * 登录
     */
    private void userLogin() {
        ApiService apiService = RetrofitHelper.getService(this);

        // The code is sent only as the MD5 of the code followed by the app access key, never in
        // plain form.
        String vCode = strCode + Api.getAccessKey(this);
        vCode = CryptoUtils.HASH.md5(vCode);
        LogUtils.LOGD(TAG, "---tel" + strTel);

        params = new HashMap<>();
        params.put("mobile", strTel);
        params.put("vcode", vCode);
        params.put("lng", PrefUtils.getPhoneLocationLng(this));
        params.put("lat", PrefUtils.getPhoneLocationLat(this));
        // Taken from the launch extras and sent as is, even when null.
        params.put("wechatId",wechatUnionid);
        params.put("wechatName",wechatUsername);


        Observable<ServerResponseBean> userLogin = apiService.userLogin(params);
        new RxHelp(userLogin, "index.php?r=user/login", this).request();
        // Shown after the request is queued; each returnData branch that ends the flow closes it
        // again.
        showLoadingDialog(getString(R.string.logining));
    }
}
