/*
 * Reads and writes app settings and session values in one private SharedPreferences file named
 * pref_config, with one static getter and setter per key. Every access goes through getPref, which
 * rejects a null Context. Every setter writes with apply, so later reads see the new value at once
 * while the disk write runs in the background. A key that was never written yields a default
 * chosen by its getter, and these differ from key to key: empty string, null, "0", true, false or
 * set numbers.
 */
package com.zenmerix.bike.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    /**
     * The key strings, not the constant names, are what gets stored, so changing a string leaves
     * values already saved under the old key unread.
     */
    private static final String LOGIN_STATUS = "login_status"; //登录状态  true 已登录  false 未登录
    private static final String USER_UID = "user_uid"; // 用户id
    private static final String USER_TOKEN = "user_token"; //userToken
    private static final String BICYCLE_ID_IN_ORDER = "bicycle_id_in_order"; // 车辆标签
    private static final String BIKE_ORDER_ID = "bike_order_id";  //订单id
    private static final String ORDER_TIMESTAMP = "order_timestamp";  //订单时间戳
    private static final String NEED_SHOW_RING_TIP = "need_show_ring_tip"; //响铃提醒  true 一直弹出 false 不再弹出
    private static final String USER_MOBILE = "user_mobile"; //手机号码
    private static final String APP_UPDATE_IGNORE_TIME = "app_update_ignore_time"; //忽略更新时间
    private static final String LOC_CITY_CODE = "loc_city_code"; //地图定位得到的城市
    private static final String NAME_CERTIFICATION = "name_certification"; // 是否实名认证  ture 是 false 不是
    private static final String NEED_SHOW_USE_TIP = "need_show_use_tip"; //是否三次拉黄提醒
    private static final String IS_HAVE_SHOW_WELCOME = "is_have_show_welcome"; //是否显示过欢迎页
    private static final String USER_NOTICE_ID = "user_notice_id"; //用户公告消息的Id
    private static final String IS_PAY_DEPOSIT = "is_pay_deposit"; //是否交过押金
    private static final String CURRENT_VERSION_CODE = "current_version_code";  // 当前版本code number
    private static final String CURRENT_VERSION_NUM = "current_version_num"; //当前版本num code string
    /**
     * This key contains a plus sign and is used exactly as written; a reader must use the
     * identical string.
     */
    private static final String USER_UNLOCK_DIALOG_ID = "user_unlock+dialog_id"; //开门弹窗的id
    private static final String PHONE_LOCATION_LAT = "phone_location_lat"; // 百度地图定位的纬度
    private static final String PHONE_LOCATION_LNG = "phone_location_lng"; // 百度地图定位的经度
    private static final String USER_BALANCE = "user_balance"; //用户余额
    private static final String USER_WECHAT_NAME = "user_wechat_name"; //用户微信名字
    /**
     * This key is upper case, unlike the others, and keys are case-sensitive.
     */
    private static final String USER_WECHAT_ID = "USER_WECHAT_ID"; //用户微信Id
    private static final String SETTING_USER_DEPOSIT = "setting_user_deposit"; //用户押金
    private static final String TRACE_ROUTE_INFO = "trace_route_info";//轨迹信息
    private static final String SETTING_DEPOSIT = "setting_deposit";//押金基数
    private static final String SETTING_IS_NEED_DEPOSIT = "setting_is_need_deposit";//是否需要押金
    private static final String SETTING_IS_OPEN_TEMPLOCK = "setting_is_open_templock";//临时开锁
    private static final String DISCOUNTTYPE = "discounttype";//车辆折扣
    private static final String IS_NO_NEED_QUIT = "is_no_need_quit";//不需要跳出dialog的帮助
    private static final String TEMP_LOCK_FREE_TIME = "temp_lock_free_time"; //临时锁车的免费时长
    private static final String IS_HAVE_RIDING_ORDER = "is_have_riding_order"; //是否有骑行订单
    private static final String UNLOCK_MAX_DIATANT = "unlock_max_diatant"; //开锁最大距离
    private static final String UNLOCK_MIN_DIATANT = "unlock_min_diatant"; //开锁的最小距离
    private static final String SETTING_IS_SHOW_PARK_POINTS = "setting_is_show_park_points";//停放车点
    private static final String SETTING_IS_SHOW_RECOMMEND_DOCK = "setting_is_show_recommend_dock"; // 推荐停车点
    private static final String SETTING_NO_FIX_POINT_FEE = "setting_no_fix_point_fee"; //非划-锁车费用
    private static final String SETTING_SUBSCRIBE_COUNT = "setting_subscribe_count"; //设置订阅数量

    private static final String IS_HAVE_WECHAT_LOGIN = "is_have_wechat_login"; //微信登录
    /**
     * Throws IllegalArgumentException on a null context, so every getter and setter below fails
     * fast the same way.
     */
    private static SharedPreferences getPref(Context context) {
        if (context ==null){
            throw new IllegalArgumentException("context can not be null");
        }
        // The platform keeps one in-memory instance per file name, so all calls here share the
        // same cached values.
        return context.getSharedPreferences("pref_config", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh editor; its changes reach the file only when the caller applies
     * them.
     */
    private static SharedPreferences.Editor getEditor(Context context){
        return getPref(context).edit();
    }

    /**
     * 设置登录状态
     * @param context
     * @param loginStatus
     */
    public static void setLoginStatus(Context context,boolean loginStatus){
        // apply updates memory immediately and writes to disk later without reporting whether the
        // write failed.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(LOGIN_STATUS,loginStatus);
        editor.apply();
    }

    /**
     * 获取登录状态
     * @param context
     * @return
     */
    public static boolean getLoginStatus(Context context){
        // Defaults to false, so a fresh install reads as logged out.
        return getPref(context).getBoolean(LOGIN_STATUS,false);
    }

    /**
     * 设置 UserUid
     * @param context
     * @param userUid
     */
    public static void setUserUid(Context context,String userUid){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_UID,userUid);
        editor.apply();
    }

    /**
     * 获取userUi
     * @param context
     * @return
     */
    public static String getUserUid(Context context){
        // Returns an empty string, not null, when no uid has been saved.
        return getPref(context).getString(USER_UID,"");
    }

    /**
     * 设置UserToken
     * @param context
     * @param userToken
     */
    public static void setUserToken(Context context,String userToken){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_TOKEN,userToken);
        editor.apply();
    }

    /**
     * 获取 UserToken
     * @param context
     * @return
     */
    public static String getUserToken(Context context){
        // Same empty-string default as the uid, so both can be tested with isEmpty.
        return getPref(context).getString(USER_TOKEN,"");
    }

    /**
     * 订单中的车架号
     * @param context
     * @param frameId
     */
    public static void setFrameIdInOrder(Context context,String frameId){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(BICYCLE_ID_IN_ORDER,frameId);
        editor.apply();
    }

    /**
     * 获取订单车辆的车架号
     * @param context
     * @return
     */
    public static String getFrameIdInOrder(Context context){
        // Returns null when unset, unlike the uid and token getters, so callers must check for
        // null.
        return getPref(context).getString(BICYCLE_ID_IN_ORDER,null);
    }

    /**
     * 车辆的订单号
     * @param context
     * @param orderId
     */
    public static void setOrderId(Context context,String orderId){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(BIKE_ORDER_ID,orderId);
        editor.apply();
    }

    /**
     * 获取订单号
     * @param context
     * @return
     */
    public static String getOrderId(Context context){
        // Also null when no order id has been saved.
        return getPref(context).getString(BIKE_ORDER_ID,null);
    }

    /**
     * 设置订单生成的时间戳
     * @param context
     * @param orderTime
     */
    public static void setOrderTimestamp(Context context,long orderTime){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(ORDER_TIMESTAMP,orderTime);
        editor.apply();
    }

    /**
     * 获取订单生成的时间戳
     * @param context
     * @return
     */
    public static long getOrderTimestamp(Context context){
        // Returns 0 when no order timestamp has been saved.
        return getPref(context).getLong(ORDER_TIMESTAMP,0);
    }

    /**
     * 设置是否需要显示响铃提醒的开关
     * @param context
     * @param needShowRingTip
     */
    public static void setNeedShowRingTip(Context context,boolean needShowRingTip){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(NEED_SHOW_RING_TIP,needShowRingTip);
        editor.apply();
    }

    /**
     * 是否需要显示响铃提醒 默认true 是需要的响铃提醒 false 不需要响铃提醒
     * @param context
     * @return
     */
    public static boolean isNeedShowRingTip(Context context){
        // Defaults to true, so the tip shows until setNeedShowRingTip(false) is called.
        return getPref(context).getBoolean(NEED_SHOW_RING_TIP,true);
    }

    /**
     * 设置用户手机号码
     * @param context
     * @param mobile
     */
    public static void setUserMobile(Context context,String mobile){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_MOBILE,mobile);
        editor.apply();
    }

    /**
     * 获取用户手机号码
     * @param context
     * @return
     */
    public static String getUserMobile(Context context){
        // Empty string when no mobile number has been stored.
        return getPref(context).getString(USER_MOBILE,"");
    }

    /**
     * 设置忽略更新的时间
     * @param context
     * @param ignoreTime
     */
    public static void setAppUpdateIgnoreTime(Context context,long ignoreTime){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(APP_UPDATE_IGNORE_TIME,ignoreTime);
        editor.apply();
    }

    /**
     * 获取 忽略更新的时间
     * @param context
     * @return
     */
    public static long getAppUpdateIgnoreTime(Context context){
        // Returns 0 when the user has never ignored an update.
        return getPref(context).getLong(APP_UPDATE_IGNORE_TIME,0);
    }

    /**
     * 定位的城市 code
     * @param context
     * @param locCityCode
     */
    public static void setLocCityCode(Context context,String locCityCode){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(LOC_CITY_CODE,locCityCode);
        editor.apply();
    }

    /**
     * 获取定位城市code
     * @param context
     * @return
     */
    public static String getLocCityCode(Context context){
        // Returns null when no city code has been stored yet.
        return getPref(context).getString(LOC_CITY_CODE,null);
    }
    /**
     * 设置是否实名认证
     * @param context
     * @param nameCertification
     */
    public static void setNameCertification(Context context,boolean nameCertification){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(NAME_CERTIFICATION,nameCertification);
        editor.apply();
    }


    /**
     * 是否是实名认证
     * @param context
     * @return
     */
    public static boolean isNameCertification(Context context){
        // Defaults to false until setNameCertification(true) is called.
        return getPref(context).getBoolean(NAME_CERTIFICATION,false);
    }

    /**
     * 是否应该显示三次拉黄提醒
     * @param context
     * @param needShowUseTip
     */
    public static void setNeedShowUseTip(Context context,boolean needShowUseTip){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(NEED_SHOW_USE_TIP,needShowUseTip);
        editor.apply();
    }

    /**
     * 如果是true 就显示三次拉黄提醒 否则不显示三次拉黄提醒
     * @param context
     * @return
     */
    public static boolean ifNeedShowUseTip(Context context){
        // Defaults to true, so the tip shows until it is switched off.
        return getPref(context).getBoolean(NEED_SHOW_USE_TIP,true);
    }

    /**
     * 欢迎页是否显示过
     * @param context
     * @param isHaveShowWelcome
     */
    public static void setIsHaveShowWelcome(Context context,boolean isHaveShowWelcome){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_HAVE_SHOW_WELCOME,isHaveShowWelcome);
        editor.apply();
    }

    /**
     * 如果true 就代表页面显示过了
     * @param context
     * @return
     */
    public static boolean getIsHaveShowWelcome(Context context){
        // Reads false on a fresh install, before setIsHaveShowWelcome(true).
        return getPref(context).getBoolean(IS_HAVE_SHOW_WELCOME,false);
    }

    /**
     * 设置公告信息的id
     * @param context
     * @param userNoticeid
     */
    public static void setUserNoticeId(Context context,String userNoticeid){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_NOTICE_ID,userNoticeid);
        editor.apply();
    }

    /**
     * 获取最新公告消息的id
     * @param context
     * @return
     */
    public static String getUserNoticeId(Context context){
        // Defaults to the string "0", so a stored id can be compared as text without a null check.
        return getPref(context).getString(USER_NOTICE_ID,"0");
    }

    /**
     * 是否已经交过押金的标识
     * @param context
     * @param isPayDeposit
     */
    public static void setIsPayDeposit(Context context,boolean isPayDeposit){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_PAY_DEPOSIT,isPayDeposit);
        editor.apply();
    }

    /**
     * 是否已交押金的标识
     * @param context
     * @return
     */
    public static boolean getIsPayDeposit(Context context){
        // Defaults to false when the deposit state was never saved.
        return getPref(context).getBoolean(IS_PAY_DEPOSIT,false);
    }

    /**
     * 版本更新的VersionCode
     * @param context
     * @param versionCode
     */
    public static void setCurrentVersionCode(Context context,int versionCode){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(CURRENT_VERSION_CODE,versionCode);
        editor.apply();
    }

    /**
     * 获取更新的VersionCode
     * @param context
     * @return
     */
    public static int getCurrentVersionCode(Context context){
        // Defaults to 1, not 0, when no version code has been saved.
        return getPref(context).getInt(CURRENT_VERSION_CODE,1);
    }

    /**
     * 更新引导页的时候需要提示一次的versionCode
     * @param context
     * @param versionCodeForGuide
     */
    public static void setVersionCodeForGuide(Context context,String versionCodeForGuide){
        SharedPreferences.Editor editor = getEditor(context);
        // Stored under the CURRENT_VERSION_NUM key, so this pair and that key name refer to one
        // value.
        editor.putString(CURRENT_VERSION_NUM,versionCodeForGuide);
        editor.apply();
    }

    /**
     * 获取 需要更新一次的VersionCodeGuide
     * @param context
     * @return
     */
    public static String getVersionCodeForGuide(Context context){
        // Defaults to the string "0".
        return getPref(context).getString(CURRENT_VERSION_NUM,"0");
    }

    /**
     * 设置开门弹窗的id
     * @param context
     * @param dialogId
     */
    public static void setUnlockDialogId(Context context,String dialogId){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_UNLOCK_DIALOG_ID,dialogId);
        editor.apply();
    }

    /**
     * 获取开门弹窗的id，默认为0
     * @param context
     * @return
     */
    public static String getUnlockDialogId(Context context){
        // Defaults to the string "0", matching the javadoc.
        return getPref(context).getString(USER_UNLOCK_DIALOG_ID,"0");
    }

    /**
     * 设置手机定位的纬度
     * @param context
     * @param lat
     */
    public static void setPhoneLocationLat(Context context,String lat){
        SharedPreferences.Editor editor = getEditor(context);
        // Latitude is kept as text exactly as given; getPhoneLocationLat returns "0" when unset.
        editor.putString(PHONE_LOCATION_LAT,lat);
        editor.apply();
    }

    /**
     * 获取手机的纬度
     * @param context
     * @return
     */
    public static String getPhoneLocationLat(Context context){
        return getPref(context).getString(PHONE_LOCATION_LAT,"0");
    }

    /**
     * 设置手机定位的经度
     * @param context
     * @param lng
     */
    public static void setPhoneLocationLng(Context context,String lng){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(PHONE_LOCATION_LNG,lng);
        editor.apply();
    }

    /**
     * Returns the longitude string stored by setPhoneLocationLng, or "0" if none has been stored.
     */
    public static String getPhoneLocationLng(Context context){
        return getPref(context).getString(PHONE_LOCATION_LNG,"0");
    }
    /**
     * 设置用户的余额显示
     * @param context
     * @param userBalance
     */
    public static void setUserBalance(Context context,float userBalance){
        SharedPreferences.Editor editor = getEditor(context);
        // Stored as a float, so the balance has float precision.
        editor.putFloat(USER_BALANCE,userBalance);
        editor.apply();
    }

    /**
     * 获取用户的余额显示
     * @param context
     * @return
     */
    public static float getUserBalance(Context context){
        // Returns 0 when no balance has been stored.
        return getPref(context).getFloat(USER_BALANCE,0);
    }

    /**
     * 设置用户押金信息显示
     * @param context
     * @param userDeposit
     */
    public static void setUserDeposit(Context context,String userDeposit){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(SETTING_USER_DEPOSIT,userDeposit);
        editor.apply();
    }

    /**
     * 获取用户押金信息
     * @param context
     * @return
     */
    public  static String getUserDeposit(Context context){
        // Defaults to the string "0".
        return getPref(context).getString(SETTING_USER_DEPOSIT,"0");
    }

    /**
     * 设置轨迹信息
     * @param context
     * @param traceInfo
     */
    public static void setTraceRouteInfo(Context context,String traceInfo){
        // OnceTraceUpload reads and rewrites this value after each successful upload:
        // comma-separated, entity name first and point count fourth.
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(TRACE_ROUTE_INFO,traceInfo);
        editor.apply();
    }

    /**
     * 获取轨迹信息
     * @param context
     * @return
     */
    public static String getTraceRouteInfo(Context context){
        // Empty string when no trace info has been saved.
        return getPref(context).getString(TRACE_ROUTE_INFO,"");
    }

    /**
     * 设置是否需要缴纳押金
     * @param context
     * @param is_need_deposit
     */
    public static  void setIsNeedDeposit(Context context,String is_need_deposit){
        SharedPreferences.Editor editor = getEditor(context);
        // Written under the SETTING_DEPOSIT key; this pair never reads or writes the
        // SETTING_IS_NEED_DEPOSIT key.
        editor.putString(SETTING_DEPOSIT,is_need_deposit);
        editor.apply();
    }

    /**
     * 获取是否需要缴纳押金
     * @param context
     * @return
     */
    public static String getIsNeedDeposit(Context context){
        // Defaults to the string "299" when nothing has been saved.
        return getPref(context).getString(SETTING_DEPOSIT,"299");
    }

    /**
     * 是否开通临时开锁
     * @param context
     * @param is_open_temp_lock
     */
    public static void setIsOpenTempLock(Context context,int is_open_temp_lock){
        SharedPreferences.Editor editor = getEditor(context);
        // Stored as an int flag, not a boolean.
        editor.putInt(SETTING_IS_OPEN_TEMPLOCK,is_open_temp_lock);
        editor.apply();
    }


    /**
     * 获取临时开锁
     * @param context
     * @return
     */
    public static int getIsOpenTempLock(Context context){
        // Defaults to 1 when never set.
        return getPref(context).getInt(SETTING_IS_OPEN_TEMPLOCK,1);
    }


    /**
     * 设置车辆折扣信息
     * @param context
     * @param discountType
     */
    public static void setDiscountTypeBikeTips(Context context,String discountType){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(DISCOUNTTYPE,discountType);
        editor.apply();
    }

    /**
     * 获取开锁构件的车辆折扣信息
     * @param context
     * @return
     */
    public static String getDiscountTypeBikeTips(Context context){
        // Falls back to a fixed message string when no discount text has been stored.
        return getPref(context).getString(DISCOUNTTYPE,"此车辆为红包车");
    }

    /**
     * 是否显示停车点
     * @param context
     * @param isShowParkPoint
     */
    public static void setIsShowParkPoints(Context context,int isShowParkPoint){
        SharedPreferences.Editor editor = getEditor(context);
        // Int flag, stored the same way as the temp-lock flag.
        editor.putInt(SETTING_IS_SHOW_PARK_POINTS,isShowParkPoint);
        editor.apply();
    }

    /**
     * 获取显示停车点的状态
     * @param context
     * @return
     */
    public static int getIsShowParkPoints(Context context){
        // Defaults to 1, so park points count as shown until told otherwise.
        return getPref(context).getInt(SETTING_IS_SHOW_PARK_POINTS,1);
    }

    /**
     * 是否显示推荐停车点
     * @param context
     * @param isShowRecommendPoint
     */
    public static void setIsShowRecommendDock(Context context, int isShowRecommendPoint){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(SETTING_IS_SHOW_RECOMMEND_DOCK,isShowRecommendPoint);
        editor.apply();
    }

    /**
     * 获取是否显示推荐停车点
     * @param context
     * @return
     */
    public static int getIsShowRecommendDock(Context context){
        // Defaults to 0, unlike the park-point flag, which defaults to 1.
        return getPref(context).getInt(SETTING_IS_SHOW_RECOMMEND_DOCK,0);
    }

    /**
     * 非划-锁车费用
     * @param context
     * @param noFixPointFeee
     */
    public static void setNoFixPointFee(Context context,long noFixPointFeee){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(SETTING_NO_FIX_POINT_FEE,noFixPointFeee);
        editor.apply();
    }

    /**
     * 获取非划点锁车的费用
     * @param context
     * @return
     */
    public static long getNoFixPointFee(Context context){
        // Stored as a long; defaults to 20 when the server value has never been saved.
        return getPref(context).getLong(SETTING_NO_FIX_POINT_FEE,20);
    }

    /**
     * 设置是否有骑行订单
     * @param context
     * @param is_have_riding_order
     */
    public static void setisHaveRidingOrder(Context context,boolean is_have_riding_order){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_HAVE_RIDING_ORDER,is_have_riding_order);
        editor.apply();
    }

    /**
     * 获取是否有骑行订单， true 有骑行订单 false没有骑行订单
     * @param context
     * @return
     */
    public static boolean getIsHaveRidingOrder(Context context){
        // Defaults to false, meaning no riding order.
        return getPref(context).getBoolean(IS_HAVE_RIDING_ORDER,false);
    }

    /**
     * 设置开锁的最小距离 默认是100米
     * @param context
     * @param min_distance
     */
    public static void setUnlockMinDistant(Context context,float min_distance){
        SharedPreferences.Editor editor = getEditor(context);
        // The key constant is spelled DIATANT; the stored string must stay as it is for saved
        // values to be found.
        editor.putFloat(UNLOCK_MIN_DIATANT,min_distance);
        editor.apply();
    }

    /**
     * 获取需要开锁的最小距离
     * @param context
     * @return
     */
    public static float getUnlockMinDiatant(Context context){
        // Defaults to 100 when unset.
        return getPref(context).getFloat(UNLOCK_MIN_DIATANT,100);
    }

    /**
     * 设置开锁的最大距离
     * @param context
     * @param max_distance
     */
    public static void setUnlockMaxDistant(Context context,float max_distance){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putFloat(UNLOCK_MAX_DIATANT,max_distance);
        editor.apply();
    }

    /**
     * 获取开锁的最大距离
     * @param context
     * @return
     */
    public static float getUnlockMaxDiatant(Context context){
        // Defaults to 500, five times the minimum's default of 100.
        return getPref(context).getFloat(UNLOCK_MAX_DIATANT,500);
    }

    /**
     * 设置订阅数量的设置
     * @param context
     * @param subscribeCount
     */
    public static void setSubscribeCount(Context context,int subscribeCount){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(SETTING_SUBSCRIBE_COUNT,subscribeCount);
        editor.apply();
    }

    /**
     * 获取用户订阅的次数
     * @param context
     * @return
     */
    public static int getSubscribeCount(Context context){
        // Defaults to 5 when no count has been stored.
        return getPref(context).getInt(SETTING_SUBSCRIBE_COUNT,5);
    }
    /**
     * 设置用户微信id
     * @param context
     * @param userWechatId
     */
    public static void setUserWechatId(Context context,String userWechatId){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_WECHAT_ID,userWechatId);
        editor.apply();
    }

    /**
     * 获取用户微信id
     * @param context
     * @return
     */
    public static String getUserWechatId(Context context){
        // Empty string when no WeChat id has been stored.
        return getPref(context).getString(USER_WECHAT_ID,"");
    }

    /**
     * 设置用户微信名字
     * @param context
     * @param userWechatName
     */
    public static void setUserWechatName(Context context,String userWechatName){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(USER_WECHAT_NAME,userWechatName);
        editor.apply();
    }

    /**
     * 获取用户微信名字
     * @param context
     * @return
     */
    public static String getUserWechatName(Context context){
        // Empty string when no WeChat name has been stored.
        return  getPref(context).getString(USER_WECHAT_NAME,"");
    }

    /**
     * 设置是否拥有微信登录  false 代表没有(默认值)  true 代表有
     * @param context
     * @param is_have_wechat_login
     */
    public static void setisHaveWechatLogin(Context context,boolean is_have_wechat_login){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(IS_HAVE_WECHAT_LOGIN,is_have_wechat_login);
        editor.apply();
    }

    /**
     * 获取是否有微信登录，true代表有，false代表没有
     * @param context
     * @return
     */
    public static boolean getIsHaveWechatLogin(Context context){
        // Defaults to false, matching the setter's javadoc.
        return getPref(context).getBoolean(IS_HAVE_WECHAT_LOGIN,false);
    }



}
