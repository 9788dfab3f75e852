/*
 * Lets the user pay a deposit through Alipay or WeChat and confirms the payment with the server
 * before recording it. A tap on the pay view fetches a prepay order, returnData hands the order
 * body to aliPay or weChatPay, and the outcome is then checked by polling a query endpoint through
 * the main-thread Handler. Alipay reports back from a worker thread via ALI_PAY_FLAG. WeChat
 * reports through a sticky PayEvent and the onResume hook, and both of those post
 * WE_CHAT_PAY_FLAG. Each failed query reschedules itself one second later until a retry cap is
 * reached, while a successful query updates the stored user and shows a dialog that leads back to
 * the calling screen.
 */
package com.zenmerix.bike.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.bike.R;
import com.zenmerix.bike.event.PayEvent;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.model.PayResult;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDepositActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  /**
   * Retry caps for the polling. queryCount is shared by both caps and is reset only on the
   * failure paths.
   */
  private static final int MAX_QUERY_COUNT = 4;
  /**
   * Used instead of MAX_QUERY_COUNT when the PayEvent reported 2: from a count of 0, queries fail
   * at counts 0 and 1 and are retried, and the failure at count 2 ends the poll, so three queries
   * run in all.
   */
  private static final int FAIL_MAX_QUERY_COUNT = 2;
  private static final String TAG = LogUtils.makeLogTag(PayDepositActivity.class);
  private static final String CLASS_NAME = PayDepositActivity.class.getSimpleName();
  /**
   * Message codes for mHandler: the Alipay SDK result, a WeChat status query, and a delayed Alipay
   * re-query.
   */
  private static final int ALI_PAY_FLAG = 0x1;
  private static final int WE_CHAT_PAY_FLAG = 0x2;
  private static final int ALI_PAY_QUERY = 0x3;
  private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
  /**
   * Bundle keys that let a pending WeChat payment carry over when the activity is recreated while
   * the WeChat app is in front.
   */
  private static final String EXTRA_WE_CHAT_ORDER_ID = "extra_we_chat_order_id";
  private static final String EXTRA_IS_WE_CHAT_PAY = "extra_is_we_chat_pay";

  @BindView(R.id.rb_ali_pay)
  RadioButton rbAliPay;
  @BindView(R.id.rb_we_chat)
  RadioButton rbWeChat;
  @BindView(R.id.tv_pay_deposit)
  TextView tvPayDeposit;
  @BindView(R.id.tv_deposit_money)
  TextView tvDepositMoney;
  @BindView(R.id.rl_ali_pay)
  RelativeLayout rlAliPay;
  @BindView(R.id.rl_we_chat)
  RelativeLayout rlWeChat;

  /**
   * Name of the calling activity, taken from the launch extras; onBackPressed uses it to choose
   * where to go.
   */
  private String intentFrom;
  private String aliPayOrderId;
  /**
   * Alipay prepay body from the server, holding the SDK order string and the order id.
   */
  private JsonObject aliJsonBody;
  /**
   * Status code parsed from the Alipay SDK result; the Alipay branch of returnData compares it to
   * decide whether to keep polling.
   */
  private String aliResultStatus;
  private IWXAPI weiXinApi;
  private JsonObject weChatJsonObject;
  private String weChatOrderId;
  private int queryCount = 0;
  private boolean isWeChatPay = false;
  /**
   * Code carried by the last PayEvent, 0 until one arrives; returnData picks the WeChat retry cap
   * from it.
   */
  private int weChatPayReturn = 0;
  /**
   * Set when the screen goes to the background or is restored; WeChat queries run only when this
   * and isWeChatPay are both true.
   */
  private boolean isPause;
  private LatLonPoint myLatLonPoint;
  private CustomDefaultDialog mPaySuccessDialog;

  private boolean mOnceGetSetting = false;
  /**
   * Created on the main thread, so it runs on the main looper: the Alipay worker thread posts
   * here, and every query and UI update that follows happens on the main thread.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ALI_PAY_FLAG: {
          // msg.obj holds the raw result string that PayTask.pay returned in aliPay.
          PayResult payResult = new PayResult((String) msg.obj);
          payResult.getResult(); // 同步返回需要验证的信息
          payResult.getResultStatus();
          aliResultStatus = payResult.getResultStatus();
          // The server is queried whatever status the SDK gave; the stored status only decides
          // whether failed queries are retried.
          payQuery("index.php?r=payment/alipay_query", aliPayOrderId);
        }
        break;
        case WE_CHAT_PAY_FLAG:
          // A delayed retry or a late event does nothing once the WeChat flow has ended, because
          // success and both failure caps clear isWeChatPay.
          if (isWeChatPay && isPause) {
            payQuery("index.php?r=payment/weixin_query", weChatOrderId);
          }
          break;
        case ALI_PAY_QUERY:
          payQuery("index.php?r=payment/alipay_query", aliPayOrderId);
          break;
      }
    }
  };

  @Override
  public void initData() {
    super.initData();
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
    }
  }

  /**
   * A WeChat payment still pending is queried on resume, as if this screen had only paused.
   */
  @Override
  public void restore(Bundle savedInstanceState) {
    super.restore(savedInstanceState);
    // These keys are the ones written by onSaveInstanceState; if they are missing the values come
    // back as null and false, so no query is started.
    weChatOrderId = savedInstanceState.getString(EXTRA_WE_CHAT_ORDER_ID);
    isWeChatPay = savedInstanceState.getBoolean(EXTRA_IS_WE_CHAT_PAY);
    isPause = true;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(EXTRA_WE_CHAT_ORDER_ID, weChatOrderId);
    outState.putBoolean(EXTRA_IS_WE_CHAT_PAY, isWeChatPay);
  }

  @Override
  public void initTop() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  @Override
  public void initView() {
    setContentView(R.layout.activity_pay_deposit);
    ButterKnife.bind(this);
    // The amount shown comes from the same preference value that getDepositOrder sends as money.
    tvDepositMoney.setText(getString(R.string.deposit_money, PrefUtils.getIsNeedDeposit(this)));

    // onCheckedChanged keeps these two buttons mutually exclusive; they are not in a RadioGroup.
    rbWeChat.setOnCheckedChangeListener(this);
    rbAliPay.setOnCheckedChangeListener(this);
  }

  @Override
  public void fillData() {
    weiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    weiXinApi.registerApp("YOUR_WECHAT_APP_ID");
  }

  /**
   * Stores the return code for returnData's choice of retry cap and, when a WeChat payment is
   * pending, starts a query right away.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onMessageEvent(PayEvent event) {
    //注意，如果要实现黏性事件接收，注意Subscribe中的属性sticky = true
    //注意，记得在接收处理完该黏性事件后，手动将它从粘性事件池移除，否则每次绑定都能收到这个事件
    EventBus.getDefault().removeStickyEvent(event);
    weChatPayReturn = event.getPayReturn();
    LogUtils.LOGD(TAG, "---pay return" + weChatPayReturn);
    if (isWeChatPay && isPause) {
      mHandler.sendEmptyMessage(WE_CHAT_PAY_FLAG);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    LogUtils.LOGD(TAG, "---on resume");
    // Coming back from WeChat starts a query, unless the PayEvent delivered on registering has
    // queued one.
    if (isWeChatPay && isPause && !mHandler.hasMessages(WE_CHAT_PAY_FLAG)) {
      mHandler.sendEmptyMessage(WE_CHAT_PAY_FLAG);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Marks that the user left the screen, as happens when the WeChat app takes over; the WeChat
    // query triggers wait for this flag.
    isPause = true;
  }

  @Override
  public void returnData(ServerResponseBean serverResponseBean) {
    // Dispatches on the endpoint name RxHelp tagged the response with: prepay responses start the
    // SDK payment, and query responses either finish the payment or reschedule the poll.
    String apiName = serverResponseBean.apiName;
    JsonObject result = serverResponseBean.results;
    if ("index.php?r=payment/alipay_prepay".equals(apiName)) {
      aliJsonBody = result.get("body").getAsJsonObject();
      aliPay();
    } else if ("index.php?r=payment/alipay_query".equals(apiName) || "index.php?r=payment/weixin_query".equals(apiName)) {
      JsonObject body = result.get("body").getAsJsonObject();
      // The body's result flag tells whether the server has seen the payment complete.
      if (body.get("result").getAsBoolean()) {
        // Records the paid deposit both in the locally stored user record and in preferences.
        User user = DBHelper.queryUser();
        user.setStatus(20);
        DBHelper.updateUser(user);
        PrefUtils.setIsPayDeposit(PayDepositActivity.this, true);
        dismissLoadingDialog();
        showPaySuccessDialog();
        if ("index.php?r=payment/weixin_query".equals(apiName)) {
          // Clearing the flag makes any WE_CHAT_PAY_FLAG message still queued, or a later
          // PayEvent, skip its query.
          isWeChatPay = false;
        }
      } else {
        if ("index.php?r=payment/weixin_query".equals(apiName)) {
          if (weChatPayReturn == 2) {
            if (queryCount < FAIL_MAX_QUERY_COUNT) {
              queryCount = queryCount + 1;
              // The retry is posted one second later, and mHandler checks isWeChatPay and isPause
              // again before it queries.
              mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
            } else {
              showToast(getString(R.string.pay_fail));
              dismissLoadingDialog();
              queryCount = 0;
              weChatPayReturn = 0;
              isWeChatPay = false;
            }
          } else if (weChatPayReturn == 1 && queryCount < MAX_QUERY_COUNT) {
            // For return value 1, past MAX_QUERY_COUNT retries it ends as the branch below does.
            queryCount = queryCount + 1;
            mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
          } else {
            // Any other code, including 0 when no PayEvent arrived, gets the same MAX_QUERY_COUNT
            // retries: counts 0 to 3 retry and count 4 fails, so five queries run before the
            // failure toast.
            if (queryCount < MAX_QUERY_COUNT) {
              mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
              queryCount = queryCount + 1;
            } else {
              queryCount = 0;
              showToast(getString(R.string.pay_fail));
              dismissLoadingDialog();
              isWeChatPay = false;
            }
          }
        } else if ("index.php?r=payment/alipay_query".equals(apiName)) {
          // Alipay keeps polling every second, for up to MAX_QUERY_COUNT retries, while the status
          // matches. Any other status ends as a failure.
          if (("9000".equals(aliResultStatus) || "8000".equals(aliResultStatus) || "6004".equals(aliResultStatus))
              && queryCount < MAX_QUERY_COUNT) {
            queryCount = queryCount + 1;
            mHandler.sendEmptyMessageDelayed(ALI_PAY_QUERY, 1000);
          } else {
            queryCount = 0;
            showToast(getString(R.string.pay_fail));
            dismissLoadingDialog();
          }
        }
      }
    } else if ("index.php?r=payment/weixin_prepay".equals(apiName)) {
      // The WeChat prepay body holds the order id and the signed fields that weChatPay copies into
      // the PayReq.
      weChatJsonObject = result.get("body").getAsJsonObject();
      weChatPay();
    }
  }

  @OnClick({ R.id.tv_pay_deposit, R.id.rl_we_chat, R.id.rl_ali_pay })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_pay_deposit://验证支付方式
        // This shows its own loading dialog and sends a request even when no payment method is
        // chosen; that case closes the dialog again.
        getUserMoney();
        if (rbWeChat.isChecked()) {
          showLoadingDialog("支付中");
          if (checkWeiXin()) {
            // A cached prepay order is reused, so repeated taps pay the same order instead of
            // requesting a new one from the server.
            if (null == weChatJsonObject) {
              getDepositOrder("index.php?r=payment/weixin_prepay");
            } else {
              weChatPay();
            }
          }
        } else if (rbAliPay.isChecked()) {
          showLoadingDialog("支付中");
          isWeChatPay = false;
          if (checkAliPayInstalled(this)) {
            if (aliJsonBody == null) {
              getDepositOrder("index.php?r=payment/alipay_prepay");
            } else {
              aliPay();
            }
          }
        } else {
          showToast("请选择支付方式");
          dismissLoadingDialog();
        }
        break;
      case R.id.rl_we_chat:
        break;
      case R.id.rl_ali_pay:
        // Tapping the Alipay row toggles its radio button; the WeChat button is unchecked either
        // way.
        if (rbAliPay.isChecked()) {
          rbAliPay.setChecked(false);
        } else {
          rbAliPay.setChecked(true);
        }
        rbWeChat.setChecked(false);
        break;
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Any other origin, including a missing extra, goes to MainActivity.
    if (MyWalletActivity.CLASS_NAME.equals(intentFrom)) {
      Intent intent = new Intent(this, MyWalletActivity.class);
      Bundle bundle = new Bundle();
      // Tells MyWalletActivity that it is reopened from this screen; CLEAR_TOP with SINGLE_TOP
      // reuses a wallet instance already on the stack instead of creating another.
      bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
      intent.putExtras(bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    }
    finish();
  }

  /**
   * Only a change to checked touches the other button; unchecking fires this listener with false,
   * which does nothing, so the two buttons cannot trigger each other in a loop.
   */
  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    switch (compoundButton.getId()) {
      case R.id.rb_we_chat:
        clickWeChat(b);
        break;
      case R.id.rb_ali_pay:
        clickAliPay(b);
        break;
      default:
        break;
    }
  }

  private void clickAliPay(boolean b) {
    if (b) {
      rbWeChat.setChecked(false);
    }
  }

  private void clickWeChat(boolean b) {
    if (b) {
      rbAliPay.setChecked(false);
    }
  }

  /**
   * Reads the order string and order id from the cached prepay body, then runs the blocking
   * PayTask.pay call on a new thread because it waits on the Alipay app; the result comes back
   * through ALI_PAY_FLAG.
   */
  public void aliPay() {
    final String payInfo = aliJsonBody.get("url").getAsString();
    aliPayOrderId = aliJsonBody.get("order_id").getAsString();
    Log.e("test", "---test" + payInfo);
    Runnable payRunnable = new Runnable() {
      @Override public void run() {
        PayTask alipay = new PayTask(PayDepositActivity.this);
        // The second argument asks the SDK to show its own loading UI while paying.
        String result = alipay.pay(payInfo, true);
        LogUtils.LOGD(TAG, "---result" + result);
        Message msg = new Message();
        msg.what = ALI_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Requests a deposit prepay order for the current user; apiName must name one of the two prepay
   * endpoints for a request to be built, and the response reaches returnData under that same name.
   */
  public void getDepositOrder(String apiName) {
    ApiService service = RetrofitHelper.getService(this);
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", PrefUtils.getUserUid(this));
    map.put("token", PrefUtils.getUserToken(this));
    map.put("title", "押金");
    map.put("relate_type", "deposit");
    // The user uid also serves as the id of the record this deposit order relates to.
    map.put("relate_id", PrefUtils.getUserUid(this));
    map.put("money", PrefUtils.getIsNeedDeposit(this));
    RxHelp helper = null;
    if ("index.php?r=payment/alipay_prepay".equals(apiName)) {
      helper = new RxHelp(service.aliPayPrepay(map), "index.php?r=payment/alipay_prepay", this);
    } else if ("index.php?r=payment/weixin_prepay".equals(apiName)) {
      helper = new RxHelp(service.weChatPrepay(map), "index.php?r=payment/weixin_prepay", this);
    }
    helper.request();
  }

  /**
   * Asks the server whether orderId has been paid; apiName must be one of the two query endpoints,
   * and returnData receives the answer tagged with it.
   */
  public void payQuery(String apiName, String orderId) {
    ApiService service = RetrofitHelper.getService(this);
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", PrefUtils.getUserUid(this));
    map.put("token", PrefUtils.getUserToken(this));
    map.put("order_id", orderId);
    RxHelp helper = null;
    if ("index.php?r=payment/weixin_query".equals(apiName)) {
      helper = new RxHelp(service.weChatQuery(map), "index.php?r=payment/weixin_query", this);
    } else if ("index.php?r=payment/alipay_query".equals(apiName)) {
      helper = new RxHelp(service.aliPayQuery(map), "index.php?r=payment/alipay_query", this);
    }
    loadingDialog.setMessage(getString(R.string.query));
    helper.request();
  }

  /**
   * Checks for the Alipay app by asking the package manager whether anything handles its URL
   * scheme; when nothing does, it tells the user and closes the loading dialog, so the caller only
   * has to stop.
   */
  public boolean checkAliPayInstalled(Context context) {
    Uri uri = Uri.parse("alipays://platformapi/startApp");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
    boolean flag = componentName != null;
    if (!flag) {
      showToast(getString(R.string.no_install_ali_please_other_way));
      dismissLoadingDialog();
    }
    return flag;
  }

  /**
   * Accepts WeChat only when the installed app reports an API level at or above
   * TIMELINE_SUPPORTED_VERSION; otherwise it tells the user and closes the loading dialog.
   */
  public boolean checkWeiXin() {
    if (weiXinApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
      return true;
    }
    showToast(getString(R.string.no_install_we_chat_please_other_way));
    dismissLoadingDialog();
    return false;
  }

  /**
   * Copies the signed prepay fields into a PayReq and hands it to the WeChat app; the outcome
   * arrives later through PayEvent and onResume, not as a return value.
   */
  public void weChatPay() {
    PayReq request = new PayReq();
    weChatOrderId = weChatJsonObject.get("order_id").getAsString();
    // 微信开放平台申请到的app id
    request.appId = weChatJsonObject.get("appid").getAsString();
    request.prepayId = weChatJsonObject.get("prepayid").getAsString();
    // 随机字符串
    request.nonceStr = weChatJsonObject.get("noncestr").getAsString();
    // 时间戳
    request.timeStamp = weChatJsonObject.get("timestamp").getAsString();
    request.packageValue = "Sign=WXPay";
    // 签名
    request.sign = weChatJsonObject.get("sign").getAsString();
    // 微信商户平台申请到的商户号
    request.partnerId = weChatJsonObject.get("partnerid").getAsString();
    request.extData = "app data";
    // Set before the request is sent so that, once the user comes back from WeChat, onResume and
    // onMessageEvent start the status query.
    isWeChatPay = true;
    weiXinApi.sendReq(request);
  }

  /**
   * Builds the dialog once and reuses it on later successes; its button goes back through
   * onBackPressed, which also finishes this activity.
   */
  public void showPaySuccessDialog() {
    if (null == mPaySuccessDialog) {
      CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
      builder.setMessage(getString(R.string.pay_success))
          .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
          .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              onBackPressed();
              mPaySuccessDialog.dismiss();
            }
          });
      mPaySuccessDialog = builder.create();
    }
    mPaySuccessDialog.show();
    mPaySuccessDialog.setCanceledOnTouchOutside(false);
    // Consumes back-key events that are not repeats, so a back press does not dismiss the dialog;
    // with outside touches ignored as well, the positive button is the way to close it.
    mPaySuccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
      }
    });
  }

  /**
   * Shows a loading dialog with the query text and requests the user's account info; the response
   * reaches returnData under "index.php?r=user/my".
   */
  public void getUserMoney() {
    showLoadingDialog(getString(R.string.query));
    ApiService service = RetrofitHelper.getService(this);
    RxHelp getMy =
        new RxHelp(service.getUserMy(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this)), "index.php?r=user/my", this);
    getMy.request();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mHandler != null) {
      // Drops queued and delayed messages so that a pending retry cannot run a query or touch the
      // UI after the activity is gone.
      mHandler.removeCallbacksAndMessages(null);
    }
  }
}
