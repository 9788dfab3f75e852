/*
 * Hosts a web recharge page in a WebView and carries out the payment that page asks for. The page
 * signals through links with the capture scheme, which webCallBack matches against uriMatcher. A
 * pay_change link requests a prepay order, and returnData turns that answer into an Alipay PayTask
 * on a worker thread or a WeChat PayReq. The result is then confirmed by polling the server's
 * query endpoints through mHandler, with queryCount bounding the retries, and a confirmed payment
 * loads the charge-success page. The order bodies, the WeChat order id and isWeChatPay survive
 * recreation through onSaveInstanceState and restore.
 */
package com.zenmerix.bike.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.bike.R;
import com.zenmerix.bike.event.PayEvent;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.interfaces.GetDataFromWebViewInterface;
import com.zenmerix.bike.ui.model.PayResult;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivity {

    private static String TAG = LogUtils.makeLogTag(RechargeActivity.class);
    public static String CLASS_NAME = "RechargeActivity";

    /**
     * Compared with weiXinApi.getWXAppSupportAPI() in checkWeiXin; any lower value makes the
     * WeChat option show a toast instead of paying.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private static final String PAY_SUCCESS_ALI = "pay_success_ali";
    private static final String PAY_SUCCESS_WE_CHAT = "pay_success_we_chat";

    private static final String EXTRA_WE_CHAT_ORDER_BODY = "extra_we_chat_order_body";
    private static final String EXTRA_ALI_ORDER_BODY = "extra_ali_order_body";
    private static final String EXTRA_WE_CHAT_ORDER_ID = "extra_we_chat_order_id";
    private static final String EXTRA_IS_WE_CHAT_PAY = "extra_is_we_chat_pay";

    /**
     * Counted by queryCount, which starts at 0 and is checked before each retry, so up to 6
     * queries run in total: the first one plus 5 retries at counts 0 to 4.
     */
    private static final int MAX_QUERY_COUNT = 5; /* 最大查询次数 */
    /**
     * Applies only when weChatPayReturn is 2: the queries run at counts 0, 1 and 2, which makes
     * three in all before the fail toast.
     */
    private static final int FAIL_MAX_QUERY_COUNT = 2; /* 查询支付不成功，主动查询次数 */

    private static final String AUTHORITY = "api";

    /**
     * Matches on authority and path only, because shouldOverrideUrlLoading has already checked the
     * scheme. The codes are the cases of the switch in webCallBack, and a URI that matches no
     * entry returns NO_MATCH, which falls to the default case.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "pay_change", 0); /* 充值接口 */
        uriMatcher.addURI(AUTHORITY, "pay_success", 1); /* 充值成功 */
        uriMatcher.addURI(AUTHORITY, "my_balance", 2); /* 我的余额即我的钱包 */
        uriMatcher.addURI(AUTHORITY, "app_toast", 3); /* 弹吐司 */
        uriMatcher.addURI(AUTHORITY, "app_myjourney", 4); /* 我的行程 */
        uriMatcher.addURI(AUTHORITY, "app_mywallet", 5); /* 我的钱包*/
        uriMatcher.addURI(AUTHORITY, "app_news", 6); /* 消息*/
        uriMatcher.addURI(AUTHORITY, "app_deer", 7); /* 关于 */
        uriMatcher.addURI(AUTHORITY, "app_repair", 9); /* 报修 */
        uriMatcher.addURI(AUTHORITY, "app_homepage", 10); /* home page */
        uriMatcher.addURI(AUTHORITY, "app_idea", 11); /* 反馈 */
    }

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle; /* toolbar 标题 */
    @BindView(R.id.web_view)
    WebView webView; /* 内嵌web view */
    @BindView(R.id.progress)
    ProgressBar progressBar; /* 进度条 */

    private GetDataFromWebViewInterface getDataFromWebViewInterface; /* 处理js接口 */
    private IWXAPI weiXinApi; /* 微信api */

    /**
     * The class name of the launching screen, read in initData; onBackPressed uses it to choose
     * where to go when the web history is empty.
     */
    private String intentFrom; /* 从哪里来 */
    private String weChatOrderBody; /* 微信返回的订单集合 */
    private String aliOrderBody; /* 支付宝订单集合 */
    private String weChatPayOrderId;/* 微信订单号 */
    private String aliPayOrderId;/* 支付宝订单号 */
    /**
     * Set from the PayTask result in mHandler; returnData reads it to decide whether a failed
     * Alipay query is retried.
     */
    private String aliResultStatus; /* 支付宝支付返回值 */
    /**
     * Set when a query succeeds, so onPageFinished knows which type and order id to post to the
     * charge-success page.
     */
    private String paySuccessWay; /* 支付方式 */

    /**
     * Set by weChatPay and cleared on success, on final failure or when Alipay is chosen. Together
     * with isPause it gates every WeChat query.
     */
    private boolean isWeChatPay = false; /* 是否是微信支付 */
    /**
     * Written as true in restore and onPause.
     */
    private boolean isPause = false; /* 页面是否是在后台 */
    private boolean isPaySuccess = false; /* 是否支付成功 */

    private JsonObject weChatJsonBody; /* 微信订单 */
    private JsonObject aliJsonBody; /* 支付宝订单 */

    /**
     * Comes from PayEvent. The values 2 and 1 pick the retry rule in returnData, and any other
     * value, including 0 before any event arrives, takes the last branch.
     */
    private int weChatPayReturn; /* 微信支付返回值 */
    /**
     * Shared by both payment methods' polling and reset to 0 on success or when polling gives up.
     */
    private int queryCount = 0; /* 查询次数 */

    private static final int ALI_PAY_FLAG = 1; /* 支付宝支付 */
    private static final int WE_CHAT_PAY_FLAG = 2; /* 微信支付 */
    private static final int ALI_PAY_QUERY = 3; /* 支付宝定时查询 */

    /**
     * Created on the main thread, so every payment step it runs (network requests, dialogs,
     * toasts) happens there. ALI_PAY_FLAG carries the PayTask result string back from the worker
     * thread; ALI_PAY_QUERY and WE_CHAT_PAY_FLAG carry the delayed retries.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ALI_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult(); /* 同步返回实体 */
                    // The server query below decides success; this status only decides whether a
                    // failed query is retried.
                    aliResultStatus = payResult.getResultStatus();//9000 8000
                    payQuery("index.php?r=payment/alipay_query", aliPayOrderId);
                    break;
                case ALI_PAY_QUERY:
                    payQuery("index.php?r=payment/alipay_query", aliPayOrderId);
                    break;
                case WE_CHAT_PAY_FLAG:
                    // The delayed retries also pass through this check, so clearing isWeChatPay
                    // stops any retry that is still queued.
                    if(isWeChatPay && isPause){
                        payQuery("index.php?r=payment/weixin_query", weChatPayOrderId);
                    }
                    break;
            }
        }
    };

    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        weChatOrderBody = savedInstanceState.getString(EXTRA_WE_CHAT_ORDER_BODY);
        aliOrderBody = savedInstanceState.getString(EXTRA_ALI_ORDER_BODY);
        // A WeChat payment still pending is queried on resume, as if this screen had only paused.
        weChatPayOrderId = savedInstanceState.getString(EXTRA_WE_CHAT_ORDER_ID);
        isWeChatPay = savedInstanceState.getBoolean(EXTRA_IS_WE_CHAT_PAY);
        isPause = true;
        try {
            if(!TextUtils.isEmpty(weChatOrderBody))
                weChatJsonBody = new JsonParser().parse(weChatOrderBody).getAsJsonObject();
            if(!TextUtils.isEmpty(aliOrderBody))
                aliJsonBody = new JsonParser().parse(aliOrderBody).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();

        // Without extras intentFrom stays null, and onBackPressed then only calls finish.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
        }
    }

    @Override
    public void initTop() {
        super.initTop();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initView() {
        // The content view must be set before ButterKnife.bind, which looks the bound views up in
        // it.
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {
        initWebView();

        // The WeChat API is registered here, before checkWeiXin and weChatPay use weiXinApi.
        weiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        weiXinApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.LOGD(TAG, "---on resume");
        // Coming back from the WeChat app starts a query through the handler, the same path the
        // delayed retries use, unless the pay event delivered on registering has queued one.
        if(isWeChatPay && isPause && !mHandler.hasMessages(WE_CHAT_PAY_FLAG)){
            mHandler.sendEmptyMessage(WE_CHAT_PAY_FLAG);
        }
    }

    /**
     * Sticky, so a pay event posted while this screen was not subscribed is still delivered, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent payEvent){
        // Removing the event stops the same payment result from reaching a later subscriber again.
        EventBus.getDefault().removeStickyEvent(payEvent);
        weChatPayReturn = payEvent.getPayReturn();
        LogUtils.LOGD(TAG, "---on pay return"+weChatPayReturn);
        if(isWeChatPay && isPause){
            mHandler.sendEmptyMessage(WE_CHAT_PAY_FLAG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the four keys that restore reads back.
        outState.putString(EXTRA_WE_CHAT_ORDER_BODY, weChatOrderBody);
        outState.putString(EXTRA_ALI_ORDER_BODY, aliOrderBody);
        outState.putString(EXTRA_WE_CHAT_ORDER_ID, weChatPayOrderId);
        outState.putBoolean(EXTRA_IS_WE_CHAT_PAY, isWeChatPay);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (isPaySuccess) {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and closes
                // the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                webView.goBack();
            }
        } else {
            if (MyWalletActivity.CLASS_NAME.equals(intentFrom)) {
                Intent intent = new Intent(this, MyWalletActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UiConstants.EXTRA_INTENT_FROM, RechargeActivity.CLASS_NAME);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }else if(AuthenticationActivity.CLASS_NAME.equals(intentFrom)
                    || MainActivity.CLASS_NAME.equals(intentFrom)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtils.LOGD(TAG, "--- is pause");
        super.onPause();
        // Marks that the screen has left the foreground, for example while the WeChat app is open;
        // WeChat queries need this flag.
        isPause = true;
    }

    @Override
    public void requestData() {
        super.requestData();
        // When the page finishes loading, onPageFinished posts the user credentials to it.
        webView.loadUrl(Api.API_HOST + "index.php?r=payment/charge");
    }

    @Override
    public void returnData(ServerResponseBean responseBean) {
        String apiName = responseBean.apiName;
        JsonObject results = responseBean.results;
        if("index.php?r=payment/alipay_prepay".equals(apiName)){
            // The body is kept as a string too, so onSaveInstanceState can store it.
            aliJsonBody = results.get("body").getAsJsonObject();
            aliOrderBody = aliJsonBody.toString();
            aliPay();
        }else if("index.php?r=payment/alipay_query".equals(apiName)
                || "index.php?r=payment/weixin_query".equals(apiName)){
            JsonObject bodyJson = results.get("body").getAsJsonObject();
            boolean isSuccess = bodyJson.get("result").getAsBoolean();
            if(isSuccess){
                if("index.php?r=payment/alipay_query".equals(apiName)){
                    paySuccessWay = PAY_SUCCESS_ALI;
                }else if("index.php?r=payment/weixin_query".equals(apiName)){
                    paySuccessWay = PAY_SUCCESS_WE_CHAT;
                    isWeChatPay = false;
                }
                // Loading this page makes onPageFinished post the type and order id. isPaySuccess
                // then sends back navigation to MainActivity.
                webView.loadUrl(Api.API_HOST + "index.php?r=payment/charge-success");
                isPaySuccess = true;
                queryCount = 0;
                dismissLoadingDialog();
            }else {
                if("index.php?r=payment/weixin_query".equals(apiName)){
                    // A return value of 2 gets the short retry budget and clears weChatPayReturn
                    // once that budget runs out.
                    if(weChatPayReturn == 2){
                        if(queryCount < FAIL_MAX_QUERY_COUNT){
                            queryCount ++;
                            mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
                        }else{
                            showToast(getString(R.string.pay_fail));
                            dismissLoadingDialog();
                            weChatPayReturn = 0;
                            queryCount = 0;
                            isWeChatPay = false;
                        }
                    }else if(weChatPayReturn == 1 && queryCount < MAX_QUERY_COUNT){ /* 会自动回调onResume */
                        // Past MAX_QUERY_COUNT retries, this value ends as the branch below does.
                        queryCount ++;
                        mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
                    }else{
                        // Also reached at count 5 when the return value is 1. Each retry waits
                        // 1000 ms.
                        if(queryCount < MAX_QUERY_COUNT){ /* 主动查询 */
                            mHandler.sendEmptyMessageDelayed(WE_CHAT_PAY_FLAG, 1000);
                            queryCount ++;
                        }else{
                            isWeChatPay = false;
                            queryCount = 0;
                            showToast(getString(R.string.pay_fail));
                            dismissLoadingDialog();
                        }
                    }
                }else if("index.php?r=payment/alipay_query".equals(apiName)){
                    // Only these three statuses keep polling, once per second, for up to
                    // MAX_QUERY_COUNT retries. Any other status, including null, ends with the
                    // fail toast.
                    if(("9000".equals(aliResultStatus) || "8000".equals(aliResultStatus)
                            || "6004".equals(aliResultStatus)) && queryCount < MAX_QUERY_COUNT){
                        queryCount ++;
                        // Goes through ALI_PAY_QUERY rather than ALI_PAY_FLAG, so the stored
                        // status is reused and not parsed again.
                        mHandler.sendEmptyMessageDelayed(ALI_PAY_QUERY, 1000);
                    }else{
                        queryCount = 0;
                        showToast(getString(R.string.pay_fail));
                        dismissLoadingDialog();
                    }
                }
            }
        }else if("index.php?r=payment/weixin_prepay".equals(apiName)){
            // Stored as a string as well, for onSaveInstanceState.
            weChatJsonBody = results.get("body").getAsJsonObject();
            weChatOrderBody = weChatJsonBody.toString();
            weChatPay();
        }
    }

    /**
     * JavaScript is enabled, and the progress bar follows the load. Capture-scheme links are
     * routed to webCallBack and all other links load normally. After each page on the API host
     * finishes, the uid, token and location are passed to the page's postQuery function.
     */
    public void initWebView(){
        WebSettings webSettings = webView.getSettings();
        StatService.bindJSInterface(RechargeActivity.this, webView);

        webSettings.setJavaScriptEnabled(true);
        // This encoding is used for pages that declare no charset.
        webSettings.setDefaultTextEncodingName("gb2312");
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // At 100 the bar stays visible for 500 ms and is then hidden.
                if(newProgress == 100){
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }
            }
        });

        getDataFromWebViewInterface = new GetDataFromWebViewInterface();
        webView.addJavascriptInterface(getDataFromWebViewInterface, "");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.LOGD(TAG, "---web view start url"+url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                LogUtils.LOGD(TAG, "---web view override  url"+url+"scheme"+uri.getScheme());
                if(UiConstants.EXTRA_CAPTURE_WORD.equals(uri.getScheme())){
                    // webCallBack returns true for every such link, so the WebView never tries to
                    // load the capture URI itself.
                    return webCallBack(view, uri);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar keeps its previous title when the page has none.
                if (view != null && !TextUtils.isEmpty(view.getTitle())) toolbarTitle.setText(view.getTitle());
                // Credentials go only to pages whose scheme, host and port match Api.API_HOST.
                if (!isApiPage(url)) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", PrefUtils.getUserUid(RechargeActivity.this));
                map.put("token", PrefUtils.getUserToken(RechargeActivity.this));
                map.put("lat", PrefUtils.getPhoneLocationLat(RechargeActivity.this));
                map.put("lng", PrefUtils.getPhoneLocationLng(RechargeActivity.this));
                // Only the charge-success page also gets type and orderId. If paySuccessWay is
                // still null, the two keys are left out and the map is posted as on other pages.
                if(url.contains("index.php?r=payment/charge-success")){
                    if(PAY_SUCCESS_ALI.equals(paySuccessWay)){
                        map.put("type", "aliPay");
                        map.put("orderId", aliPayOrderId);
                    }else if(PAY_SUCCESS_WE_CHAT.equals(paySuccessWay)){
                        map.put("type", "weChat");
                        map.put("orderId", weChatPayOrderId);
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    LogUtils.LOGD(TAG, "---json");
                    // Gson writes the map as a JSON object literal, which becomes the argument of
                    // postQuery, so the page receives an object and not a string.
                    webView.loadUrl("javascript:postQuery("+json+")");
                }else {
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    LogUtils.LOGD(TAG, "---json");
                    webView.loadUrl("javascript:postQuery("+json+")");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded.
                handler.cancel();
            }
        });
    }

    /**
     * Scheme and host are compared ignoring case, and the ports must be equal. Uri.getPort()
     * returns -1 when no port is written, so a host written with an explicit default port (443
     * against -1) does not match. A null url, or an API_HOST without scheme or host, gives false.
     */
    static boolean isApiPage(String url) {
        if (url == null) return false;
        Uri page = Uri.parse(url);
        Uri api = Uri.parse(Api.API_HOST);
        return api.getScheme() != null && api.getScheme().equalsIgnoreCase(page.getScheme())
                && api.getHost() != null && api.getHost().equalsIgnoreCase(page.getHost())
                && api.getPort() == page.getPort();
    }

    /**
     * The query parameters come from the link itself: way and num for a recharge, str for a toast.
     */
    public boolean webCallBack(WebView webView, Uri uri){
        int code = uriMatcher.match(uri);
        LogUtils.LOGD(TAG, "---code"+code);
        switch (code){
            case 0: /* 充值 */
                // The dialog is shown before the checks, and each check dismisses it when it
                // fails.
                showLoadingDialog("支付中");
                String way = uri.getQueryParameter("way");
                String num = uri.getQueryParameter("num");
                if("zhifubao".equals(way)){
                    // Clearing the flag keeps an earlier WeChat attempt from being queried on
                    // resume.
                    isWeChatPay = false;
                    if(checkAliPayInstalled(this)){
                        getDepositOrder("index.php?r=payment/alipay_prepay", num);
                    }
                }else if("weixin".equals(way)){
                   if(checkWeiXin()){
                       getDepositOrder("index.php?r=payment/weixin_prepay", num);
                   }
                }
                break;
            case 1: /* 充值成功 */
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the whole task, so MainActivity is left as its
                // only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case 2: /* 我的钱包 */
                Intent toMyWalletIntent = new Intent(this, MyWalletActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                toMyWalletIntent.putExtras(bundle);
                toMyWalletIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(toMyWalletIntent);
                finish();
                break;
            case 3: /* 吐司 */
                showToast(uri.getQueryParameter("str"));
                break;
            case 4: /* 我的行程 */
                openActivity(MyJourneyActivity.class);
                break;
            case 5: /* 我的钱包 */
                openActivity(MyWalletActivity.class);
                break;
            case 6: /* 消息 */
                openActivity(MyMessageActivity.class);
                break;
            case 7: /* 关于 */
                openActivity(AboutActivity.class);
                break;
            case 9: /* 报修 */
                openActivity(ReportRepairActivity.class);
                break;
            case 10:
                Intent toMainIntent = new Intent(this, MainActivity.class);
                toMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(toMainIntent);
                finish();
                break;
            case 11:
                openActivity(FeedbackActivity.class);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 获取充值预支付订单
     */
    public void getDepositOrder(String apiName, String num){
        ApiService service = RetrofitHelper.getService(this);
        RxHelp rxHelp = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("title", "车费充值");
        params.put("detail", "车费充值");
        params.put("relate_type", "recharge");
        params.put("relate_id", PrefUtils.getUserUid(this));
        params.put("money", num);
        if("index.php?r=payment/alipay_prepay".equals(apiName)){
            rxHelp = new RxHelp(service.aliPayPrepay(params), "index.php?r=payment/alipay_prepay", this);
        }else if("index.php?r=payment/weixin_prepay".equals(apiName)){
            rxHelp = new RxHelp(service.weChatPrepay(params), "index.php?r=payment/weixin_prepay", this);
        }
        rxHelp.request();
    }

    /**
     * 检查支付宝是否安装
     */
    public boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles the alipays scheme; in that
        // case the user gets a toast and the loading dialog is dismissed.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if(componentName == null){
            showToast(getString(R.string.no_install_ali_please_other_way));
            dismissLoadingDialog();
            return false;
        }
        return true;
    }

    /**
     * 检查是否支持微信
     */
    public boolean checkWeiXin(){
        boolean isPaySupported = weiXinApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        if(!isPaySupported){
            showToast(getString(R.string.no_install_we_chat_please_other_way));
            dismissLoadingDialog();
            return false;
        }
        return true;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * is posted to mHandler as ALI_PAY_FLAG, which starts the server query on the main thread. The
     * order id is read first, so the query has it.
     */
    public void aliPay(){
        final String payInfo = aliJsonBody.get("url").getAsString();
        aliPayOrderId = aliJsonBody.get("order_id").getAsString();
        Log.e("test", "---test"+payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(RechargeActivity.this);
                String result = payTask.pay(payInfo, true);
                LogUtils.LOGD(TAG, "---result"+result);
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
     * Every PayReq field comes from the prepay body except packageValue, which the WeChat SDK
     * requires to be "Sign=WXPay", and extData. isWeChatPay is set before sendReq, so when the
     * user comes back, both onResume and the PayEvent can start the query.
     */
    public void weChatPay(){
        weChatPayOrderId = weChatJsonBody.get("order_id").getAsString();
        PayReq req = new PayReq();
        req.appId = weChatJsonBody.get("appid").getAsString();
        req.prepayId = weChatJsonBody.get("prepayid").getAsString();
        req.nonceStr = weChatJsonBody.get("noncestr").getAsString();
        req.timeStamp = weChatJsonBody.get("timestamp").getAsString();
        req.packageValue = "Sign=WXPay";
        req.sign = weChatJsonBody.get("sign").getAsString();
        req.partnerId = weChatJsonBody.get("partnerid").getAsString();
        req.extData = "app data";
        isWeChatPay = true;
        weiXinApi.sendReq(req);
    }

    /**
     * Reuses the loading dialog if it is already showing and only changes its message to the query
     * text.
     */
    public void payQuery(String apiName, String orderId){
        ApiService service = RetrofitHelper.getService(this);
        RxHelp rxHelp = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("order_id", orderId);
        if("index.php?r=payment/weixin_query".equals(apiName)){
            rxHelp = new RxHelp(service.weChatQuery(params), "index.php?r=payment/weixin_query", this);
        }else if("index.php?r=payment/alipay_query".equals(apiName)){
            rxHelp = new RxHelp(service.aliPayQuery(params), "index.php?r=payment/alipay_query", this);
        }
        loadingDialog.setMessage(getString(R.string.query));
        if(!loadingDialog.isShowing()) loadingDialog.show();
        rxHelp.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued retry messages so that no query fires after the activity is gone.
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
