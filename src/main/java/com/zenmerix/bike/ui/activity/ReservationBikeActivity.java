/*
 * Runs the screen shown while a bike is reserved. It puts the user and the bike on an AMap map,
 * draws a walking route between them, counts down the reservation time, and offers ring,
 * navigation, unlock and cancel actions. Each server call goes through RxHelp with an API path as
 * its key, and each reply comes back to returnData, which switches on that path to fill the views,
 * start the timer or leave the screen. Location fixes reach onMyLocationChanged, which keeps
 * myLatLonPoint and the location marker current and uses a 200 m check to decide whether ringing
 * is allowed. Ending the reservation, by timeout, cancel or some order statuses, runs backToMain,
 * which clears the stored order before returning to MainActivity.
 */
package com.zenmerix.bike.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.utils.AntiShake;
import com.zenmerix.bike.ui.utils.MapUtils;
import com.zenmerix.bike.ui.utils.MyCountDownTimer;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.OperationLogUploadUtils;
import com.zenmerix.corelib.utils.SizeUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;

/**
 * Implements the geocode and route listeners so that the address and walking-route results come
 * back to this activity. It also implements UnlockingInterface so that unlock progress reaches
 * onCheckUnlockStatus.
 */
public class ReservationBikeActivity extends LocActivity implements
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        UnlockingInterface {
    public static final String TAG = LogUtils.makeLogTag(ReservationBikeActivity.class);

    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tv_find_bike)
    TextView tvBubbleTip;
    @BindView(R.id.tv_count_down_time)
    TextView tvCountDown;
    @BindView(R.id.img_click_ring)
    ImageView imgClickRing;
    @BindView(R.id.tv_bike_position)
    TextView tvBikePosition;
    @BindView(R.id.tv_bike_id)
    TextView tvBikeFrameId;
    @BindView(R.id.tv_remaining_battery)
    TextView tvRemainingBattery;
    @BindView(R.id.fl_contain)
    FrameLayout flContain;

    /**
     * Holds the user's last known position. It is set from the intent or from the first successful
     * fix, then updated in place; while it is null, the location button and the navigation menu do
     * nothing.
     */
    private LatLonPoint myLatLonPoint;
    /**
     * Frame id of the reserved bike, read from the intent. It is used in the bike-info, unlock and
     * riding requests and padded for display.
     */
    private String bikeFrameId;
    private AMap aMap;
    /**
     * Marker for the user's own position. The bike-info reply and the route result read its
     * position, so it must exist before those replies arrive.
     */
    private Marker mLocMarker;

    private GeocodeSearch geocodeSearch;
    /**
     * Bike marker, added when the bike-info reply arrives. Until then, the distance check and the
     * navigation buttons skip it.
     */
    private Marker bikeMarker;
    /**
     * Keeps the walking-route polyline drawn by onWalkRouteSearched.
     */
    private Polyline walkOverlay;
    /**
     * Time of the last back press, used by onBackPressed to detect a second press within one
     * second.
     */
    private long lastBackClickTime = 0;
    /**
     * True only while the last measured distance to the bike is at most 200 m. The ring button
     * checks it before sending any request.
     */
    private boolean isCanRing = false;
    /**
     * Marks whether the location marker has been created. After that, new fixes only move the
     * marker, and later failed fixes toast only when the user tapped the location button.
     */
    private boolean mFirstFix = false;
    /**
     * Shared debounce for every button in onClick. When its check returns true, the click is
     * dropped before the switch.
     */
    private AntiShake AntiShakeUtil = new AntiShake();
    private MyCountDownTimer countDownTimer;
    private LocalBroadcastManager localBroadcastManager;
    private PopupWindow mapPopupWindow;
    private UnlockingDialog unlockingDialog;
    private boolean clickLocEvent;//是否是点击定位事件

    /**
     * Starts the screen with the user's coordinates, so fillData can place the location marker and
     * request the bike info at once.
     */
    public static void actionStart(Context context, long nowTime, long expireTime,
                                   double lat, double lng, String bikeFrameId) {
        Intent intent = new Intent(context, ReservationBikeActivity.class);
        intent.putExtra("now_time", nowTime);
        intent.putExtra("expire_time", expireTime);
        intent.putExtra("my_latitude", lat);
        intent.putExtra("my_longitude", lng);
        intent.putExtra("bike_frame_id", bikeFrameId);
        context.startActivity(intent);
    }

    /**
     * Starts the screen without coordinates. fillData then reads latitude 0, skips the immediate
     * setup, and waits for onMyLocationChanged to request the bike info on the first fix.
     */
    public static void actionStart(Context context, long nowTime, long expireTime,
                                   String bikeFrameId) {
        Intent intent = new Intent(context, ReservationBikeActivity.class);
        intent.putExtra("now_time", nowTime);
        intent.putExtra("expire_time", expireTime);
        intent.putExtra("bike_frame_id", bikeFrameId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_reservation_bike);
        ButterKnife.bind(this);

        setInitTop(false);
        // The MapView must get the create call before getMap is used, or the map is not set up.
        mapView.onCreate(savedInstanceState);//此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mapInit();
        // Listens for the local "cancel_countdown" broadcast to stop the timer. The receiver is
        // unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(cancelReceiver,
                new IntentFilter("cancel_countdown"));
    }

    private void mapInit() {
        UiSettings uiS = aMap.getUiSettings();
        uiS.setZoomControlsEnabled(false);//设置地图放大、缩小控键
        uiS.setZoomGesturesEnabled(true);
        uiS.setRotateGesturesEnabled(false);
        uiS.setLogoPosition(1);
    }


    @Override
    public void fillData() {
        //是否显示响铃寻车的气泡提示
        if (PrefUtils.isNeedShowRingTip(this)) {
            tvBubbleTip.setVisibility(View.VISIBLE);
            PrefUtils.setNeedShowRingTip(this, false);
        } else {
            tvBubbleTip.setVisibility(View.INVISIBLE);
        }
        if (getIntent() != null) {
            double myLatitude = getIntent().getDoubleExtra("my_latitude", 0);
            double myLongitude = getIntent().getDoubleExtra("my_longitude", 0);
            bikeFrameId = getIntent().getStringExtra("bike_frame_id");
            // A latitude of 0 is the default when the intent carries no coordinates, so this
            // branch runs only for the first actionStart overload.
            if (myLatitude != 0) {
                myLatLonPoint = new LatLonPoint(myLatitude, myLongitude);
                // The location marker is created here, before the bike-info request, because the
                // reply measures distance and plans the route from this marker.
                getMyLatLngAndInit(myLatitude, myLongitude);

                CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(myLatitude, myLongitude), 17, 0, 0));
                aMap.moveCamera(mCameraUpdate);
                //根据车辆frameId调用车辆信息接口,创建maker并通过车辆gps信息计算距离及规划路线
                if (bikeFrameId != null) {
                    ApiService service = RetrofitHelper.getService(this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("frameID", bikeFrameId);
                    Observable bikeInfoObservable = service.getBikeInfo(map);
                    new RxHelp(bikeInfoObservable, "index.php?r=bicycle/bicycle-info", this).request();
                    showLoadingDialog(getString(R.string.route_searching));
                }
            }
        }
        //定位
        initLocation(false);
        //判断是否是非正常关闭界面(destroy标志在onSaveInstanceState中保存),此时进行ui及逻辑重构
        if (savedInstanceState != null && savedInstanceState.getBoolean("destroyed", false)) {
            ApiService service = RetrofitHelper.getService(this);
            Observable isHaveOrderObservable =
                    service.isHaveOrder(PrefUtils.getUserUid(this),
                            PrefUtils.getUserToken(this));
            new RxHelp(isHaveOrderObservable, "index.php?r=order/is-have-order", this).request();
        } else {
            //倒计时
            long nowTime = getIntent().getLongExtra("now_time", 0);
            long expireTime = getIntent().getLongExtra("expire_time", 0);
            Log.d(TAG, "fillData: expireTime" + expireTime);
            initCountDownTimer(nowTime, expireTime);
        }
    }

    /**
     * Sets the countdown length to orderTimestamp + expireTime - nowTime. For example, with a
     * stored timestamp of 1,000,000, expireTime 1,900,000 and nowTime 1,000,000, the timer runs
     * 900,000 ms, which is 15 minutes, ticking each second. The restore path passes server seconds
     * already multiplied by 1000.
     */
    private void initCountDownTimer(long nowTime, long expireTime) {
        long orderTimestamp = PrefUtils.getOrderTimestamp(ReservationBikeActivity.this);
        long modifyExpireTime = orderTimestamp + expireTime - nowTime;
        countDownTimer = new MyCountDownTimer(modifyExpireTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds, then minutes and seconds,
                // each padded to two digits. For example, 605,400 ms gives 605 s, which is 10 min
                // and 5 s, shown as "00:10:05".
                int countDown = (int) ((millisUntilFinished / 1000));
                int minute = countDown / 60;
                int second = countDown % 60;

                String minuteStr = String.valueOf(minute);
                String secondStr = String.valueOf(second);
                if (minuteStr.length() < 2) minuteStr = "0" + minuteStr;
                if (secondStr.length() < 2) secondStr = "0" + secondStr;
                tvCountDown.setText("00:" + minuteStr + ":" + secondStr);
            }

            @Override
            public void onFinish() {
                showToast("预约保留时间结束!");
                tvCountDown.setText(R.string.time_zero);
                backToMain();
            }
        };
        countDownTimer.start();
    }

    /**
     * The first call creates the location marker and sets mFirstFix. Later calls only move the
     * existing marker.
     */
    private void getMyLatLngAndInit(double myLatitude, double myLongitude) {
        LatLng myLatLng = new LatLng(myLatitude, myLongitude);
        if (!mFirstFix) {
            mFirstFix = true;
            //add my location marker
            addMyLocationMarker(myLatLng);
        } else {
            mLocMarker.setPosition(myLatLng);
        }
    }

    /**
     * Removes any old marker before adding a new one, so at most one location marker is on the
     * map. The icon is centered on the point by its 0.5/0.5 anchor.
     */
    private void addMyLocationMarker(LatLng latLng) {
        if (mLocMarker != null) {
            mLocMarker.remove();
        }
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.navi_map_gps_locked));
        MarkerOptions options = new MarkerOptions();
        options.icon(bd);
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        mLocMarker = aMap.addMarker(options);
    }

    @OnClick({R.id.tv_question, R.id.tv_navigation, R.id.img_click_location,
            R.id.img_click_unlock, R.id.img_click_ring, R.id.tv_cancel_reservation})
    public void onClick(View view) {
        final int id = view.getId();
        if (AntiShakeUtil.check()) return;
        switch (id) {
            case R.id.tv_question:
                WebViewActivity.actionViewUrl(this, "index.php?r=public/use-guide", "使用指南");
                break;
            case R.id.tv_navigation:
                StatService.onEvent(this, "reservation_navigation", "eventLabel");
                showMapWindow();
                break;
            // A tap asks for a fresh fix and recenters the camera at zoom 17 on the last known
            // point. clickLocEvent makes a failed fix show a toast even after the first fix.
            case R.id.img_click_location:
                if (!NetworkUtils.isConnected(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                    return;
                }
                if (locationClient != null) {
                    locationClient.startLocation();
                }
                if (myLatLonPoint == null) return;
                clickLocEvent = true;
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(myLatLonPoint.getLatitude(),
                                myLatLonPoint.getLongitude()), 17, 0, 0));
                aMap.animateCamera(mCameraUpdate);
                break;
            // Sends the unlock request with the phone position stored in preferences, parsed with
            // Double.valueOf. The reply is handled in returnData under "index.php?r=order/unlock".
            case R.id.img_click_unlock:
                if (PrefUtils.getLoginStatus(this)) {
                    OperationLogUploadUtils.saveLogInfo2File("点击开锁");
                }
                StatService.onEvent(this, "reservation_unlock", "eventLabel");
                ApiService service = RetrofitHelper.getService(this);
                Observable unlockObservable = service.unlockBike(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this), bikeFrameId,
                        Double.valueOf(PrefUtils.getPhoneLocationLat(this)),
                        Double.valueOf(PrefUtils.getPhoneLocationLng(this)));
                new RxHelp(unlockObservable, "index.php?r=order/unlock", this).request();
                break;
            // Ringing is refused when the bike is farther than 200 m. Otherwise isFastClickValid
            // throttles requests, and isNeedShowClickToast throttles the warning toast, each to
            // one per 3 s.
            case R.id.img_click_ring:
                if (!isCanRing) {
                    showToast(getString(R.string.distance_to_long_and_no_handler));
                    break;
                }
                StatService.onEvent(this, "reservation_ring", "eventLabel");
                if (isFastClickValid()) {
                    operateBike("flash_ringbell");
                } else {
                    if (isNeedShowClickToast()) {
                        showToast(getString(R.string.frequently_operated_try_it_later));
                    }
                }
                break;
            case R.id.tv_cancel_reservation:
                StatService.onEvent(this, "reservation_cancel", "eventLabel");
                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
                // When the stored subscribe count is non-zero, the count-aware message is used and
                // the count is passed in as a format argument.
                builder.setMessage(PrefUtils.getSubscribeCount(this) == 0
                        ? getString(R.string.are_you_sure_to_cancel_reservation)
                        : getString(R.string.are_you_sure_to_cancel_reservation_count,
                        PrefUtils.getSubscribeCount(this)))
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            // Confirming shows a loading dialog and sends the cancel request. Its
                            // reply stops the timer and runs backToMain.
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog("正在取消预约...");
                                cancelReservation();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    private void cancelReservation() {
        ApiService service = RetrofitHelper.getService(this);
        Observable cancelReservationObservable =
                service.cancelReservation(PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this), PrefUtils.getOrderId(this));
        new RxHelp(cancelReservationObservable, "index.php?r=order/cancel", this).request();
    }

    /**
     * Sends a bike operation for the current order, such as "flash_ringbell", through the order
     * push API. A success reply only shows a toast.
     */
    private void operateBike(String operate) {
        ApiService service = RetrofitHelper.getService(this);
        Observable operationObservable =
                service.workmanPush(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this),
                        PrefUtils.getOrderId(this), operate);
        new RxHelp(operationObservable, "index.php?r=order/push", this).request();
    }

    private long lastClickTime = 0L;
    private long lastShowClickToast = 0L;

    /**
     * Returns true if more than 3000 ms have passed since the previous call. Every call resets the
     * clock, so taps 2 s apart keep failing; the user must pause for 3 s.
     */
    private boolean isFastClickValid() {
        long timeD = System.currentTimeMillis() - lastClickTime;
        lastClickTime = System.currentTimeMillis();
        if (timeD > 3000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same 3000 ms rule as isFastClickValid, with its own timestamp, so the "too
     * frequent" toast is not repeated on every rejected tap.
     */
    private boolean isNeedShowClickToast() {
        long timeD = System.currentTimeMillis() - lastShowClickToast;
        lastShowClickToast = System.currentTimeMillis();
        if (timeD > 3000) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never just pops this screen. A second press within 1000 ms closes the app;
        // otherwise the press time is stored and a hint is shown.
        if (System.currentTimeMillis() - lastBackClickTime < 1000) {
            closeApp();
        } else {
            lastBackClickTime = System.currentTimeMillis();
            showToast("再按一次退出小鹿单车");
        }
    }

    /**
     * 接口返回数据
     */
    @Override
    public void returnData(ServerResponseBean responseBean) {
        String api = responseBean.apiName;
        JsonObject resultObject = responseBean.results;
        switch (api) {
            case "index.php?r=bicycle/bicycle-info":
                // The bike-info body gives discount type and value, remaining range, and GPS
                // position, which drive the marker icon, the info texts, the ring check, the
                // address lookup and the route.
                JsonObject bodyObject = resultObject.get("body").getAsJsonObject();
                //discountType ：0普通车 2红包车 3套餐车
                int discountType = bodyObject.get("discountType").getAsInt();
                int discountValue = bodyObject.get("discountValue").getAsInt();

                // Left-pads the frame id with zeros to six characters. For example, "1234" gives a
                // count of 2 and shows "001234". At six or more characters, the loop runs zero
                // times.
                int loseZeroCount = 6 - bikeFrameId.length();
                StringBuilder loseZero = new StringBuilder();
                for (int i = 0; i < loseZeroCount; i++) {
                    loseZero.append("0");
                }

                //车辆id及剩余电量信息
                tvBikeFrameId.setText(loseZero.append(bikeFrameId).toString());
                // Scales surplusJou by 0.001 and truncates it to an int before adding the
                // kilometer label. For example, 12,800 becomes "12" plus the label.
                String remainPower = String.valueOf((int) (bodyObject.get("surplusJou").getAsFloat() * 0.001)) +
                        getString(R.string.kilometer);
                tvRemainingBattery.setText(remainPower);

                //根据车辆gps信息create bike marker 并计算车辆与用户距离
                double bikeLat = bodyObject.get("lat").getAsDouble();
                double bikeLng = bodyObject.get("lng").getAsDouble();

                MarkerOptions markerOption = new MarkerOptions();
                Bitmap image = null;
                // Picks the bike icon. Type 0 uses the plain icon, type 2 the red-bag icon, and
                // type 3 one of five discount icons for values 50, 60, 70, 80 and 90.
                if (discountType == 0) {
                    // 这里要从资源文件find
                    image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bike_selected);
                } else if (2 == discountType) {
                    image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_redbag_bike_selected);
                } else if (3 == discountType) {
                    if (discountValue == 50) {
                        image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_five_discount);
                    } else if (discountValue == 60) {
                        image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_six_discount);
                    } else if (discountValue == 70) {
                        image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seven_discount);
                    } else if (discountValue == 80) {
                        image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eight_discount);
                    } else if (discountValue == 90) {
                        image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nine_discount);
                    }
                }
                markerOption.position(new LatLng(bikeLat, bikeLng)).icon(BitmapDescriptorFactory.fromBitmap(image));
                bikeMarker = aMap.addMarker(markerOption);
                // Anchor 0.5/0.8 puts the map point near the bottom of the icon instead of its
                // center.
                bikeMarker.setAnchor(0.5f, 0.8f);

                // Sets the initial ring permission from the straight-line distance between the
                // user marker and the bike. Later fixes recompute it in onMyLocationChanged.
                float distance = AMapUtils.calculateLineDistance(mLocMarker.getPosition(),
                        bikeMarker.getPosition());
                if (distance <= 200.0f) {
                    isCanRing = true;
                } else {
                    isCanRing = false;
                }
                //通过经纬度调用接口实现逆地理查询,获取车辆地址详情
                if (geocodeSearch == null) {
                    geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(this);
                }
                LatLonPoint latLonPoint = new LatLonPoint(bikeLat, bikeLng);
                // Looks up the address of the bike's position with a 200 search radius in AMap
                // coordinates.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);

                // Plans a walking route from the user's marker to the bike. The result goes to
                // onWalkRouteSearched, which also closes the loading dialog opened with the
                // bike-info request.
                RouteSearch routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mLocMarker.getPosition().latitude,
                        mLocMarker.getPosition().longitude), new LatLonPoint(bikeLat, bikeLng));
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
                // 异步路径规划步行模式查询
                routeSearch.calculateWalkRouteAsyn(query);
                break;
            case "index.php?r=order/unlock":
                dismissLoadingDialog();
                //save userInfo and switch to riding
                String orderId = responseBean.results
                        .get("body").getAsJsonObject().get("orderId").getAsString();
                PrefUtils.setOrderId(this, orderId);
                PrefUtils.setFrameIdInOrder(this, bikeFrameId);

                unlockingDialog = new UnlockingDialog(this, true, this, false);
                unlockingDialog.show();
                break;
            case "index.php?r=order/push":
                showToast(getString(R.string.ring_tip));
                break;
            // Cancelling stops the countdown first, so onFinish cannot fire and show the timeout
            // toast after the screen is gone.
            case "index.php?r=order/cancel":
                dismissLoadingDialog();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                backToMain();
                break;
            case "index.php?r=order/is-have-order":
                // Handles the order-status reply from both the restore path and onResume. Status
                // 30 or 40 leaves the screen. Status 0 restarts the countdown with server times
                // converted from seconds to milliseconds. Status 10 stores the order and opens the
                // riding screen. Any other status changes nothing.
                JsonObject obj = resultObject.get("body").getAsJsonObject();
                int status = obj.get("status").getAsInt();
                if (status == 30 || status == 40) {
                    backToMain();
                } else if (status == 0) {
                    long nowTime = obj.get("nowTime").getAsLong() * 1000;
                    long expireTime = obj.get("expireTime").getAsLong() * 1000;
                    initCountDownTimer(nowTime, expireTime);
                } else if (status == 10) {
                    deployOrderInfo(obj);
                    RidingActivity.actionStart(this, bikeFrameId);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the stored order timestamp, order id and frame id. It then brings MainActivity to the
     * front with CLEAR_TOP and SINGLE_TOP, so the activities above it are closed, and finishes
     * this one.
     */
    private void backToMain() {
        PrefUtils.setOrderTimestamp(this, 0L);
        PrefUtils.setOrderId(this, null);
        PrefUtils.setFrameIdInOrder(this, null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Copies the order id, frame id and creation time into preferences. The creation time is
     * converted from seconds to milliseconds, because initCountDownTimer adds it to millisecond
     * values. Returns the frame id.
     */
    private String deployOrderInfo(JsonObject obj) {
        String orderId = obj.get("orderId").getAsString();
        String frameId = obj.get("frameID").getAsString();
        PrefUtils.setOrderTimestamp(this, obj.get("created").getAsLong() * 1000);
        PrefUtils.setOrderId(this, orderId);
        PrefUtils.setFrameIdInOrder(this, frameId);
        return frameId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView and cancels the timer, so it cannot call
        // backToMain after destruction. It also dismisses the unlocking dialog so its window does
        // not outlive the activity.
        localBroadcastManager.unregisterReceiver(cancelReceiver);
        mapView.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (unlockingDialog != null) {
            unlockingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // When preferences say a riding order exists, the server is asked again. Its reply may
        // move the user to the riding screen or back to the main screen.
        if (PrefUtils.getIsHaveRidingOrder(this)) {
            queryIsHaveOrder();
        }
        if (NetworkUtils.isConnected(this)) {
            // Location restarts on each resume when the network is up, pairing with the stop in
            // onStop.
            locationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Marks the saved state so fillData can tell a rebuild after the system destroyed the
        // screen from a fresh start.
        outState.putBoolean("destroyed", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void queryIsHaveOrder() {
        ApiService service = RetrofitHelper.getService(this);
        Observable orderInfoObservable =
                service.isHaveOrder(PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this));
        new RxHelp(orderInfoObservable, "index.php?r=order/is-have-order", this).request();
    }

    /**
     * Stops the countdown when the "cancel_countdown" local broadcast arrives, without leaving the
     * screen.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (countDownTimer != null) {
                Log.d(TAG, "onReceive: countDownTimer cancel");
                countDownTimer.cancel();
            }
        }
    };

    @Override
    public void onMyLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means a usable fix. On the first fix, and only when the intent had no
        // coordinates, the bike-info request is sent here. The location marker is created
        // synchronously below, so it exists before the asynchronous reply reads it.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            double myLat = amapLocation.getLatitude();
            double myLng = amapLocation.getLongitude();
            if (myLatLonPoint == null) {
                myLatLonPoint = new LatLonPoint(myLat, myLng);
                if (bikeFrameId != null) {
                    ApiService service = RetrofitHelper.getService(this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("frameID", bikeFrameId);
                    Observable bikeInfoObservable = service.getBikeInfo(map);
                    new RxHelp(bikeInfoObservable, "index.php?r=bicycle/bicycle-info", this).request();
                    showLoadingDialog(getString(R.string.route_searching));
                }
            } else {
                myLatLonPoint.setLatitude(myLat);
                myLatLonPoint.setLongitude(myLng);
            }
            getMyLatLngAndInit(myLat, myLng);
            // Re-evaluates the 200 m ring limit on every fix once the bike marker exists, so
            // walking toward the bike can enable the ring button.
            if (bikeMarker != null) {
                float distance = AMapUtils.calculateLineDistance(new LatLng(myLat, myLng)
                        , bikeMarker.getPosition());
                if (distance <= 200.0f) {
                    isCanRing = true;
                } else {
                    isCanRing = false;
                }
            }

        } else {
            // A failure toast shows only before the first fix or right after a tap on the location
            // button, so background failures stay quiet. A failed non-null result also stops
            // location updates.
            if (!mFirstFix || clickLocEvent) {
                showToast("定位失败!");
            }
            if (amapLocation != null) {
                locationClient.stopLocation();
                Log.e(TAG, "onLocationChanged: " + amapLocation.getErrorCode() + "," + amapLocation.getErrorInfo());
            }
        }
        // The tap flag lasts for exactly one location result, success or failure.
        if (clickLocEvent) clickLocEvent = false;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the AMap services success code. Other codes are toasted as text.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                tvBikePosition.setText(addressName);
            } else {
                showToast("未找到地址！");
            }
        } else {
            showToast(String.valueOf(rCode));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Closes the loading dialog opened with the bike-info request, whatever the result.
        dismissLoadingDialog();
        if (AMapException.CODE_AMAP_SUCCESS == errorCode) {
            List<WalkPath> paths;
            paths = result.getPaths();
            if (paths.size() > 0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newLatLng(mLocMarker.getPosition());
                aMap.animateCamera(cameraUpdate);
                // 获取到WalkStep集合
                List<WalkStep> steps = paths.get(0).getSteps();
                LinkedList<LatLng> points = new LinkedList<LatLng>();
                for (WalkStep step : steps) {
                    // 获取WalkStep的Polyline
                    List<LatLonPoint> pathPoint = step.getPolyline();
                    for (LatLonPoint point : pathPoint) {
                        double lat = point.getLatitude();
                        double lng = point.getLongitude();
                        points.add(new LatLng(lat, lng));
                    }
                }
                //把标识加入path
                points.addFirst(mLocMarker.getPosition());
                points.addLast(bikeMarker.getPosition());

                PolylineOptions polylineOptions = new PolylineOptions();
                int color = ContextCompat.getColor(ReservationBikeActivity.this, R.color.color_blue_0085f5);
                polylineOptions.addAll(points).width(10).color(color);
                walkOverlay = aMap.addPolyline(polylineOptions);

                // Fits the camera to every route point with 40 dp of padding. This replaces the
                // earlier move to the user's position.
                LatLngBounds.Builder mBuilder = LatLngBounds.builder();
                for (int i = 0; i < points.size(); i++) {
                    mBuilder.include(points.get(i));
                }
                CameraUpdate boundsUpdate = CameraUpdateFactory.newLatLngBounds(mBuilder
                        .build(), SizeUtils.dp2px(this, 40));
                aMap.animateCamera(boundsUpdate);
            } else {
                showToast("未查询到可规划路径!");
            }
        } else {
            showToast("路径规划失败!");
        }
    }

    @Override
    public void onCheckUnlockStatus(String status, boolean isSuccess, boolean isLock) {
        // Only status "200" with success proceeds. After 500 ms the dialog is dismissed, riding
        // starts and this screen closes. "00001" logs the user out, and other statuses are ignored.
        if ("200".equals(status)) {
            if (!isSuccess) return;
            // Posting through a view runs the delayed work on the UI thread, where the dialog and
            // activity calls must be made.
            tvCountDown.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (unlockingDialog.isShowing()) {
                        unlockingDialog.dismiss();
                    }
                    //跳转骑行界面
                    RidingActivity.actionStart(ReservationBikeActivity.this, bikeFrameId);
                    showToast(getString(R.string.unlock_success));
                    finish();
                }
            }, 500);
        } else if ("00001".equals(status)) {
            loginOut();
        }
    }


    /**
     * The popup is built once and reused. Each call toggles it: an open popup is dismissed, and a
     * closed one is shown at the bottom with the window behind it dimmed to 0.5.
     */
    public void showMapWindow() {
        if (mapPopupWindow == null) {
            View mapMenuView = LayoutInflater.from(this).inflate(
                    R.layout.reservation_bottom_map_menu, flContain, false);
            mapMenuView.findViewById(R.id.tv_bd_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These listeners read myLatLonPoint and bikeMarker at click time; until the
                    // first fix and the bike's info have come, a tap does nothing.
                    if (myLatLonPoint == null || bikeMarker == null) return;
                    MapUtils.mapBdNavigation(myLatLonPoint.getLatitude(),
                            myLatLonPoint.getLongitude(),
                            bikeMarker.getPosition().latitude,
                            bikeMarker.getPosition().longitude);
                }
            });
            mapMenuView.findViewById(R.id.tv_gd_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myLatLonPoint == null || bikeMarker == null) return;
                    MapUtils.mapGdNavigation(myLatLonPoint.getLatitude(),
                            myLatLonPoint.getLongitude(),
                            bikeMarker.getPosition().latitude,
                            bikeMarker.getPosition().longitude);
                }
            });
            mapPopupWindow = new PopupWindow(mapMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touch and focus are set together with a background drawable, so taps outside
            // or the back key can close the popup.
            mapPopupWindow.setOutsideTouchable(true);
            mapPopupWindow.setFocusable(true);
            mapPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mapPopupWindow.setAnimationStyle(R.style.bottom_pupup_window_animation);
            // 设置popWindow退出事件
            mapPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 取消背景变暗
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            });
        }
        if (mapPopupWindow.isShowing()) {
            mapPopupWindow.dismiss();
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mapPopupWindow.showAtLocation(flContain, Gravity.BOTTOM, 0, 0);
        }
    }
}
