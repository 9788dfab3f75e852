/*
 * Hosts a WebView screen that loads either a relative path on the API host or a full web address,
 * and lets the page drive the app through links with a captured scheme. Callers start it through
 * the static launchers, which put the url, title, type and params into the intent. initData reads
 * them into fields that initTop, initWebView and requestData then use. After each page finishes,
 * the page is sent the user's session, order and location as JSON, and share text and image are
 * read back through a JavaScript bridge. Share buttons and page links end in ShareUtils or the
 * share library, whose results come back through the PlatformActionListener callbacks.
 */
package com.zenmerix.bike.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.interfaces.GetDataFromWebViewInterface;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.ShareUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements PlatformActionListener {
    private static String TAG = LogUtils.makeLogTag(WebViewActivity.class);
    public static final String CLASS_NAME = WebViewActivity.class.getSimpleName();
    /**
     * Host part the UriMatcher expects in captured links, so a link whose host is api and whose
     * path is, for example, app_toast matches code 2.
     */
    public static final String AUTHORITY = "api";
    /**
     * Intent type for notices that carry a shareData JSON in params; initData parses it and
     * initTop shows the share icon only when its isShare value is "1".
     */
    public static String INTENT_TYPE_PLACARD = "intent_type_placard";
    public static String INTENT_TYPE_NOTICE = "intent_type_notice";
    public static String INTENT_TYPE_PAY = "intent_type_pay";
    public static String INTENT_TYPE_SERVICE = "intent_type_service";//客服反馈历史
    static String EXTRA_WEB_TYPE = "web_type";
    private static String EXTRA_WEB_URL = "web_url";
    private static String EXTRA_WEB_TITLE = "web_title";
    private static String EXTRA_WEB_SHARE_TITLE = "web_share_title";
    private static String EXTRA_WEB_PARAMS = "web_params";
    private static String EXTRA_WEB_SHARE_CONTENT = "web_share_content";
    private static final int ERR_INTERNET_DISCONNECTED_CODE = -2; //错误代号，具体可查看错误文档
    private static final int ERROR_UNSUPPORTED_SCHEME = -10;   //不能识别的uri,比如tel ftp mailto等

    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Chosen in initData from webUrl: the inner kind makes requestData prefix Api.API_HOST, the
     * outer kind loads webUrl as given.
     */
    private int webType = UiConstants.EXTRA_WEB_INNER_URL; //web处理方式
    private String webUrl; //web用于访问的网址
    private String webTitle;  //web用于显示的标题
    private String shareTitle; //标题
    private String shareData; //分享真实数据
    private String shareImg; //分享图片
    private String shareContent;  //分享副标题
    private String shareLinkUrl;  //分享链接
    private String intentType;  //跳转类型 ，用于判断是否是公告等 不用于跳转
    private String orderId;  //订单Id 用于JS交互
    private String isShare; //是否分享
    /**
     * Only read for placard (needs the "shareData" key) and pay (reads "orderId") intent types.
     */
    private HashMap<String, Object> params; //页面跳转参数
    /**
     * Bridge object exposed to page scripts as window.getShareData; pages push the meta
     * description and image into it, and the share click reads them back.
     */
    private GetDataFromWebViewInterface getDataFromWebViewInterface; //获取分享数据接口
    /**
     * Built in fillData and used by webCallBack to turn a captured link path into a case code from
     * 1 to 12; unknown paths give NO_MATCH.
     */
    private UriMatcher uriMatcher; //uri匹配器
    private double latitude,longitude;//当前位置纬度,经度



    /**
     * Convenience launcher with an empty type and no params, so initData takes neither the placard
     * nor the pay branch.
     */
    public static void actionViewUrl(Context context, String url, String title) {
        actionViewUrl(context, url, title, "", null);
    }

    public static void actionViewUrl(Context context, String url, String title, String type) {
        actionViewUrl(context, url, title, type, null);
    }

    public static void actionViewUrl(Context context, String url, String title, HashMap<String, Object> params) {
        actionViewUrl(context, url, title, "", params);
    }

    /**
     * Every launcher ends here. Params go in as a Serializable, and a placard type needs params
     * holding a "shareData" JSON string, or initData fails.
     */
    public static void actionViewUrl(Context context, String url, String title, String type, HashMap<String, Object> params) {
        final Intent starter = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WEB_URL, url);
        bundle.putString(EXTRA_WEB_TITLE, title);
        bundle.putSerializable(EXTRA_WEB_PARAMS, params);
        bundle.putString(UiConstants.EXTRA_INTENT_TYPE, type);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * Launches with only url and title, so no type or params are set.
     */
    public static void actionSpecialViewUrl(Context context, String url, String title) {
        final Intent starter = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WEB_URL, url);
        bundle.putString(EXTRA_WEB_TITLE, title);
        // If an instance of this screen is already in the task, the activities above it are
        // cleared and that instance is brought back instead of stacking a new one.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        super.initData();
        // Without extras every field stays null, and webType keeps its inner default.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            webUrl = extras.getString(EXTRA_WEB_URL);
            webTitle = extras.getString(EXTRA_WEB_TITLE);
            shareContent = extras.getString(EXTRA_WEB_SHARE_CONTENT);
            shareTitle = extras.getString(EXTRA_WEB_SHARE_TITLE);
            intentType = extras.getString(UiConstants.EXTRA_INTENT_TYPE);
            // Null when the launcher passed no params; the two branches below dereference it, so
            // those types need params.
            params = (HashMap<String, Object>) extras.getSerializable(EXTRA_WEB_PARAMS);
            if (INTENT_TYPE_PLACARD.equals(intentType)) {
                // The JSON needs an isShare member; when it is "1", linkUrl, title and desc must
                // also be present, or getAsString fails on a missing member.
                shareData = (String) params.get("shareData");
                JsonObject json = new JsonParser().parse(shareData).getAsJsonObject();
                isShare = json.get("isShare").getAsString();
                if ("1".equals(isShare)) {
                    shareLinkUrl = json.get("linkUrl").getAsString();
                    shareTitle = json.get("title").getAsString();
                    shareContent = json.get("desc").getAsString();
                }
                LogUtils.LOGD(TAG, "---share url" + shareLinkUrl + "--- title" + shareTitle + "---content" + shareContent);
            } else if (INTENT_TYPE_PAY.equals(intentType)) {
                orderId = (String) params.get("orderId");
            }
            if (!TextUtils.isEmpty(webUrl)) {
                if (webUrl.contains("http://") || webUrl.contains("https://")) {
                    webType = UiConstants.EXTRA_WEN_OUT_URL;
                } else {
                    webType = UiConstants.EXTRA_WEB_INNER_URL;
                }
            }
        }
    }

    /**
     * The page and its share data come back from the intent, which a recreated screen still has.
     */
    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        initData();
    }

    @Override
    public void initTop() {
        super.initTop();
        // Title, back arrow and menu are filled from the fields initData has set, so they must be
        // set before this runs.
        setInitTop(false);
        if (!TextUtils.isEmpty(webTitle)) {
            toolbarTitle.setText(webTitle);
        }
        if (null != toolbar) {
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
            // The toolbar arrow and the hardware back key in onKeyDown act alike: step back in web
            // history first, and close the screen only when there is none.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
        // Only placard pages decide the share icon here; for others it stays as the layout has it
        // until onPageFinished shows it.
        if (INTENT_TYPE_PLACARD.equals(intentType)) {
            if ("1".equals(isShare)) {
                ivMore.setVisibility(View.VISIBLE);
            } else {
                ivMore.setVisibility(View.GONE);
            }
        }
        // Service pages get a history menu that opens the feedback list when the user is logged
        // in, and sends them to login otherwise.
        if (INTENT_TYPE_SERVICE.equals(intentType)) {
            toolbarMenu.setVisibility(View.VISIBLE);
            toolbarMenu.setText(getString(R.string.history_feedback));
            toolbarMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefUtils.getLoginStatus(WebViewActivity.this)) {
                        openActivity(FeedbackListActivity.class);
                    } else {
                        showToast(getString(R.string.please_advance_login));
                        LoginActivity.loginPage(WebViewActivity.this);
                    }
                }
            });
        } else {
            toolbarMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        initWebView();
    }

    /**
     * Registers the twelve link paths webCallBack switches on; the codes here and the case labels
     * there must stay in step.
     */
    @Override
    public void fillData() {
        ivMore.setImageResource(R.mipmap.share);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "share_trip", 1);
        uriMatcher.addURI(AUTHORITY, "app_toast", 2);
        uriMatcher.addURI(AUTHORITY, "share_activity", 3);
        uriMatcher.addURI(AUTHORITY, "app_myjourney", 4);
        uriMatcher.addURI(AUTHORITY, "app_mywallet", 5);
        uriMatcher.addURI(AUTHORITY, "app_news", 6);
        uriMatcher.addURI(AUTHORITY, "app_deer", 7);
        uriMatcher.addURI(AUTHORITY, "app_charge", 8);
        uriMatcher.addURI(AUTHORITY, "app_repair", 9);
        uriMatcher.addURI(AUTHORITY, "app_homepage", 10);
        uriMatcher.addURI(AUTHORITY, "app_idea", 11);
        uriMatcher.addURI(AUTHORITY, "app_service", 12);
    }

    @OnClick(R.id.tv_cancel)
    public void OnClick(View view) {
    }

    @Override
    public void requestData() {
        if (!TextUtils.isEmpty(webUrl)) {
            // Inner paths are relative: with a webUrl of "index.php?r=public/com-problem" the
            // request goes to Api.API_HOST followed by that path.
            if (UiConstants.EXTRA_WEB_INNER_URL == webType) {
                mWebView.loadUrl(Api.API_HOST + webUrl);
            } else {
                mWebView.loadUrl(webUrl);
            }
        }
    }

    /**
     * Reads webUrl, so initData must already have set it to a non-null value before initView runs.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Binds the statistics library's JavaScript interface to this WebView, letting pages
        // report events through it.
        StatService.bindJSInterface(this, mWebView);
        settings.setJavaScriptEnabled(true);
        // Used only when a page gives no charset of its own.
        settings.setDefaultTextEncodingName("gb2312");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // These two pages are drawn with software layers rather than the hardware layer.
        if (webUrl.contains("index.php?r=order/share") || webUrl.contains("index.php?r=public/com-problem")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Once loading reaches 100 the bar is hidden after half a second, which leaves the
                // full bar on screen briefly.
                if (newProgress == 100) {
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
        // Pages reach the bridge as window.getShareData; onPageFinished injects the scripts that
        // call it.
        mWebView.addJavascriptInterface(getDataFromWebViewInterface, "getShareData");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.LOGD(TAG, "---web view start url" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.LOGD(TAG, "---web view override  url" + url);
                Uri uri = Uri.parse(url);
                // Links with the captured scheme never load: webCallBack handles them and returns
                // true. Any other link goes to the default handling.
                if (UiConstants.EXTRA_CAPTURE_WORD.equals(uri.getScheme())) {
                    return webCallBack(view, uri);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            public void onPageFinished(WebView view, String url) {
                LogUtils.LOGD(TAG, "--- onPageFinished" + url);
                super.onPageFinished(view, url);
                // The page title replaces the toolbar title only if it is non-empty, is not the
                // not-found title, is not a bare URL, and the url is not an order share page.
                if (null != view && !TextUtils.isEmpty(view.getTitle()) && !view.getTitle().contains("找不到网页") && !view.getTitle().contains("http://") && !view.getTitle().contains("https://") && !url.contains("order/share")) {
                    toolbarTitle.setText(view.getTitle());
                }
                // A new map for each finished page, separate from the launch params field of the
                // same name.
                HashMap<String, Object> params = new HashMap<>();
                // Session uid and token are added only when the page host equals the API host,
                // ignoring case; pages on other hosts still get orderId and location.
                if (isApiHost(url)) {
                    params.put("uid", PrefUtils.getUserUid(WebViewActivity.this));
                    params.put("token", PrefUtils.getUserToken(WebViewActivity.this));
                }
                params.put("orderId", orderId);
                params.put("lat", PrefUtils.getPhoneLocationLat(WebViewActivity.this));
                params.put("lng", PrefUtils.getPhoneLocationLng(WebViewActivity.this));
                Gson gson = new Gson();
                String json = gson.toJson(params);
                // With a network, the page's postQuery function gets the map as a JSON object
                // literal, for example postQuery({"orderId":null,"lat":...}); Gson leaves out null
                // values by default.
                if (NetworkUtils.isAvailable(WebViewActivity.this)) {
                    mWebView.loadUrl("javascript:postQuery(" + json + ")");
                } else if (null!=llBg){
                    llBg.setVisibility(View.VISIBLE);
                    tvBg.setText(getString(R.string.no_network));
                    ivBg.setImageResource(R.mipmap.no_network);
                }
                Uri uri = Uri.parse(url);
                if (url.contains("order/share")) {
                    ivMore.setVisibility(View.VISIBLE);
                }
                // The menu is shown on every finished page except problem-detail pages, including
                // pages whose type hid it in initTop.
                if (url.contains("public/problem-detail")) {
                    toolbarMenu.setVisibility(View.GONE);
                } else {
                    toolbarMenu.setVisibility(View.VISIBLE);
                }
                // A share query parameter with any value, even an empty one, turns on the share
                // icon and the meta-tag scripts.
                String share = uri.getQueryParameter("share");
                if (null != view) {
                    final String title = view.getTitle();
                    if (share != null) {
                        ivMore.setVisibility(View.VISIBLE);
                        // Each script reads one meta tag, Description or Image, and hands its
                        // content to the bridge; the share click reads the stored values later.
                        view.loadUrl("javascript:window.getShareData.onGetShareData(document.querySelector('meta[name=\"Description\"]').getAttribute('content'));");
                        view.loadUrl("javascript:window.getShareData.onGetShareImg(document.querySelector('meta[name=\"Image\"]').getAttribute('content'));");
                    }
                    // The listener is set again on every finished page, so it always captures the
                    // latest url and page title.
                    ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Placard and notice pages share the title and content from initData
                            // with the loaded url. All other pages build the share from the bridge
                            // data and the page title.
                            if (INTENT_TYPE_PLACARD.equals(intentType) || INTENT_TYPE_NOTICE.equals(intentType)) {
                                ShareUtils.share(WebViewActivity.this, findViewById(android.R.id.content), shareTitle, shareContent, url);
                            } else {
                                LogUtils.LOGD(TAG, "---share title" + title + "---share img" + shareImg + "---share date" + shareData);
                                // Bridge values come from the latest meta-tag scripts; if none ran
                                // or they found nothing, the defaults below fill the gaps.
                                shareContent = getDataFromWebViewInterface.getShareData();
                                shareImg = getDataFromWebViewInterface.getShareImg();
                                shareTitle = title;
                                if (TextUtils.isEmpty(shareTitle)) {
                                    shareTitle = "刚骑了小鹿单车，又快又省力，不错!";
                                }
                                if (TextUtils.isEmpty(shareContent)) {
                                    shareContent = "电动车出行省时省力，再也不怕堵车了。到目的地锁车就走，不怕丢失不用保养。";
                                }
                                if (TextUtils.isEmpty(shareImg)) {
                                    shareImg = "http://share.example/images/logo.png";
                                }
                                // Only set when still empty; for ".../detail?id=5&device=app" the
                                // link becomes ".../detail?id=5".
                                if (TextUtils.isEmpty(shareLinkUrl)) {
                                    shareLinkUrl = url.replace("&device=app", "");
                                }
                                if (TextUtils.isEmpty(shareImg)) {
                                    ShareUtils.share(WebViewActivity.this, findViewById(android.R.id.content), shareTitle, shareContent, shareLinkUrl);
                                } else {
                                    ShareUtils.share(WebViewActivity.this, findViewById(android.R.id.content), shareTitle, shareContent, shareLinkUrl, shareImg);
                                }
                            }
                        }
                    });
                }
            }

            // Cancelling means a page with a failing certificate is never shown, and the user is
            // not asked.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时不继续加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A disconnect error shows the empty state only if the network is really gone at
                // that moment.
                if (ERR_INTERNET_DISCONNECTED_CODE == errorCode) {
                    if (!NetworkUtils.isAvailable(WebViewActivity.this) && null!=llBg) {
                        llBg.setVisibility(View.VISIBLE);
                        tvBg.setText(getString(R.string.no_network));
                        ivBg.setImageResource(R.mipmap.no_network);
                    }
                }else if (ERROR_UNSUPPORTED_SCHEME == errorCode){
                    if (null!=llBg){
                        llBg.setVisibility(View.VISIBLE);
                        tvBg.setText(getString(R.string.error_web));
                        ivBg.setImageResource(R.mipmap.no_network);
                    }
                }
                LogUtils.LOGD(TAG, "---error code" + errorCode + "---description" + description + "---failing url" + failingUrl);
            }
        });
    }

    /**
     * Compares hosts only, so scheme, port and path don't matter. Null or empty urls, and urls
     * that have no host, give false.
     */
    private static boolean isApiHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(Api.API_HOST).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    /**
     * Returns true for every code, default included, so a captured-scheme link never loads in the
     * WebView, even when nothing matches it.
     */
    public boolean webCallBack(final WebView view, Uri uri) {
        int code = uriMatcher.match(uri);
        LogUtils.LOGD(TAG, "----code:" + code);
        switch (code) {
            // share_trip is matched but does nothing.
            case 1:
                break;
            case 2://Toast参数
                showToast(uri.getQueryParameter("str"));
                break;
            //分享
            case 3:
                String type = uri.getQueryParameter("type");//分享类型
                String title = uri.getQueryParameter("title");//分享标题
                String imgPath = uri.getQueryParameter("image");//分享图片路径
                String content = uri.getQueryParameter("desc");//分享内容
                String url = uri.getQueryParameter("url");//分享链接
                // A missing type becomes "", as does any value not listed here, and then nothing
                // is shared.
                switch (type == null ? "" : type) {
                    case "weixin":
                        share(Wechat.NAME, title, imgPath, content, url);
                        break;
                    case "pengyouquan":
                        share(WechatMoments.NAME, title, imgPath, content, url);
                        break;
                    case "qq":
                        share(QQ.NAME, title, imgPath, content, url);
                        break;
                    case "qqkongjian":
                        share(QZone.NAME, title, imgPath, content, url);
                        break;
                    case "weibo":
                        share(SinaWeibo.NAME, title, imgPath, content, url);
                        break;
                }
                break;
            // Cases 4, 5, 6, 8, 9 and 11 first check login; without it they show a toast and open
            // the login page in place of the target screen.
            case 4://跳转我的行程
                if (PrefUtils.getLoginStatus(this)) {
                    openActivity(MyJourneyActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            case 5://跳转我的钱包
                if (PrefUtils.getLoginStatus(this)) {
                    openActivity(MyWalletActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            case 6://跳转消息
                if (PrefUtils.getLoginStatus(this)) {
                    openActivity(MyMessageActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            case 7://跳转关于
                openActivity(AboutActivity.class);
                break;
            case 8://跳转充值
                if (PrefUtils.getLoginStatus(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_FROM, TAG);
                    openActivity(RechargeActivity.class, bundle);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            case 9://跳转报修
                if (PrefUtils.getLoginStatus(this)) {
                    StatService.onEvent(this, "main_report_repair", "eventLabel");
                    Bundle extras = new Bundle();
                    extras.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(ReportRepairActivity.class, extras);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            // The flags bring back the MainActivity already in the task and clear what sits above
            // it; this screen then closes itself.
            case 10://跳转主页
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case 11://反馈
                if (PrefUtils.getLoginStatus(this)) {
                    openActivity(FeedbackActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(this);
                }
                break;
            case 12://联系客服
                showCallServiceDialog();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * The dialog's call button opens the dialer with the number filled in, so nothing is placed
     * until the user confirms there.
     */
    public void showCallServiceDialog() {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
        builder.setMessage("4000123456");
        builder.setPositiveButton(getString(R.string.call_phone), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000123456"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * webView加载使用post
     *
     * @param url
     * @param params
     */
    public void postUrl(String url, HashMap<String, String> params) {
        // Joins the entries in HashMap order with no URL encoding, so {a=1, b=2} can post
        // "a=1&b=2" or "b=2&a=1"; an empty map posts an empty body to Api.API_HOST plus url.
        StringBuffer stringBuffer = new StringBuffer();
        Iterator it = params.entrySet().iterator();
        int i = 1;
        int size = params.size();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            if (i == 1) {
                stringBuffer.append(entry.getKey() + "=" + entry.getValue());
            } else if (i >= 1) {
                stringBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
            }
            i++;
        }
        String postData = stringBuffer.toString();
        //进行post请求
        mWebView.postUrl(Api.API_HOST + url, postData.getBytes());
    }

    @Override
    public void returnData(ServerResponseBean bean) {

    }

    // 分享
    private void share(String type, String title, String imgPath, String content, String url) {
        //title：分享标题  text: 分享详情  imageUrl：分享图片的URL地址
        if (!TextUtils.isEmpty(type) && imgPath != null) {
            LogUtils.LOGD(TAG, "----分享数据：" + title + "图片路径：" + imgPath + "内容:" + content + "url:" + url);
            // Reached only with a non-empty platform name and a non-null image path; otherwise the
            // user gets a failure toast and nothing is sent.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setUrl(url);
            sp.setText(content);
            // Only the two WeChat targets are sent as a web page share; the other platforms keep
            // the default share type.
            if (Wechat.NAME.equals(type) || WechatMoments.NAME.equals(type)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
            }
            sp.setImageUrl(imgPath);
            // 分享
            Platform platform = ShareSDK.getPlatform(type);
            // This activity is the listener, so the outcome comes back through onComplete, onError
            // or onCancel as a toast.
            platform.setPlatformActionListener(this);
            platform.share(sp);
        } else {
            showToast("分享失败");
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToast(getString(R.string.share_success));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast(getString(R.string.share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast(getString(R.string.share_cancel));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back in either branch stops the base class from also handling the
        // key; every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return false;
    }


    /**
     * The WebView is emptied and cleared, taken off its parent and destroyed before the base class
     * tears down the screen.
     */
    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // Loads a blank page first so the current page stops before destruction.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // mWebView is null after this, which the null check above depends on if this is
            // reached again.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
