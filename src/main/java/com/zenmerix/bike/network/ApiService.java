/*
 * Declares the server's HTTP calls for Retrofit, which generates an implementation of this
 * interface. Each method is a POST whose path comes from an Api constant. Most send a URL-encoded
 * form, built either from named @Field parameters or from a caller-filled map. The one exception
 * is the log upload, which sends a prebuilt RequestBody as-is. Every method returns an RxJava
 * Observable of the raw ResponseBody, so each caller parses the JSON itself, typically against
 * Api.ARG_RET / Api.ERROR_CODE. uploadTrace's route belongs under API_BAIDU_HOST, while every
 * other route assumes API_HOST.
 */
package com.zenmerix.bike.network;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * RetrofitHelper registers no converter factory, so only Retrofit's built-in converters are
 * available. That is why requests use form fields or a RequestBody, and why responses are
 * ResponseBody. Each Observable is cold: subscribing starts the HTTP call, and subscribing twice
 * sends the request twice.
 */
public interface ApiService<T> {
    //上传行程Log
    @POST(Api.API_UPLOAD_LOG_INFO)
    Observable<ResponseBody> uploadLogInfo(@Body RequestBody body);

    /**
     * 用户接口
     */
    @FormUrlEncoded
    @POST(Api.API_USER_LOGIN)
    Observable<ResponseBody> userLogin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_BIND_DEVICE)
    Observable<ResponseBody> bindDevice(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_USER_GET_VCODE)
    Observable<ResponseBody> getVcode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_USER_MY)
    Observable<ResponseBody> getUserMy(@Field(Api.API_UID) String uid,
                                       @Field(Api.API_TOKEN) String token);

    @FormUrlEncoded
    @POST(Api.API_USER_AUTHENTICATION)
    Observable<ResponseBody> userAuthentication(@FieldMap HashMap<String, String> params);

    // 退出
    @FormUrlEncoded
    @POST(Api.API_USER_TOKEN)
    Observable<ResponseBody> userToken(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_GET_SETTINGS)
    Observable<ResponseBody> getSettings(@FieldMap HashMap<String, String> params);

    /**
     * Primitive and String fields are both sent as text via String.valueOf: page 2 becomes "2".
     * The caller formats limit itself.
     */
    @FormUrlEncoded
    @POST(Api.API_MY_COUPON)
    Observable<ResponseBody> getMyRedPackage(@Field(Api.API_UID) String uid,
                                            @Field(Api.API_TOKEN) String token,
                                            @Field("page") int page,
                                            @Field("limit") String limit);

    @FormUrlEncoded
    @POST(Api.API_BIND_WECHAT)
    Observable<ResponseBody> getWechatBind(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_GET_WECHAT_BIND_INFO)
    Observable<ResponseBody> getWechatBindInfo(@Field(Api.API_UID) String uid,
                                               @Field(Api.API_TOKEN) String token);

    @FormUrlEncoded
    @POST(Api.API_UNBIND_WECHAT)
    Observable<ResponseBody> getWechatUnbind(@Field(Api.API_UID) String uid,
                                             @Field(Api.API_TOKEN) String token);

    /**
     * The only form-encoded method with a single field. If wechatId is null that field is omitted
     * and the POST carries an empty form body.
     */
    @FormUrlEncoded
    @POST(Api.API_WECHAT_LOGIN)
    Observable<ResponseBody> getWechatLogin(@Field("wechatId") String wechatId);

    /**
     * 行程订单接口
     */
    @FormUrlEncoded
    @POST(Api.API_CHECK_UNLOCK)
    Observable<ResponseBody> checkUnlock(@Field(Api.API_UID) String uid,
                                         @Field(Api.API_TOKEN) String token,
                                         @Field("orderId") String orderId,
                                         @Field("fromOrder") int fromOrder);

    /**
     * Double fields are formatted with Double.toString: 30.25 is sent as "30.25", but a magnitude
     * below 0.001 switches to scientific form (0.0005 becomes "5.0E-4"). Methods that take lat/lng
     * as String send the caller's text unchanged.
     */
    @FormUrlEncoded
    @POST(Api.API_UNLOCK_BIKE)
    Observable<ResponseBody> unlockBike(@Field(Api.API_UID) String uid,
                                        @Field(Api.API_TOKEN) String token,
                                        @Field("frameID") String frameID,
                                        @Field("lat") double latitude,
                                        @Field("lng") double longitude);

    /**
     * The map must already hold uid, token and the route's own parameters. Nothing is added here.
     */
    @FormUrlEncoded
    @POST(Api.API_RETURN_BIKE)
    Observable<ResponseBody> returnBike(@FieldMap HashMap<String, String> params);

    /**
     * Prices the return from coordinates on the parks route. The method below prices it on the
     * order route from an outRegion flag instead.
     */
    @FormUrlEncoded
    @POST(Api.API_PARKS_RETURN_BIKE_QUERY)
    Observable<ResponseBody> returnBikeQuery(@Field(Api.API_UID) String uid,
                                             @Field(Api.API_TOKEN) String token,
                                             @Field("orderId") String orderId,
                                             @Field("lat") double latitude,
                                             @Field("lng") double longitude);

    //是还车区域时查询还车费用
    @FormUrlEncoded
    @POST(Api.API_RETURN_BIKE_QUERY)
    Observable<ResponseBody> getOutMoney(@Field(Api.API_UID) String uid,
                                         @Field(Api.API_TOKEN) String token,
                                         @Field("orderId") String orderId,
                                         @Field("outRegion") String outRegion);


    @FormUrlEncoded
    @POST(Api.API_GET_PAY_ORDER_INFO)
    Observable<ResponseBody> getPayOrderInfo(@Field(Api.API_UID) String uid,
                                             @Field(Api.API_TOKEN) String token,
                                             @Field("orderId") String orderId);


    /**
     * All five values go as caller-formatted strings.
     */
    @FormUrlEncoded
    @POST(Api.API_GET_RIDING_INFO)
    Observable<ResponseBody> getRidingInfo(@Field(Api.API_UID) String uid,
                                           @Field(Api.API_TOKEN) String token,
                                           @Field("orderId") String orderId,
                                           @Field("baiduEntity") String baiduEntity,
                                           @Field("uploadRatio") String uploadRatio);

    @FormUrlEncoded
    @POST(Api.API_GET_RECOMMEND_DOCK)
    Observable<ResponseBody> getRecommendDock(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_GET_NEAR_PARK)
    Observable<ResponseBody> getNearPark(@FieldMap HashMap<String, String> params);

    // 按坐标获得附近车辆
    @FormUrlEncoded
    @POST(Api.API_GET_BICYCLE_BY_COORD)
    Observable<ResponseBody> getBikeByCoord(@Field("lat") String lat,
                                            @Field("lng") String lng,
                                            @Field("R") String radius);

    /**
     * Both this and getBikeInfoByHeadID post to the same route. They differ only in which entries
     * the caller puts in the map, so the server tells them apart by the fields sent.
     */
    @FormUrlEncoded
    @POST(Api.API_GET_BICYCLE_INFO)
    Observable<ResponseBody> getBikeInfo(@FieldMap HashMap<String, String> params);
    //根据车牌号获得车辆信息
    @FormUrlEncoded
    @POST(Api.API_GET_BICYCLE_INFO)
    Observable<ResponseBody> getBikeInfoByHeadID(@FieldMap HashMap<String, String> params);

    /**
     * Sends id_order with an underscore, unlike the orderId used elsewhere; field names must match
     * the server exactly.
     */
    @FormUrlEncoded
    @POST(Api.API_WORKMAN_PUSH)
    Observable<ResponseBody> workmanPush(@Field(Api.API_UID) String uid,
                                         @Field(Api.API_TOKEN) String token,
                                         @Field("id_order") String id_order,
                                         @Field("action") String action);

    @FormUrlEncoded
    @POST(Api.API_GET_IS_IN_DOCK)
    Observable<ResponseBody> getIsInDock(@FieldMap HashMap<String, String> params);

    /**
     * lat and lng are Strings here, so they are sent verbatim, unlike the double coordinates in
     * unlockBike.
     */
    @FormUrlEncoded
    @POST(Api.API_ORDER_SUBSCRIBE)
    Observable<ResponseBody> orderBike(@Field(Api.API_UID) String uid,
                                       @Field(Api.API_TOKEN) String token,
                                       @Field("bicycleId") String bicycleId,
                                       @Field("lat") String lat,
                                       @Field("lng") String lng);

    @FormUrlEncoded
    @POST(Api.API_ORDER_CANCEL)
    Observable<ResponseBody> cancelReservation(@Field(Api.API_UID) String uid,
                                               @Field(Api.API_TOKEN) String token,
                                               @Field("orderId") String orderId);

    /**
     * This method and the three below send the same uid, token and orderId form. Only the route
     * differs.
     */
    @FormUrlEncoded
    @POST(Api.API_CHECK_TEMP_LOCK_STATUS)
    Observable<ResponseBody> checkTempLockStatus(@Field(Api.API_UID) String uid,
                                                 @Field(Api.API_TOKEN) String token,
                                                 @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST(Api.API_TEMP_LOCK)
    Observable<ResponseBody> tempLock(@Field(Api.API_UID) String uid,
                                      @Field(Api.API_TOKEN) String token,
                                      @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST(Api.API_TEMP_UNLOCK)
    Observable<ResponseBody> tempUnlock(@Field(Api.API_UID) String uid,
                                        @Field(Api.API_TOKEN) String token,
                                        @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST(Api.API_CHECK_TEMP_UNLOCK_STATUS)
    Observable<ResponseBody> checkTempUnlockStatus(@Field(Api.API_UID) String uid,
                                                   @Field(Api.API_TOKEN) String token,
                                                   @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST(Api.API_IS_HAVE_ORDER)
    Observable<ResponseBody> isHaveOrder(@Field(Api.API_UID) String uid,
                                         @Field(Api.API_TOKEN) String token);

    /**
     * 支付宝相关
     */
    @FormUrlEncoded
    @POST(Api.API_ALIPAY_PREPAY)
    Observable<ResponseBody> aliPayPrepay(@FieldMap HashMap<String, String> params);

    /**
     * Query counterpart of aliPayPrepay. The caller supplies whatever identifiers the server needs
     * in the map.
     */
    @FormUrlEncoded
    @POST(Api.API_ALIPAY_QUERY)
    Observable<ResponseBody> aliPayQuery(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_WEIXIN_PREPAY)
    Observable<ResponseBody> weChatPrepay(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_WEIXIN_QUERY)
    Observable<ResponseBody> weChatQuery(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_PAYMENT_ADD)
    Observable<ResponseBody> paymentAdd(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_PAYMENT_ADD_DEBIT_CARD)
    Observable<ResponseBody> addDebitcard(@FieldMap HashMap<String, String> params);

    /**
     * Sends only the user's credentials; no amount field is included.
     */
    @FormUrlEncoded
    @POST(Api.API_PAYMENT_DEPOSIT_TO_BALANCE)
    Observable<ResponseBody> depositToBalance(@Field(Api.API_UID) String uid,
                                              @Field(Api.API_TOKEN) String token);

    /**
     * 行程列表
     */
    @FormUrlEncoded
    @POST(Api.API_MY_JONRNEY)
    Observable<ResponseBody> getMyJourney(@Field(Api.API_UID) String uid,
                                          @Field("token") String token,
                                          @Field("page") int page,
                                          @Field("limit") int limit);

    /**
     * 获得交易详情
     */
    @FormUrlEncoded
    @POST(Api.API_PAYMENT_DETAIL)
    Observable<ResponseBody> getPaymentDetail(@Field(Api.API_UID) String uid,
                                              @Field("token") String token,
                                              @Field("page") int page,
                                              @Field("limit") int limit);

    /**
     * 公共接口
     */
    @FormUrlEncoded
    @POST(Api.API_PUBLIC_FEEDBACK)
    Observable<ResponseBody> publicFeedback(@FieldMap HashMap<String, String> params);

    /**
     * API_PUBLIC_SHARE begins with "/", so this request is resolved from the host root rather than
     * under the base URL's path.
     */
    @FormUrlEncoded
    @POST(Api.API_PUBLIC_SHARE)
    Observable<ResponseBody> getPublicShare(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_PUBLIC_UPDATE)
    Observable<ResponseBody> publicUpdate(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_PUBLIC_REPAIRS)
    Observable<ResponseBody> publicRepairs(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST(Api.API_PUBLIC_NOTICE)
    Observable<ResponseBody> publicNotice(@FieldMap HashMap<String, String> params);
    @FormUrlEncoded
    @POST(Api.API_REGION_SEARCH)
    Observable<ResponseBody> regionSearch(@FieldMap HashMap<String, String> params);

    /**
     * Map values are Objects, converted with String.valueOf, so numbers and booleans can be put
     * directly (Integer 3 goes as "3"). uploadTrace uses the same kind of map, but against the
     * second host.
     */
    @FormUrlEncoded
    @POST(Api.API_UNLOCK_DIALOG_NOTICE)
    Observable<ResponseBody> getImageDialog(@FieldMap HashMap<String, Object> params);

    /**
     * Sends a page number with no limit field, unlike the journey and payment lists.
     */
    @FormUrlEncoded
    @POST(Api.API_HISTORY_FEEDBACK_LIST)
    Observable<ResponseBody>getHistoryFeedbackList (@Field(Api.API_UID) String uid,
                                                      @Field(Api.API_TOKEN) String token,
                                                      @Field("page") int page);

    @FormUrlEncoded
    @POST(Api.API_FEEDBACK_DETAILS)
    Observable<ResponseBody>getFeedbackDetails(@Field(Api.API_UID) String uid,
                                               @Field(Api.API_TOKEN) String token,
                                               @Field("fid")String fid);

    @FormUrlEncoded
    @POST(Api.API_SELECT_ORDER_INFO)
    Observable<ResponseBody> selectOrderInfo(@FieldMap HashMap<String, String> params);

    /**
     * 百度sdk 轨迹推送:addpoints
     */
    @FormUrlEncoded
    @POST(Api.API_BAI_DU_ADD_POINTS)
    Observable<ResponseBody> uploadTrace(@FieldMap HashMap<String, Object> params);
}
