/*
 * Hosts the payment web pages in a WebView and adjusts the native toolbar to whichever page is
 * loaded. The launch extras give the order id and pay status. requestData picks the pay-order or
 * pay-success page, and each page start records currentUrl and runs uiAdjustForUrl. Links with the
 * custom scheme are caught in shouldOverrideUrlLoading and routed through the UriMatcher built in
 * fillData to other screens, a toast or a share sheet. After a page finishes, user and location
 * data are pushed into it via JavaScript, and share text comes back through the getShareData
 * interface; back presses follow currentUrl rather than plain history.
 */
package com.zenmerix.bike.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.interfaces.GetDataFromWebViewInterface;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.ShareUtils;
import com.zenmerix.bike.ui.widgets.SharePopupWindow;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;

import java.util.HashMap;

public class PayOrderActivity extends BaseActivity {
    private static String TAG = LogUtils.makeLogTag(PayOrderActivity.class);
    public static String CLASS_NAME = PayOrderActivity.class.getSimpleName();
    private static String EXTRA_WEB_SHARE_TITLE = "web_share_title";
    private static String EXTRA_WEB_PARAMS = "web_params";
    private static String EXTRA_WEB_SHARE_CONTENT = "web_share_content";
    private static String EXTRA_CURRENT_URL = "current_url";
    private static String EXTRA_ORDER_ID = "order_id";
    private static String EXTRA_FRAME_ID = "frame_id";
    /**
     * Map passed in by actionViewUrl; initData reads the orderId, frameId and payStatue entries
     * from it.
     */
    private HashMap<String, Object> params;
    @BindView(R.id.web_view)
    WebView mWebView;
    private String shareTitle;
    private String currentUrl;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.linear_bg)
    LinearLayout linear_no_network;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String orderId;
    private String frameId;
    private GetDataFromWebViewInterface getDataFromWebViewInterface;
    private String shareData;
    private String shareImg;
    private String shareLinkUrl;
    /**
     * Compared with the string "true" in requestData; any other value, null included, loads the
     * pay-order page instead.
     */
    private String payStatue;
    @BindView(R.id.fl_contain)
    FrameLayout flContain;
    /**
     * Time of the last back press on the pay-order page. It starts at 0, so the first press always
     * falls outside the one-second window and only shows the toast.
     */
    private long lastBackClickTime = 0;
    private UriMatcher uriMatcher;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Host that a custom-scheme link must carry to match a route, as in
     * <scheme>://api/app_toast?str=...; links with any other host get NO_MATCH.
     */
    public static final String AUTHORITY = "api";

    /**
     * Serializes params into the extras. initData casts the orderId, frameId and payStatue values
     * to String, so each must be a String or absent, or the cast throws.
     */
    public static void actionViewUrl(Context context, HashMap<String, Object> params) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_WEB_PARAMS, params);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        // initData runs first, so after recreation the saved currentUrl, orderId and frameId
        // overwrite the values taken from the intent.
        initData();
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString(EXTRA_CURRENT_URL);
            orderId = savedInstanceState.getString(EXTRA_ORDER_ID);
            frameId = savedInstanceState.getString(EXTRA_FRAME_ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the three values restore reads back. payStatue is not saved and is taken from
        // the intent extras again.
        outState.putString(EXTRA_CURRENT_URL, currentUrl);
        outState.putString(EXTRA_ORDER_ID, orderId);
        outState.putString(EXTRA_FRAME_ID, frameId);
    }

    @Override
    public void initTop() {

    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareTitle = bundle.getString(EXTRA_WEB_SHARE_TITLE);
            params = (HashMap<String, Object>) bundle.getSerializable(EXTRA_WEB_PARAMS);
            orderId = (String) params.get("orderId");
            frameId = (String) params.get("frameId");
            payStatue = (String) params.get("payStatue");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_order);
        ButterKnife.bind(this);
        // initWebView uses views bound by the line above, so the bind has to come first.
        initWebView();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow uses the same URL-based back logic as the system back key.
                backUiAdjust();
            }
        });
        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpReportRepair();
            }
        });
    }

    @Override
    public void fillData() {
        toolbarMenu.setText(getString(R.string.bike_repair));
        ivMore.setImageResource(R.mipmap.share);
        // webCallBack switches on these codes, so each route added here needs a matching case
        // there.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "share_trip", 1);
        uriMatcher.addURI(AUTHORITY, "app_toast", 2);
        uriMatcher.addURI(AUTHORITY, "go_charge", 3);
        uriMatcher.addURI(AUTHORITY, "app_myjourney", 4);
        uriMatcher.addURI(AUTHORITY, "app_mywallet", 5);
        uriMatcher.addURI(AUTHORITY, "app_news", 6);
        uriMatcher.addURI(AUTHORITY, "app_deer", 7);
        uriMatcher.addURI(AUTHORITY, "app_charge", 8);
        uriMatcher.addURI(AUTHORITY, "app_repair", 9);
        uriMatcher.addURI(AUTHORITY, "app_homepage", 10);
        uriMatcher.addURI(AUTHORITY, "app_idea", 11);
    }

    @Override
    public void requestData() {
        // Without a connection the no-network panel takes the WebView's place; clicking that panel
        // checks again and calls this method once more.
        if (!NetworkUtils.isAvailable(this)) {
            linear_no_network.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            return;
        }
        if ("true".equals(payStatue)) {
            mWebView.loadUrl(Api.API_HOST + "index.php?r=payment/pay-success");
        } else {
            mWebView.loadUrl(Api.API_HOST + "index.php?r=payment/pay-order");
            // The back arrow is removed on the pay-order page, so the only way to leave it is the
            // double press handled in backUiAdjust.
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void returnData(ServerResponseBean responseBean) {

    }

    private void backUiAdjust() {
        LogUtils.LOGD(TAG, "--- onclick current url" + currentUrl);
        // Decides by currentUrl, which onPageStarted sets. While currentUrl is still empty, a
        // press does nothing.
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("r=payment/pay-success")) {
                MainActivity.actionStartCleanAll(this, CLASS_NAME);
            } else if (currentUrl.contains("r=payment/pay-order")) {
                long nowTime = System.currentTimeMillis();
                // Example: a first press at 5000 ms stores 5000 and shows the toast. A second
                // press at 5600 ms gives 600 < 1000 and closes the app, while one at 6200 ms only
                // starts a new window.
                if (nowTime - lastBackClickTime < 1000) {
                    closeApp();
                } else {
                    lastBackClickTime = nowTime;
                    showToast("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5c0f\u9e7f\u5355\u8f66");
                }
            } else {
                // On any other page, back walks the WebView history. With no history left, the
                // press is ignored and the screen stays open.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 调用 bindJSInterface方法，开启百度移动统计对webview的监测
        StatService.bindJSInterface(this, mWebView);
        // 支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("gb2312");
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //设置页面加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides after 500 ms. Values from 1 to 99 show it, and 0 leaves it
                // as it is.
                if (newProgress == 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                } else if (0 < newProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The same instance is registered with the page and read by the share click handler, so
        // values reported by the page's JavaScript reach native code through it.
        getDataFromWebViewInterface = new GetDataFromWebViewInterface();
        //注册一个对象，供js调用
        mWebView.addJavascriptInterface(getDataFromWebViewInterface, "getShareData");
        mWebView.setWebViewClient(new WebViewClient() {
            private SharePopupWindow mSharePopupWindow;

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.LOGD(TAG, "---web view start url" + url);
                // currentUrl changes when a load begins, so the toolbar and back handling switch
                // before the page content arrives.
                currentUrl = url;
                uiAdjustForUrl();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.LOGD(TAG, "---web view override  url" + url);
                // 拦截自定义URL
                Uri uri = Uri.parse(url);
                // Custom-scheme links are always consumed, because webCallBack returns true even
                // when no route matches. Any other link loads in the WebView as usual.
                if (UiConstants.EXTRA_CAPTURE_WORD.equals(uri.getScheme())) {
                    return webCallBack(view, uri);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                if (view != null) {
                    // The toolbar title is replaced only by a non-empty page title; otherwise the
                    // previous title stays.
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        toolbarTitle.setText(view.getTitle());
                    }
                }
                // Runs on every finished page of the API host, passing uid, token, orderId and
                // location to the page's postQuery function.
                if (RechargeActivity.isApiPage(url)) {
                    transmitDateToServer();
                }
                final Uri uri = Uri.parse(url);
                if (url.contains("order/share")) {
                    ivMore.setVisibility(View.VISIBLE);
                }
                final String str = uri.getQueryParameter("share");
                if (view != null) {
                    final String title = view.getTitle();
                    // A share query parameter or a pay-success URL triggers two JavaScript calls.
                    // They read the Description and Image meta tags into
                    // getDataFromWebViewInterface for the click handler below.
                    if (str != null || currentUrl.contains("pay-success")) {
                        // On the pay-success page uiAdjustForUrl has hidden the share button, and
                        // it stays hidden there even with a share parameter.
                        if (str != null && !currentUrl.contains("pay-success")) {
                            ivMore.setVisibility(View.VISIBLE);
                        }
                        view.loadUrl("javascript:window.getShareData.onGetShareData(document.querySelector('meta[name=\"Description\"]').getAttribute('content'));");
                        view.loadUrl("javascript:window.getShareData.onGetShareImg(document.querySelector('meta[name=\"Image\"]').getAttribute('content'));");
                    }
                    // Every finished page replaces this listener, so a click shares the title and
                    // url of the latest page.
                    ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareTitle = title;
                            shareData = getDataFromWebViewInterface.getShareData();
                            shareImg = getDataFromWebViewInterface.getShareImg();
                            LogUtils.LOGD(TAG, "---shareData" + shareData + "---shareTitle" + shareTitle + "---shareImg" + shareImg);
                            // An empty page title or description falls back to a fixed text.
                            if (TextUtils.isEmpty(shareTitle)) {
                                shareTitle = "\u521a\u9a91\u4e86\u5c0f\u9e7f\u5355\u8f66\uff0c\u53c8\u5feb\u53c8\u7701\u529b\uff0c\u4e0d\u9519!";
                            }
                            if (TextUtils.isEmpty(shareData)) {
                                shareData = "\u7535\u52a8\u8f66\u51fa\u884c\u7701\u65f6\u7701\u529b\uff0c\u518d\u4e5f\u4e0d\u6015\u5835\u8f66\u4e86\u3002\u5230\u76ee\u7684\u5730\u9501\u8f66\u5c31\u8d70\uff0c\u4e0d\u6015\u4e22\u5931\u4e0d\u7528\u4fdd\u517b\u3002";
                            }
                            // This is the only assignment of shareLinkUrl, so the first link built
                            // is reused by later clicks. Example:
                            // ...r=order/share&orderId=7&device=app becomes
                            // ...r=order/share&orderId=7.
                            if (TextUtils.isEmpty(shareLinkUrl)) {
                                shareLinkUrl = url.replace("&device=app", "");
                            }
                            ShareUtils.share(PayOrderActivity.this, flContain, shareTitle, shareData, shareLinkUrl, shareImg);
                        }
                    });
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load rather than proceeding with it.
                handler.cancel();
            }
        });
        linear_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isAvailable(PayOrderActivity.this)) {
                    linear_no_network.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    requestData();
                } else
                    showToast(getString(R.string.connect_failed_please_check));
            }
        });
    }

    private void transmitDateToServer() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", PrefUtils.getUserUid(this));
        hashMap.put("token", PrefUtils.getUserToken(this));
        hashMap.put("orderId", orderId);
        hashMap.put("lat", PrefUtils.getPhoneLocationLat(this));
        hashMap.put("lng", PrefUtils.getPhoneLocationLng(this));
        Gson gson = new Gson();
        // Gson turns the map into an object literal such as {"uid":...,"orderId":...,"lat":...},
        // with key order not fixed because HashMap keeps none. The literal is spliced directly
        // into the call as its argument.
        String json = gson.toJson(hashMap);
        mWebView.loadUrl("javascript:postQuery(" + json + ")");
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the system back key cannot finish this screen by itself; every
        // press goes through backUiAdjust.
        backUiAdjust();
    }

    public boolean webCallBack(WebView view, Uri uri) {
        // A URI that is not registered in fillData matches NO_MATCH (-1) and hits no case, yet
        // true is still returned.
        switch (uriMatcher.match(uri)) {
            case 1: // 分享
                String shareImageUrl = uri.getQueryParameter("image");
                String shareDesc = uri.getQueryParameter("desc");
                String shareTitle = uri.getQueryParameter("title");
                View currentView = findViewById(android.R.id.content);
                // The shared link is built from this screen's orderId, not from the link's query.
                String shareUrl = Api.API_HOST + "index.php?r=order/share&orderId=" + orderId;
                ShareUtils.share(this, currentView, shareTitle, shareDesc, shareUrl, shareImageUrl);
                break;
            case 8: // 进入充值界面
                Bundle bundle = new Bundle();
                // Case 3 opens the same screen but tags the caller with CLASS_NAME, whereas this
                // case passes TAG.
                bundle.putString(UiConstants.EXTRA_INTENT_FROM, TAG);
                openActivity(RechargeActivity.class, bundle);
                break;
            case 9: // 报修界面
                openActivity(ReportRepairActivity.class);
                break;
            case 10:    // 跳转到首页
                Intent intent = new Intent(this, MainActivity.class);
                // 将FLAG_ACTIVITY_SINGLE_TOP和FLAG_ACTIVITY_CLEAR_TOP两个FLAG一起使用，就可以找到栈中是否有对应
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case 2:     // 显示提示信息
                String str = uri.getQueryParameter("str");
                showToast(str);
                break;
            case 3:        // 进入充值界面
                Bundle args = new Bundle();
                args.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                openActivity(RechargeActivity.class, args);
                break;
            case 4:         // 进入行程界面
                openActivity(MyJourneyActivity.class);
                break;
            case 5:         // 进入钱包界面
                openActivity(MyWalletActivity.class);
                break;
            case 6:         // 点击进入消息界面
                openActivity(MyMessageActivity.class);
                break;
            case 7:         // 点击进入关于小鹿界面
                openActivity(AboutActivity.class);
                break;
            case 11:         // 进入意见反馈界面
                openActivity(FeedbackActivity.class);
                break;
        }
        return true;
    }

    public void uiAdjustForUrl() {
        LogUtils.LOGD(TAG, "---current url" + currentUrl);
        // The checks run in this order and match substrings, so a URL containing both order/share
        // and pay-success takes the first branch. The final branch leaves the navigation icon as
        // it was.
        if (currentUrl.contains("r=user/coupon-list")
                || currentUrl.contains("r=order/share")) {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
            toolbarMenu.setVisibility(View.GONE);
        } else if (currentUrl.contains("r=payment/pay-order")) {
            toolbar.setNavigationIcon(null);
            toolbarMenu.setVisibility(View.GONE);
        } else if (currentUrl.contains("r=payment/pay-success")) {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
            toolbarMenu.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
        } else {
            toolbarMenu.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
        }
    }

    private void jumpReportRepair() {
        StatService.onEvent(this, "pay_result_report_repair", "eventLabel");
        Bundle args = new Bundle();
        // The frameId is read from stored preferences, not from the frameId field that is saved
        // with the activity state.
        args.putString("frameId", PrefUtils.getFrameIdInOrder(this));
        args.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
        openActivity(ReportRepairActivity.class, args);
    }
}
