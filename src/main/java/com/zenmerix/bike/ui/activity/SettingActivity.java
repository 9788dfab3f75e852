/*
 * Settings screen that shows the app version and, for logged-in users, the WeChat bind state, and
 * sends row taps to update check, WeChat bind or unbind, feedback, guide, web pages, about and
 * logout. Every server call goes through RxHelp with an API name string, and every reply returns
 * to returnData, which switches on that name, so each string passed in the request methods must
 * match a case label. Binding WeChat runs in steps: the confirm dialog starts a ShareSDK
 * authorization, onComplete saves the unionid and nickname to PrefUtils and posts a message, and
 * the handler calls wechatBind to send them to the server. The bind flag stored in PrefUtils
 * decides which dialog a tap on the WeChat row opens.
 */
package com.zenmerix.bike.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.network.UpdateManager;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.HashMap;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity
        implements UpdateManager.IUpadteManagerListener, PlatformActionListener {

    /**
     * Put under EXTRA_INTENT_FROM when this screen opens LoginActivity or GuideActivity.
     */
    public static final String CLASS_NAME = "SettingActivity";
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;
    @BindView(R.id.view_update_arrow)
    View viewArrow;
    @BindView(R.id.ll_wechat_status)
    View llWechatStatus;
    @BindView(R.id.view_wechat_line)
    View viewWechatLine;
    @BindView(R.id.tv_status_or_username)
    TextView tvStatusOrUsername;
    @BindView(R.id.tv_is_new)
    TextView tvIsNew;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_visit_welcome_page)
    TextView tvVisitWelcomePage;
    @BindView(R.id.ll_privacy)
    LinearLayout mLlPrivacy;
    @BindView(R.id.ll_agreement)
    LinearLayout mLlAgreement;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_quit)
    TextView tvQuit;


    /**
     * Each dialog field holds the dialog most recently built by its show method. The button
     * listeners dismiss through the field, which is assigned right after create and so before any
     * click can happen.
     */
    private CustomDefaultDialog alertDialog;
    private CustomDefaultDialog unbindWechatDialog;
    private CustomDefaultDialog bindWechatDialog;
    private CustomDefaultDialog successDialog;



    /**
     * Created with the default constructor during construction, so it runs wechatBind on the
     * thread that built the activity, whichever thread onComplete is called on.
     */
    public static final int WECHAT_LOGIN_SUCCESS = 1;
    @SuppressLint("HandlerLeak")
    private Handler mBindWechatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WECHAT_LOGIN_SUCCESS: {
                    // wechatBind reads the WeChat id and name from preferences, which onComplete
                    // saved before it sent this message.
                    wechatBind();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.setting));
    }

    public void initView() {
        setContentView(R.layout.activity_settting);
        ButterKnife.bind(this);
    }

    public void fillData() {
        // 设置不接管网络异常的问题
        setHandlerNetworkError(false);

        String versionName = null;
        try {
            // If the lookup fails, versionName stays null and is passed to the format as it is.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version =
                String.format(getString(R.string.zenmerix_version), versionName);
        tvVersion.setText(version);

        // Logged-out users see neither the quit button nor the WeChat row. Logged-in users first
        // see the cached bind state, which requestData then refreshes from the server.
        if (PrefUtils.getLoginStatus(this)) {
            tvQuit.setVisibility(View.VISIBLE);
            llWechatStatus.setVisibility(View.VISIBLE);
            viewWechatLine.setVisibility(View.VISIBLE);

            boolean isBindWeichat = PrefUtils.getIsHaveWechatLogin(this);
            if (isBindWeichat) {
                String userName = PrefUtils.getUserWechatName(this);
                // A bound account with no stored name shows a fixed "bound" label instead of an
                // empty text.
                if (TextUtils.isEmpty(userName)) {
                    tvStatusOrUsername.setText("已绑定");
                } else {
                    tvStatusOrUsername.setText(PrefUtils.getUserWechatName(this));
                }
            } else {
                tvStatusOrUsername.setText(getString(R.string.wechat_status_unbind));
            }
        } else {
            tvQuit.setVisibility(View.GONE);
            llWechatStatus.setVisibility(View.GONE);
            viewWechatLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestData() {
        super.requestData();

        // Only logged-in users ask the server for the bind info, which also brings up a loading
        // dialog.
        if (PrefUtils.getLoginStatus(this)) {
            getWechatBindInfo();
        }
    }

    @Override
    public void returnData(ServerResponseBean responseBeanp) {
        // Replies are routed by the apiName given to RxHelp, not by their content. Success needs
        // an empty error, non-null results and ret "200"; anything else falls to the error branch.
        String apiName = responseBeanp.apiName;
        JsonObject result = responseBeanp.results;
        if (TextUtils.isEmpty(responseBeanp.error) && result != null
                && result.get("ret").getAsString().equals("200")) {
            switch (apiName) {
                case "index.php?r=public/update": {
                    // The whole result object goes to UpdateManager, with this activity as its
                    // listener. checkVersion shows no loading dialog, so none is closed here.
                    UpdateManager updateManager = new UpdateManager(SettingActivity.this, responseBeanp.results, this);
                    updateManager.setCancelIgnoreTime(true);
                    updateManager.updateApp();
                }
                break;
                case "index.php?r=user/bind-wechat": {
                    dismissLoadingDialog();
                    // Preferences are updated before the dialog opens, so its confirm button reads
                    // the name that onComplete stored.
                    PrefUtils.setisHaveWechatLogin(this, true);
                    showBindOrUnbindSuccessDialog(true, getString(R.string.bind_success));
                }
                break;
                case "index.php?r=user/unbind-wechat": {
                    dismissLoadingDialog();
                    PrefUtils.setisHaveWechatLogin(this, false);
                    showBindOrUnbindSuccessDialog(false, getString(R.string.unbind_success));
                }
                break;
                case "index.php?r=user/bind-device-id": {
                    // Ends a logout: local user data is cleared, and MainActivity starts with
                    // kick_out set to true. CLEAR_TOP together with SINGLE_TOP reuses a
                    // MainActivity already in the task and drops the activities above it.
                    cleanUserData();
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.putExtra("kick_out", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    SettingActivity.this.finish();
                }
                break;

                case "index.php?r=user/get-bind": {
                    dismissLoadingDialog();
                    JsonObject body = result.get("body").getAsJsonObject();
                    boolean isBindWechat = body.get("isBindWechat").getAsBoolean();
                    // A bound account updates prefs and the label with its WeChat name; an
                    // unbound one marks both unbound.
                    if (isBindWechat) {
                        String wechatId = body.get("wechatId").getAsString();
                        String wechatName = body.get("wechatName").getAsString();
                        PrefUtils.setisHaveWechatLogin(this, true);
                        PrefUtils.setUserWechatId(this, wechatId);
                        PrefUtils.setUserWechatName(this, wechatName);
                        if (TextUtils.isEmpty(wechatName)) {
                            tvStatusOrUsername.setText("已绑定");
                        } else {
                            tvStatusOrUsername.setText(wechatName);
                        }
                    } else {
                        PrefUtils.setisHaveWechatLogin(this, false);
                        tvStatusOrUsername.setText(getString(R.string.wechat_status_unbind));
                    }
                }
                break;
                default:
                    break;
            }
            // 判断错误的时候
        } else {
            // error 为空说明接口有返回，但状态不是成功
            if (TextUtils.isEmpty(responseBeanp.error)) {
                if (result != null) {
                    String ret = result.get("ret").getAsString();
                    if ("00001".equals(ret)) {
                        // ret "00001" calls loginOut. Every other non-200 ret falls to the next
                        // branch and shows the server's message.
                        loginOut();
                    }else {
                        // The message becomes a toast only if it is non-empty, but the loading
                        // dialog closes either way.
                        String message = result.get("message").getAsString();
                        dismissLoadingDialog();
                        if(!TextUtils.isEmpty(message)){
                            showToast(message);
                        }
                    }
                }
            } else {
                // With network errors not taken over here (see fillData), the error text picks the
                // toast by substring. The "connect" test comes first, so "connect timed out" gives
                // the connection message rather than the timeout one; text matching neither test
                // gives the generic service error.
                dismissLoadingDialog();
                String error = responseBeanp.error;
                if (error != null) {
                    if (error.contains("connect") | error.contains("No address associated with hostname")) {
                        showToast(getString(R.string.connect_failed_please_check));
                    } else if (error.contains("timeout") | error.contains("timed out")) {
                        showToast(getString(R.string.connect_network_timeout));
                    } else {
                        showToast(getString(R.string.service_error));
                    }
                }
            }
        }
    }

    /**
     * One handler for every view id listed in the annotation; ButterKnife.bind attaches it.
     */
    @OnClick({R.id.ll_check_update, R.id.ll_wechat_status, R.id.ll_about, R.id.ll_feedback,
            R.id.ll_privacy, R.id.ll_visit_welcome_page, R.id.ll_agreement,
            R.id.tv_quit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_update:
                checkVersion();
                break;

            case R.id.ll_wechat_status:
                // The choice comes from the locally stored flag, which the bind, unbind and
                // get-bind replies keep up to date.
                boolean isBindWechat = PrefUtils.getIsHaveWechatLogin(this);
                if (isBindWechat) {
                    showUnbindWechatDialog();
                } else {
                    showBindWechatDialog();
                }
                break;

            case R.id.ll_feedback:
                // Feedback needs a login. Otherwise the login screen opens, with this screen named
                // as the origin.
                if (PrefUtils.getLoginStatus(this)) {
                    openActivity(FeedbackActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(LoginActivity.class, b);
                }
                break;

            case R.id.ll_visit_welcome_page:
                // The guide opens whether or not the user is logged in.
                Bundle b = new Bundle();
                b.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                openActivity(GuideActivity.class, b);
                break;

            case R.id.ll_privacy:
                WebViewActivity.actionViewUrl(this, "index.php?r=public/software",
                        getResources().getString(R.string.privacy_policy));
                break;

            case R.id.ll_agreement:
                WebViewActivity.actionViewUrl(this, "index.php?r=public/usetreaty",
                        getResources().getString(R.string.use_agreement));
                break;
            case R.id.ll_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.tv_quit:
                showSettingQuitDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        // Sends an empty parameter map. The reply comes back tagged "index.php?r=public/update".
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        RxHelp rxHelp = new RxHelp(apiService.publicUpdate(map), "index.php?r=public/update", this);
        rxHelp.request();
    }

    /**
     * Must run after onComplete has saved the WeChat id and name, because it sends them from
     * preferences along with the uid and token. The loading dialog is closed in returnData.
     */
    public void wechatBind() {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",  PrefUtils.getUserUid(this));
        map.put("token",  PrefUtils.getUserToken(this));
        map.put("wechatId",  PrefUtils.getUserWechatId(this));
        map.put("wechatName",  PrefUtils.getUserWechatName(this));

        RxHelp rxHelp = new RxHelp(apiService.getWechatBind(map), "index.php?r=user/bind-wechat", this);
        rxHelp.request();

        showLoadingDialog(getString(R.string.requesting));
    }

    public void wechatUnbind() {
        ApiService apiService = RetrofitHelper.getService(this);

        // Unbinding sends only the uid and token. The local flag turns to unbound only once the
        // success reply arrives.
        RxHelp rxHelp = new RxHelp(apiService.getWechatUnbind( PrefUtils.getUserUid(this),
                 PrefUtils.getUserToken(this)), "index.php?r=user/unbind-wechat", this);
        rxHelp.request();

        showLoadingDialog(getString(R.string.requesting));
    }

    public void getWechatBindInfo() {
        ApiService apiService = RetrofitHelper.getService(this);

        // Called from requestData for logged-in users. Its loading dialog is closed by the
        // get-bind reply or by the error branch.
        RxHelp rxHelp = new RxHelp(apiService.getWechatBindInfo( PrefUtils.getUserUid(this),
                 PrefUtils.getUserToken(this)), "index.php?r=user/get-bind", this);
        rxHelp.request();

        showLoadingDialog(getString(R.string.requesting));
    }

    @Override
    public void updateManagerListener(int type, String content) {
        // Only type 1 changes the row, showing the "new" badge and hiding the arrow; any other
        // type leaves the row as it is.
        if (type == 1) {
            tvIsNew.setVisibility(View.VISIBLE);
            viewArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 退出对话框
     */
    public void showSettingQuitDialog() {
        // Every call builds a new dialog and replaces alertDialog, which the buttons below
        // dismiss.
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
        builder.setMessage(getString(R.string.is_quit));
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Releases the push binding; its reply in returnData ends the logout.
                        cancelBindDevice();
                        alertDialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showUnbindWechatDialog() {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
        builder.setMessage(getString(R.string.sure_unbind_wechat));
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts before the dialog closes; its result is handled in
                        // returnData.
                        wechatUnbind();
                        unbindWechatDialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindWechatDialog.dismiss();
                    }
                });

        unbindWechatDialog = builder.create();
        unbindWechatDialog.show();
    }

    public void showBindWechatDialog() {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
        builder.setTitle(getString(R.string.deerbike_will_start_wechat));
        builder.setMessage(getString(R.string.bind_wechat_you_can_login));
        builder.setTopBgRes(-2);
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                        // Without a valid WeChat client only a toast appears and no authorization
                        // starts. The bind dialog closes in both cases.
                        if (plat.isClientValid()) {
                            // Removes the stored account first, so the id and name read in
                            // onComplete come from this authorization.
                            plat.removeAccount(true);
                            plat.setPlatformActionListener(SettingActivity.this);
                            plat.authorize();
                            // Closed again by onComplete, onError or onCancel.
                            showLoadingDialog(getString(R.string.requesting));
                        } else {
                            showToast("未安装微信客户端");
                        }
                        bindWechatDialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindWechatDialog.dismiss();
                    }
                });

        bindWechatDialog = builder.create();
        bindWechatDialog.show();
    }

    public void showBindOrUnbindSuccessDialog(final boolean isBindOrUnbind, String msg) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
        builder.setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label changes only when the user confirms. On bind it shows the
                        // WeChat name from preferences; on unbind it shows the unbound text.
                        if (isBindOrUnbind) {
                            tvStatusOrUsername.setText(PrefUtils.getUserWechatName(SettingActivity.this));
                        } else {
                            tvStatusOrUsername.setText(getString(R.string.wechat_status_unbind));
                        }
                        successDialog.dismiss();
                    }
                });

        successDialog = builder.create();
        successDialog.show();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The unionid is saved as the WeChat id that wechatBind sends. It has to be in preferences
        // before the message goes out.
        String wechatUnionid = platform.getDb().get("unionid");
        String nikeName = platform.getDb().getUserName();
        PrefUtils.setUserWechatId(SettingActivity.this, wechatUnionid);
        PrefUtils.setUserWechatName(SettingActivity.this, nikeName);
        dismissLoadingDialog();
        Message message = new Message();
        message.obj = wechatUnionid;
        message.what = WECHAT_LOGIN_SUCCESS;
        // Posting to the handler moves wechatBind and its loading dialog onto the activity's
        // thread.
        mBindWechatHandler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A failed or cancelled authorization only closes the dialog and shows a toast;
        // preferences are left unchanged.
        dismissLoadingDialog();
        showToast("微信登录授权失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissLoadingDialog();
        showToast("取消微信登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending bind message, so wechatBind never runs after the activity is
        // destroyed.
        mBindWechatHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
