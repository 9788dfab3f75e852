/*
 * Holds the server's relative route paths, form-field names, response keys and status values, plus
 * two base hosts and one native accessor. ApiService puts the route constants into its @POST
 * annotations and the field names into its @Field annotations. RetrofitHelper resolves those
 * routes against API_HOST, unless the caller passes another base such as API_BAIDU_HOST.
 * Initializing the class loads a native library, which getAccessKey needs before it can be called.
 */
package com.zenmerix.bike.network;

import android.content.Context;

/**
 * network 取地址
 */
public class Api {

    /**
     * Not final, so it is read at run time each time getRetrofit builds a client, and a
     * reassignment applies to services created afterwards. Reading it also triggers class
     * initialization and therefore the library load below. Retrofit rejects a base URL whose path
     * does not end in "/", so any replacement value must keep the trailing slash.
     */
    public static String API_HOST = "https://api.bikeshare.example/";

    /**
     * Base host for the track upload route API_BAI_DU_ADD_POINTS; a service that calls uploadTrace
     * must be created with this host via RetrofitHelper.getService(context, Api.API_BAIDU_HOST).
     * The default host would send that route to the wrong server.
     */
    public static String API_BAIDU_HOST = "https://yingyan.baidu.com/api/v3/";
    /**
     * 用户接口
     */
    // 用户登录
    public static final String API_USER_LOGIN = "index.php?r=user/login";
    // 验证码
    public static final String API_USER_GET_VCODE = "index.php?r=user/vcode-yx";
    // 绑定device
    public static final String API_BIND_DEVICE = "index.php?r=user/bind-device-id";
    // 获取用户信息
    public static final String API_USER_MY = "index.php?r=user/my";
    // 去认证个人信息
    public static final String API_USER_AUTHENTICATION = "index.php?r=user/authentication";
    // 用户退出
    public static final String API_USER_TOKEN = "index.php?r=user/token";
    /**
     * Routes without a leading slash are appended to the base URL's path by Retrofit, so they
     * inherit whatever path prefix the chosen host has.
     */
    public static final String API_GET_SETTINGS = "index.php?r=user/get-settings";
    // 红包接口
    public static final String API_MY_COUPON = "index.php?r=user/my-coupon";
    public static final String API_BIND_WECHAT = "index.php?r=user/bind-wechat";
    public static final String API_GET_WECHAT_BIND_INFO = "index.php?r=user/get-bind";
    public static final String API_UNBIND_WECHAT = "index.php?r=user/unbind-wechat";
    public static final String API_WECHAT_LOGIN = "index.php?r=user/w-login";

    /**
     * 行程订单接口
     */
    // 检查是否可开锁
    public static final String API_CHECK_UNLOCK = "index.php?r=order/check-unlock";
    // 开锁
    public static final String API_UNLOCK_BIKE = "index.php?r=order/unlock";
    // 下锁
    public static final String API_RETURN_BIKE = "index.php?r=order/give-back";
    // 按坐标查询还车费用
    public static final String API_PARKS_RETURN_BIKE_QUERY = "index.php?r=parks/select-order-money";

    // 查询还车费用
    public static final String API_RETURN_BIKE_QUERY = "index.php?r=order/select-order-money";
    public static final String API_GET_RIDING_INFO = "index.php?r=order/doing";
    public static final String API_GET_PAY_ORDER_INFO = "index.php?r=order/select-order-payment-info";
    public static final String API_ORDER_SUBSCRIBE = "index.php?r=order/subscribe";
    public static final String API_ORDER_CANCEL = "index.php?r=order/cancel";
    public static final String API_CHECK_TEMP_LOCK_STATUS = "index.php?r=order/check-temp-lock";
    public static final String API_TEMP_LOCK = "index.php?r=order/temp-lock";
    public static final String API_TEMP_UNLOCK = "index.php?r=order/temp-unlock";
    public static final String API_CHECK_TEMP_UNLOCK_STATUS = "index.php?r=order/check-temp-unlock";
    public static final String API_IS_HAVE_ORDER = "index.php?r=order/is-have-order";
    public static final String API_GET_RECOMMEND_DOCK= "index.php?r=region/recommend-dock";
    /**
     * 行程列表
     */
    public static final String API_MY_JONRNEY = "index.php?r=order/my-journey";
    public static final String API_GET_NEAR_PARK = "index.php?r=parks/park-coords";
    public static final String API_GET_BICYCLE_INFO = "index.php?r=bicycle/bicycle-info";
    public static final String API_WORKMAN_PUSH = "index.php?r=order/push";
    public static final String API_GET_IS_IN_DOCK = "index.php?r=order/in-dock";

    /**
     * 充值、支付接口
     */
    // 支付宝获得签名
    public static final String API_ALIPAY_PREPAY = "index.php?r=payment/alipay_prepay";
    public static final String API_ALIPAY_QUERY = "index.php?r=payment/alipay_query";
    // 微信获得签名
    public static final String API_WEIXIN_PREPAY = "index.php?r=payment/weixin_prepay";
    public static final String API_WEIXIN_QUERY = "index.php?r=payment/weixin_query";
    // 缴纳押金
    public static final String API_PAYMENT_ADD = "index.php?r=payment/add";
    // 提交银行卡
    public static final String API_PAYMENT_ADD_DEBIT_CARD = "index.php?r=payment/add-debit-card";
    // 押金转到余额
    public static final String API_PAYMENT_DEPOSIT_TO_BALANCE = "index.php?r=payment/deposit-to-balance";


    // 用户反馈
    public static final String API_PUBLIC_FEEDBACK = "index.php?r=feedback/add";
    /**
     * Unlike its neighbours this route starts with "/", so Retrofit resolves it from the host root
     * and discards any path in the base URL. With the current API_HOST, whose path is just "/",
     * the result is the same as a relative route.
     */
    public static final String API_PUBLIC_SHARE = "/index.php?r=public/share";
    public static final String API_PUBLIC_UPDATE = "index.php?r=public/update";
    public static final String API_PUBLIC_REPAIRS = "index.php?r=public/repairs";
    public static final String API_PUBLIC_NOTICE = "index.php?r=public/notice";
    public static final String API_PAYMENT_DETAIL = "index.php?r=user/my-payment-details";
    public static final String API_GET_BICYCLE_BY_COORD = "index.php?r=bicycle/bicycle-coords";
    public static final String API_REGION_SEARCH = "index.php?r=region/search";
    public static final String API_UNLOCK_DIALOG_NOTICE = "index.php?r=public/unlock-notice";
    public static final String API_HISTORY_FEEDBACK_LIST ="index.php?r=feedback/list";
    public static final String API_FEEDBACK_DETAILS ="index.php?r=feedback/details";

    public static final String API_SELECT_ORDER_INFO = "index.php?r=order/select-order-info";
    public static final String API_CHECK_VERSION = "index/checkUpdate";

    public static final String API_UPLOAD_LOG_INFO = "index.php?r=public/log-stream";

    //User info
    public static final String API_TOKEN = "token";
    public static final String API_UID = "uid";
    public static final String API_BODY = "body";
    public static final String API_FROM = "api_from";

    // 错误码字段
    public static final String ERROR_CODE = "error_code";
    // 错误原因
    public static final String ERROR_REASON = "reason";
    //成功的错误码值
    public static final int ERROR_CODE_NUM = 0;

    /**
     * Key of the status value in a response body. The expected values below are kept as strings,
     * so callers compare text rather than numbers.
     */
    public static final String ARG_RET = "ret";
    public static final String ARG_RET_NUM = "200";
    public static final String ARG_RET_NUM_FLAW = "330";
    /**
     * Kept as strings so the leading zeros survive: Integer.parseInt("00001") gives 1, which could
     * no longer be told apart from a plain "1". Compare these with equals on the raw text.
     */
    public static final String ARG_TOKEN_ERROR_NUM = "00001";
    public static final String ARG_WECHAT_NOT_BIND_USER = "00002";
    public static final String ARG_ACCOUNT_BIND_OTHER_WECHAT = "00003";
    public static final String ARG_WECHAT_BIND_OTHER_ACCOUNT = "00004";
    public static final String ARG_MESSAGE = "message";

    // 网页地址
    //缴纳押金页面
    public static final String WEB_PAY_WEB = "index.php?r=payment/pay-order";
    //缴纳押金成功页面
    public static final String WEB_PAY_SUCCESS = "index.php?r=payment/pay-success";
    //充值金额页面
    public static final String WEB_CHARGE_FEE = "index.php?r=payment/charge";
    //充值成功页面
    public static final String WEB_RECHARGE_SUCCESS = "index.php?r=payment/charge-success";
    //使用规则页面
    public static final String WEB_PUBLIC_USE_TREATY = "index.php?r=public/usetreaty";
    //常见问题
    public static final String WEB_COMMOM_PROBLEMS = "index.php?r=public/com-problem";
    // 红包列表
    public static final String WEB_COUPON_LIST = "index.php?r=user/coupon-list";
    //客服专线
    public static final String WEB_CUSTOMER_SERVICE = "index.php?r=public/service";
    //车辆是否在停车区引导
    public static final String WEB_PARK_TIP = "index.php?r=public/parks";
    // 用户如何使用
    public static final String Web_USE_GUIDE = "index.php?r=public/use-guide";
    //行程分享详情
    public static final String WEB_JOURNEY_DETAIL = "index.php?r=order/share";
    public static final String WEB_DELIVERY_NOTICE = "index.php?r=public/delivery-notice";
    //临停引导
    public static final String WEB_TEMP_GUIDE = "index.php?r=public/temp-guide";
    //关于我们
    public static final String Web_PUBLIC_ABOUT = "index.php?r=public/about";
    //软件使用协议
    public static final String WEB_PUBLIC_SOFTWARE = "index.php?r=public/software";

    /**
     * 百度sdk 轨迹推送:addpoints
     */
    public static final String API_BAI_DU_ADD_POINTS = "track/addpoints";

    static {
        // Runs once, when the class is first initialized. The static final String literals above
        // are inlined where they are used, so reading API_USER_LOGIN does not trigger this.
        // Reading API_HOST, or calling getAccessKey, does. If the library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError, and later uses of the class fail as well.
        System.loadLibrary("zenmerix");
    }

    /**
     * Has no Java body; the JVM binds it to the library loaded above. By default JNI derives the
     * symbol from the package, class and method name, so renaming any of these breaks the binding
     * unless the native side registers the method itself.
     */
    public static native String getAccessKey(Context context);
}
