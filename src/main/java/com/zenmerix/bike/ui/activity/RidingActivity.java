/*
 * Runs the screen of a ride in progress on an AMap view. It polls the order for time, cost,
 * distance and battery, stores each location fix as a trace point, draws service fences,
 * recommended docks and parking points, and guides the rider through temporary locking and
 * returning the bike. Server calls go through RxHelp with an api name, and each answer comes back
 * to returnData, which switches on that name. A return starts from a fresh fix in
 * onMyLocationChanged, passes fence or parking checks and a confirmation dialog, then uploads the
 * remaining trace; give-back is sent only after that upload reports completion. A prefs string
 * "entity,start,recordCount,uploadCount" ties the trace steps together.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenmerix.bike.DataStorage;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBean;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.model.RecommendDockBean;
import com.zenmerix.bike.ui.utils.AntiShake;
import com.zenmerix.bike.ui.utils.LocRequestUtils;
import com.zenmerix.bike.ui.utils.OnceTraceUpload;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.TextStyleVariety;
import com.zenmerix.bike.ui.utils.TraceUploadManager;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogParkOutRegion;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;
import com.zenmerix.bike.ui.widgets.ImageDialog;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;
import com.zenmerix.corelib.model.ParkingPoint;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.OperationLogUploadUtils;
import com.zenmerix.corelib.utils.SizeUtils;
import com.zenmerix.corelib.utils.TimeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

/**
 * The activity is itself the listener for ride route results, camera moves, marker, map and info
 * window events, trace-upload completion and the unlocking dialog's status. Fields used here but
 * not declared in this class, such as locationClient, locationInterval and savedInstanceState,
 * come from the base class, as do the lifecycle hooks initData, initView, fillData and
 * requestData.
 */
public class RidingActivity extends LocActivity
        implements RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, TraceUploadManager.ITraceUploadAllFinish, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, UnlockingInterface {

    public static final String TAG = LogUtils.makeLogTag(RidingActivity.class);

    /**
     * ButterKnife fills these view fields in initView. They stay null until ButterKnife.bind runs,
     * so nothing that touches them may run earlier.
     */
    @BindView(R.id.rl_riding_redbag_tips)
    RelativeLayout rlRidingRedbagTips;
    @BindView(R.id.tv_ride_redbag_tips)
    TextView tvRideRedbagTips;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.tv_bike_number)
    TextView tvBikeNumber;
    @BindView(R.id.tv_total_distance_of_ride)
    TextView tvTotalDistanceOfRide;
    @BindView(R.id.tv_total_time_of_ride)
    TextView tvRidingTotalTime;
    @BindView(R.id.tv_navigation)
    TextView tvNavigation;
    @BindView(R.id.iv_ride_redbag)
    ImageView ivRideRedbag;
    @BindView(R.id.tv_remaining_battery)
    TextView tvRemainingBattery;
    @BindView(R.id.tv_current_cost)
    TextView tvCurrentCost;
    @BindView(R.id.ll_ride_info)
    LinearLayout llRideInfo;
    @BindView(R.id.tv_temp_lock_text)
    TextView tvTempLockText;
    @BindView(R.id.tv_lock_time)
    TextView tvLockTime;
    @BindView(R.id.rl_temp_lock_time)
    RelativeLayout rlTempLockTime;
    @BindView(R.id.rl_temp_lock)
    RelativeLayout rlTempLock;
    /**
     * Built once, on first need, in showLocRequestDialog and reused for every later permission
     * prompt.
     */
    private CustomDefaultDialog locRequestDialog;
    /**
     * Request code passed to SetDestinationActivity and matched in onActivityResult, together with
     * RESULT_OK, before the destination extras are read.
     */
    public static final int REQUEST_SET_DESTINATION = 0x6c;

    private static final String intentForm = RidingActivity.class.getSimpleName();
    /**
     * Message id for the return-bike timeout posted on handler. onDestroy removes it, and so does
     * a 421 answer to give-back, so no stale timeout fires.
     */
    private static final int HANDLER_RETURN_BIKE = 300;
    /**
     * Serves as the "on" value of the parking-point, recommended-dock and temporary-lock prefs, as
     * the "return in progress" value of returnBikeStatus, and as the message id of the debounced
     * camera message on mHandler.
     */
    private static final int CODE_NUM_ONE = 0x01;

    private long lastBackClickTime = 0;
    private AMap aMap;
    /**
     * Set to 1 when the rider confirms a return and back to 0 when give-back succeeds or the
     * timeout message fires. The timeout acts only while it is still 1.
     */
    private int returnBikeStatus = 0;
    /**
     * Last good fix. It stays null until the first successful location, is then changed in place
     * rather than replaced, and must be non-null before route searches, initCenterMarker or the
     * return flow can use it.
     */
    private LatLonPoint myLatLonPoint;
    /**
     * Result of the last fence check in onMyLocationChanged. traceUploadAllFinish sends its
     * inverse as the outRegion flag of give-back.
     */
    private boolean isContain;
    /**
     * The single community cover drawn from a 421 give-back answer. addCommunityColorCover removes
     * the previous one before drawing a new one.
     */
    private Polygon polygon;
    private Circle mCircle;
    /**
     * Service-area fences. addFence creates them once from DataStorage, and after that it only
     * changes their fill colour.
     */
    private LinkedList<Polygon> polygons;
    /**
     * Fills of the recommended docks. Each recommend-dock answer removes them and their dotted
     * outlines in recommendOutlines and redraws both from the new list.
     */
    private LinkedList<Polygon> recommentPolygons;
    private LinkedList<Polyline> recommendOutlines = new LinkedList<>();
    private Polyline ridePolyline;
    /**
     * Rider marker, created on the first fix by getMyLatLngAndInit and moved on later fixes. Route
     * searches take their start point from its position, so it must exist before any of them run.
     */
    private Marker mLocMarker;
    /**
     * Set when a fix fails with error code 12 or 13 before the first success. Together with
     * locationFinish, it makes the location and return buttons show the permission dialog instead
     * of acting.
     */
    private boolean isNoAllowLocation;
    private boolean locationFinish;
    /**
     * Translucent green fill (alpha 40) for the circle drawn by addCircle. STROKE_COLOR is its
     * opaque border.
     */
    private static final int FILL_COLOR = Color.argb(40, 10, 211, 0);
    private static final int STROKE_COLOR = Color.argb(255, 0, 192, 0);
    /**
     * Set when the rider returns the bike outside a recommended dock anyway. It stays set for the
     * rest of this screen and is sent as noDiscount=1 in returnBike.
     */
    private boolean isForceGiveBack = false;
    private boolean clickSearchEvent;
    /**
     * Id of the nearest parking point from the last parks/select-order-money answer. It is also
     * the last field of that marker's title.
     */
    private String lastParkId;
    /**
     * Read from prefs in initData. Value 1 selects parking-point mode: a center marker follows the
     * camera, nearby parks are searched, and routes end at a parking point. Any other value
     * selects destination mode, where routes end at a chosen destination and get start and end
     * markers.
     */
    private int isShowParks;
    /**
     * Markers from the last non-empty park-coords answer. They are removed before new ones are
     * added, so only one set is on the map.
     */
    private ArrayList<Marker> parkingPointMarkers;

    /**
     * Prefix of the trace entity name. Prefix plus the order id names this order's trace in prefs,
     * in the phone trace table and in the requests.
     */
    public static final String BD_MOBILE = "bd_mobile_";
    /**
     * Set to "SetDestinationActivity" after a destination result. If that happens before the first
     * fix, the first fix then skips its camera move and park search, so the view stays on the
     * destination.
     */
    private String intentFrom = "";
    private String bikeFrameId;

    /**
     * Starts from the intent, then order/doing status 15 and onCheckUnlockStatus overwrite it. It
     * decides both the dialog message and whether the temporary-lock button sends temp-lock or
     * temp-unlock.
     */
    private boolean isTempLock = false;
    private CustomDefaultDialog tempLockDialog;
    /**
     * Lock time from the last temp-lock answer. onCheckUnlockStatus shows it once the unlocking
     * dialog reports the bike as locked.
     */
    private Long tempLockTime;
    /**
     * Recreated for each temp-lock or temp-unlock answer. onCheckUnlockStatus dismisses the
     * current one after its status arrives.
     */
    private UnlockingDialog unlockingDialog;

    /**
     * Starts the ride screen with only the frame id. is_temp_lock is then absent, and initData
     * reads it as false.
     */
    public static void actionStart(Context context, String bikeFrameId) {
        Intent intent = new Intent(context, RidingActivity.class);
        intent.putExtra("bike_frame_id", bikeFrameId);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, boolean isTempLock, String bikeFrameId) {
        Intent intent = new Intent(context, RidingActivity.class);
        intent.putExtra("is_temp_lock", isTempLock);
        intent.putExtra("bike_frame_id", bikeFrameId);
        context.startActivity(intent);
    }

    /**
     * Reads bikeFrameId and isShowParks, which initData sets, so the bike number and navigation
     * label are right only when initData has already run.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_riding);
        ButterKnife.bind(this);
        setInitTop(false);
        tvBikeNumber.setText(bikeFrameId);
        // The temporary-lock button appears only when the pref equals 1; any other value hides it.
        int isOpenTempLock = PrefUtils.getIsOpenTempLock(this);
        if (CODE_NUM_ONE == isOpenTempLock) {
            rlTempLock.setVisibility(View.VISIBLE);
        } else {
            rlTempLock.setVisibility(View.GONE);
        }
        // In parking-point mode the navigation button's label is about searching parks. Otherwise
        // it is the plain navigation label, and the same button opens SetDestinationActivity in
        // both modes.
        if (CODE_NUM_ONE == isShowParks) {
            tvNavigation.setText(getString(R.string.navigation_search_parks));
        } else {
            tvNavigation.setText(getString(R.string.navigation_start));
        }
        // The MapView needs its lifecycle calls forwarded: onCreate here, then onResume, onPause,
        // onSaveInstanceState and onDestroy in the matching activity callbacks.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Registers this activity for every map callback. It must run after aMap is obtained,
        // because each call goes through it.
        mapInit();
    }

    /**
     * Hides the zoom buttons but keeps pinch zoom, turns off rotation, moves the logo to the
     * bottom right, and routes camera, click, marker and info window events to this activity. With
     * rotation off, the visible region's far-left and near-right corners give the bounds used in
     * cameraChangeFinishNext.
     */
    private void mapInit() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Reads the frame id, the temporary-lock flag and the parking-point pref. It also creates
     * mDockBeanLinkedList, which the recommend-dock answer clears and fills, so this must run
     * before any such answer arrives.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        bikeFrameId = intent.getStringExtra("bike_frame_id");
        isTempLock = intent.getBooleanExtra("is_temp_lock", false);
        isShowParks = PrefUtils.getIsShowParkPoints(this);
        mDockBeanLinkedList = new LinkedList<>();
    }

    /**
     * A screen rebuilt from saved state reads its extras and settings again, as initData does.
     */
    @Override
    public void restore(Bundle savedInstanceState) {
        initData();
    }

    /**
     * Starts locating. The broadcast tells any local receiver of "cancel_countdown" to stop its
     * countdown, since the ride screen is now showing.
     */
    @Override
    public void fillData() {
        setHandlerNetworkError(false);
        initLocation(false);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("cancel_countdown"));
    }

    /**
     * Besides the base request, asks for the unlock notice. Its answer may show an image dialog
     * once per notice id.
     */
    @Override
    public void requestData() {
        super.requestData();
        requestImageDialog();
    }

    /**
     * Success needs an empty error, a non-null results object and ret "200"; only then is the api
     * name dispatched. With no error but another ret, "00001" logs out, a 421 from give-back draws
     * the community area, and anything else shows the server message. A transport error is mapped
     * to one of three toasts.
     */
    @Override
    public void returnData(ServerResponseBean response) {
        String apiName = response.apiName;
        JsonObject results = response.results;
        if (TextUtils.isEmpty(response.error) && null != results && "200".equals(results.get("ret").getAsString())) {
            switch (apiName) {
                case "index.php?r=order/doing":
                    // Order polling answer. The body must carry status, unlockTime and, for
                    // statuses 10 and 15, every field read below.
                    JsonObject bodyObj = results.get("body").getAsJsonObject();
                    String status = bodyObj.get("status").getAsString();
                    // Statuses 10 and 15 keep the ride screen and set the temporary lock state.
                    // Status 15 also shows the temporary lock time and switches the button text to
                    // unlocking. Status 20 opens payment and 30 the paid order's result, each after
                    // clearing the stored trace.
                    if ("10".equals(status) | "15".equals(status)) {
                        isTempLock = "15".equals(status);
                        if ("15".equals(status)) {
                            Long tempLockTime = bodyObj.get("tempLockTime").getAsLong();
                            rlTempLockTime.setVisibility(View.VISIBLE);
                            tvLockTime.setText(TimeUtils.parseTime(tempLockTime));
                            tvTempLockText.setText(getString(R.string.temp_unlock));
                        }
                        // Remaining range is divided by 1000 and cut to an int, e.g. 12850 gives
                        // 12.85, shown as 12 followed by the kilometre label.
                        double surplusJou = bodyObj.get("surplusJou").getAsFloat();
                        String surplus = String.valueOf((int) (surplusJou * 0.001));
                        tvRemainingBattery.setText(surplus + getString(R.string.kilometer));
                        String money = bodyObj.get("money").getAsString();
                        // money is divided by 100 as a float, e.g. "350" shows 3.5.
                        float moneyFloat = Float.valueOf(money) / 100;
                        tvCurrentCost.setText(String.valueOf(moneyFloat));
                        Long useTime = bodyObj.get("useTime").getAsLong();
                        tvRidingTotalTime.setText(TimeUtils.parseTime(useTime));
                        int discountType = bodyObj.get("discountType").getAsInt();
                        String discountDesc = bodyObj.get("discountDesc").getAsString();
                        // Type 0 hides the tip and types 2 and 3 show discountDesc. Any other type
                        // leaves the tip as it was.
                        if (0 == discountType) {
                            rlRidingRedbagTips.setVisibility(View.GONE);
                        } else if (2 == discountType || 3 == discountType) {
                            rlRidingRedbagTips.setVisibility(View.VISIBLE);
                            tvRideRedbagTips.setText(discountDesc);
                        }
                        // journey is divided by 1000 and rounded up to one decimal, e.g. 1234
                        // becomes 1.234 and then 1.3, and 1000 becomes "1.0". Zero skips
                        // BigDecimal and shows "0".
                        double journey = bodyObj.get("journey").getAsInt();
                        double journeyKm = journey * 0.001;
                        float roundedKmFloat = 0;
                        String journeyKmStr;
                        if (0 != journeyKm) {
                            BigDecimal roundedKm = new BigDecimal(journeyKm);
                            roundedKm = roundedKm.setScale(1, BigDecimal.ROUND_UP);
                            roundedKmFloat = roundedKm.floatValue();
                            journeyKmStr = String.valueOf(roundedKmFloat);
                        } else {
                            journeyKmStr = "0";
                        }
                        String totalDistance = journeyKmStr + getString(R.string.kilometer);
                        tvTotalDistanceOfRide.setText(totalDistance);

                        // Makes sure the stored trace info belongs to this order. With none
                        // stored, or one for another entity, it is rewritten as entity, unlockTime
                        // and two zero counts. A matching entry keeps its counts.
                        long unlockTimeOfOrder = bodyObj.get("unlockTime").getAsLong();
                        String traceRouteInfo = PrefUtils.getTraceRouteInfo(RidingActivity.this);
                        if (TextUtils.isEmpty(traceRouteInfo)) {
                            String orderId = PrefUtils.getOrderId(RidingActivity.this);
                            String entityName = BD_MOBILE + orderId;
                            String localTraceRouteInfo = entityName + "," + unlockTimeOfOrder + "," + "0" + "," + "0";
                            PrefUtils.setTraceRouteInfo(RidingActivity.this, localTraceRouteInfo);
                        } else {
                            String[] infoLocal = traceRouteInfo.split(",");
                            String localEntityName = infoLocal[0];
                            String currentEntityName = BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this);
                            if (!currentEntityName.equals(localEntityName)) {
                                String localTraceRouteInfo = currentEntityName + "," + unlockTimeOfOrder + "," + "0" + "," + "0";
                                PrefUtils.setTraceRouteInfo(RidingActivity.this, localTraceRouteInfo);
                            }
                        }
                    } else if ("20".equals(status)) {
                        // A status of 20 clears the stored trace info and phone trace rows before
                        // opening payment. break then skips the trace-info step after the if
                        // chain.
                        PrefUtils.setTraceRouteInfo(this, "");
                        DBHelper.deletePhoneTraceAll(this);
                        dismissLoadingDialog();
                        HashMap<String, Object> params = new HashMap<>();
                        String orderId = PrefUtils.getOrderId(this);
                        params.put("orderId", orderId);
                        String bikeFrameId = PrefUtils.getFrameIdInOrder(this);
                        params.put("frameId", bikeFrameId);
                        PayOrderActivity.actionViewUrl(this, params);
                        finish();
                        break;
                    } else if ("30".equals(status)) {
                        // Same clean-up as status 20, but it goes to the pay result screen instead
                        // of payment.
                        PrefUtils.setTraceRouteInfo(this, "");
                        DBHelper.deletePhoneTraceAll(this);
                        dismissLoadingDialog();
                        openActivity(PayResultActivity.class);
                        finish();
                        break;
                    }
                    // Runs for any status not ended by a break above. For statuses 10 and 15 the
                    // branch has already rewritten the info, so the entity matches here and
                    // nothing changes.
                    long unlockTimeOfOrder = bodyObj.get("unlockTime").getAsLong();
                    String traceRouteInfo = PrefUtils.getTraceRouteInfo(RidingActivity.this);
                    if (TextUtils.isEmpty(traceRouteInfo)) {
                        String orderId = PrefUtils.getOrderId(RidingActivity.this);
                        String entityName = BD_MOBILE + orderId;
                        String localTraceRouteInfo = entityName + "," + unlockTimeOfOrder + "," + "0" + "," + "0";
                        PrefUtils.setTraceRouteInfo(RidingActivity.this, localTraceRouteInfo);
                    } else {
                        String[] infoLocal = traceRouteInfo.split(",");
                        String localEntityName = infoLocal[0];
                        String currentEntityName = BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this);
                        if (!currentEntityName.equals(localEntityName)) {
                            String localTraceRouteInfo = currentEntityName + "," + unlockTimeOfOrder + "," + "0" + "," + "0";
                            PrefUtils.setTraceRouteInfo(RidingActivity.this, localTraceRouteInfo);
                        }
                    }
                    break;
                // A successful return clears the order flag, trace info and trace rows. Setting
                // returnBikeStatus to 0 first makes the pending timeout message do nothing when it
                // fires.
                case "index.php?r=order/give-back":
                    returnBikeStatus = 0;
                    PrefUtils.setisHaveRidingOrder(this, false);
                    PrefUtils.setTraceRouteInfo(this, "");
                    DBHelper.deletePhoneTraceAll(this);
                    dismissLoadingDialog();
                    String payStatus = results.get("body").getAsJsonObject().get("payStatus").getAsString();
                    HashMap<String, Object> params = new HashMap<>();
                    String orderId = PrefUtils.getOrderId(this);
                    params.put("orderId", orderId);
                    String bikeFrameId = PrefUtils.getFrameIdInOrder(this);
                    params.put("frameId", bikeFrameId);
                    // The pay status goes under the key "payStatue", spelled that way, next to the
                    // order and frame ids.
                    params.put("payStatue", payStatus);
                    PayOrderActivity.actionViewUrl(this, params);
                    finish();
                    break;
                // Only checks the bike's position. A lat or lng that is JSON null or exactly 0.0
                // shows a warning toast, and the answer has no other effect.
                case "index.php?r=bicycle/bicycle-info":
                    JsonObject bikeInfo = results.get("body").getAsJsonObject();
                    JsonElement latElement = bikeInfo.get("lat");
                    JsonElement lngElement = bikeInfo.get("lng");
                    if (latElement.isJsonNull() || lngElement.isJsonNull()
                            || latElement.getAsDouble() == 0.0 || lngElement.getAsDouble() == 0.0) {
                        showToast("车辆位置信息异常!");
                    }
                    break;
                case "index.php?r=order/push":
                    showToast(getString(R.string.ring_tip));
                    break;
                case "index.php?r=region/search":
                    DataStorage dataStorage = DataStorage.getDataStorage();
                    LinkedList<LinkedList<LatLng>> latLngs = new LinkedList<>();

                    JsonObject body = results.get("body").getAsJsonObject();
                    // fee is an int divided by 100 as an int, so fractions drop: 250 gives 2.
                    // showOutRegionDialog formats this value into its tip.
                    fee = body.get("fee").getAsInt() / 100;
                    JsonArray regions = body.get("regions").getAsJsonArray();
                    for (int i = 0, j = regions.size(); i < j; i++) {
                        JsonElement jsonElement = regions.get(i);
                        JsonObject region = jsonElement.getAsJsonObject();
                        String regionLatLngStr = region.get("points").getAsString();
                        // Only regions whose status is "1" are kept. points is "lat,lng;lat,lng",
                        // e.g. "30.1,120.2;30.2,120.3" gives two LatLng, latitude first.
                        if ("1".equals(region.get("status").getAsString())) {
                            String[] split = regionLatLngStr.split(";");
                            LinkedList<LatLng> smallLatLngs = new LinkedList<>();
                            for (String everyLatLngStr : split) {
                                String[] latLngPair = everyLatLngStr.split(",");
                                double lat = Double.parseDouble(latLngPair[0]);
                                double lng = Double.parseDouble(latLngPair[1]);
                                LatLng latLng = new LatLng(lat, lng);
                                smallLatLngs.add(latLng);
                            }
                            latLngs.add(smallLatLngs);
                        }
                    }
                    dataStorage.setLatLngs(latLngs);
                    // Draws the fences unfilled. If polygons already exist, addFence only
                    // recolours them and does not use the new DataStorage points.
                    addFence(false);
                    break;
                case "index.php?r=region/recommend-dock":
                    JsonArray dockArray = results.get("body").getAsJsonArray();
                    Type listType = new TypeToken<List<RecommendDockBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<RecommendDockBean> docks = gson.fromJson(dockArray, listType);
                    // The list is replaced, not merged, and the old fills and outlines are removed
                    // before showRecommendFence draws the new set, so docks never pile up.
                    mDockBeanLinkedList.clear();
                    mDockBeanLinkedList.addAll(docks);
                    if (recommentPolygons != null) {
                        for (Polygon polygon : recommentPolygons) {
                            polygon.remove();
                        }
                        recommentPolygons.clear();
                    }
                    for (Polyline outline : recommendOutlines) {
                        outline.remove();
                    }
                    recommendOutlines.clear();
                    showRecommendFence(mDockBeanLinkedList);
                    break;
                case "index.php?r=order/in-dock":
                    dismissLoadingDialog();
                    JsonObject inDockBody = results.get("body").getAsJsonObject();
                    // 0 and 2 show the plain confirmation with different wording, and 1 offers the
                    // outside-dock choice. Any other result only closes the loading dialog.
                    int result = inDockBody.get("result").getAsInt();
                    if (0 == result) {
                        showReturnBikeDialog(getString(R.string.sure_return_bike_with_mark));
                    } else if (1 == result) {
                        showNearbyRecommendDock();
                    } else if (2 == result) {
                        showReturnBikeDialog(getString(R.string.sure_return_bike_with_dock));
                    }
                    break;
                case "index.php?r=parks/park-coords":
                    Gson gson1 = new Gson();
                    Type arrayType = new TypeToken<ArrayList<ParkingPoint>>() {
                    }.getType();
                    ArrayList<ParkingPoint> parkingPoints = gson1.fromJson(results.get("body"), arrayType);
                    // An empty or null list shows a toast and leaves the previous markers in
                    // place. Only a non-empty list replaces them.
                    if (parkingPoints == null || parkingPoints.size() == 0) {
                        showToast("附近暂无停车点");
                    } else {
                        if (parkingPointMarkers != null) {
                            for (Marker marker : parkingPointMarkers) {
                                marker.remove();
                            }
                        }
                        ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
                        // The parking icon is decoded once and kept in bitmapParkingPoints for
                        // later answers.
                        if (bitmapParkingPoints == null) {
                            bitmapParkingPoints = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point);
                        }
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapParkingPoints);
                        for (ParkingPoint parkingPoint : parkingPoints) {
                            MarkerOptions optionsItem = new MarkerOptions();
                            double lat = parkingPoint.getLat();
                            double lng = parkingPoint.getLng();
                            LatLng latLng = new LatLng(lat, lng);
                            // The title "park;img;address;distance;id" is what onMarkerClick
                            // checks for "park" and what getInfoWindow and onInfoWindowClick
                            // split. Index 1 is the image and index 2 the address.
                            optionsItem.title("park;" + parkingPoint.getImg() + ";" + parkingPoint.getAddress() + ";" + parkingPoint.getDistance() + ";" + parkingPoint.getId());
                            optionsItem.position(latLng);
                            optionsItem.icon(bitmapDescriptor);
                            markerOptionsList.add(optionsItem);
                        }
                        parkingPointMarkers = aMap.addMarkers(markerOptionsList, false);
                        for (int i = 0; i < parkingPointMarkers.size(); i++) {
                            startGrowAnimation(parkingPointMarkers.get(i));
                        }
                    }
                    // Puts the static indicator back on the center marker. This ends the frame
                    // animation that searchNearbyParkingPoints started, on both the empty and the
                    // non-empty path.
                    Bitmap bitmapCenter = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_indicator);
                    centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapCenter));

                    break;
                case "index.php?r=parks/select-order-money":
                    dismissLoadingDialog();
                    JsonObject obj = results.get("body").getAsJsonObject();
                    String outRegion = obj.get("outRegion").getAsString();
                    String parkingDistance = obj.get("parkingDistance").getAsString();
                    String parkingImg = obj.get("parkingImg").getAsString();
                    String parkingAddress = obj.get("parkingAddress").getAsString();
                    // Reached when the rider is inside a fence in parking-point mode. The answer
                    // names the nearest parking point and says whether the rider is outside it.
                    lastParkId = obj.get("parkingId").getAsString();
                    double parkingLat = obj.get("parkingLat").getAsDouble();
                    double parkingLng = obj.get("parkingLng").getAsDouble();
                    // While selectedParkingPosition is non-null, onCameraChangeFinish stops early.
                    // The location button and a map click clear it.
                    selectedParkingPosition = new LatLng(parkingLat, parkingLng);
                    LatLng latLng = new LatLng(parkingLat, parkingLng);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("park;" + parkingImg + ";" + parkingAddress + ";" + parkingDistance + ";" + lastParkId);
                    markerOptions.position(latLng);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point)));
                    // Only one nearest-parking marker exists; the previous one is removed before
                    // the new one is added and animated.
                    if (nearestParkingMarker != null) {
                        nearestParkingMarker.remove();
                    }
                    nearestParkingMarker = aMap.addMarker(markerOptions);
                    startGrowAnimation(nearestParkingMarker);
                    // "1" means outside the parking point and opens the two-step out-of-park
                    // dialog with the distance. "0" shows the plain confirmation, and other values
                    // show nothing.
                    if ("1".equals(outRegion)) {
                        showParksOutRegionDialog(parkingDistance);
                    } else if ("0".equals(outRegion)) {
                        showReturnBikeDialog(getString(R.string.sure_return_bike_with_mark));
                    }
                    break;
                case "index.php?r=order/select-order-money":
                    JsonObject outMoneyBody = results.get("body").getAsJsonObject();
                    String textOne = outMoneyBody.get("textOne").getAsString();
                    String textTwo = outMoneyBody.get("textTwo").getAsString();
                    // Reached when the rider is outside every fence. Two empty texts mean no extra
                    // charge and give the plain confirmation; otherwise the out-of-region dialog
                    // shows both texts.
                    if (TextUtils.isEmpty(textOne) && TextUtils.isEmpty(textTwo)) {
                        showReturnBikeDialog(getString(R.string.sure_return_bike_with_mark));
                    } else {
                        showOutRegionDialog(textOne, textTwo);
                    }
                    break;
                case "index.php?r=order/temp-lock":
                    dismissLoadingDialog();
                    // The lock time is kept for onCheckUnlockStatus. The dialog reports the bike's
                    // real state back through that callback.
                    tempLockTime = results.get("body").getAsJsonObject().get("tempLockTime").getAsLong();
                    unlockingDialog = new UnlockingDialog(this, this, true, true);
                    unlockingDialog.show();
                    break;
                case "index.php?r=order/temp-unlock":
                    dismissLoadingDialog();
                    unlockingDialog = new UnlockingDialog(this, this, true, false);
                    unlockingDialog.show();
                    break;
                case "index.php?r=public/unlock-notice":
                    // An array body means there is no notice, so nothing shows.
                    if (results.get("body").isJsonArray()) {
                        break;
                    }
                    JsonObject notice = results.get("body").getAsJsonObject();
                    if (!notice.isJsonNull()) {
                        int id = notice.get("id").getAsInt();
                        String oldId = PrefUtils.getUnlockDialogId(this);
                        // The stored id is parsed as an int and compared. For example, with "3"
                        // stored, notice 4 shows and "4" is saved, while notice 3 is skipped.
                        if (id > Integer.valueOf(oldId)) {
                            String content = notice.get("content").getAsString();
                            // content is parsed as JSON after every backslash is removed, e.g.
                            // {\"img\":\"u\"} becomes {"img":"u"}, and its "img" field is the
                            // image address.
                            String replace = content.replace("\\", "");
                            JsonElement jsonElement = new JsonParser().parse(replace);
                            JsonObject noticeContent = jsonElement.getAsJsonObject();
                            String url = noticeContent.get("img").getAsString();
                            LogUtils.LOGD(TAG, "---" + url);
                            ImageDialog unlockDialog = new ImageDialog(this, url);
                            unlockDialog.setCanceledOnTouchOutside(false);
                            unlockDialog.show();
                            PrefUtils.setUnlockDialogId(this, notice.get("id").getAsString());
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (TextUtils.isEmpty(response.error)) {
            if (null != results) {
                // Here ret is not "200". "00001" logs the user out; any other code shows the
                // message, except the give-back 421 case below.
                String ret = results.get("ret").getAsString();
                if ("00001".equals(ret)) {
                    loginOut();
                } else {
                    String message = results.get("message").getAsString();
                    // A 421 from give-back draws the area sent in body.points, when it is not
                    // null, as a red cover. It shows the message in a red toast and cancels the
                    // return timeout.
                    if ("index.php?r=order/give-back".equals(apiName) && "421".equals(ret)) {
                        dismissLoadingDialog();
                        JsonObject body = results.get("body").getAsJsonObject();
                        if (!body.get("points").isJsonNull()) {
                            String pointsStr = body.get("points").getAsString();
                            String[] split = pointsStr.split(";");
                            LinkedList<LatLng> smallLatLngs = new LinkedList<>();
                            for (String everyLatLngStr : split) {
                                String[] latLngPair = everyLatLngStr.split(",");
                                double lat = Double.parseDouble(latLngPair[0]);
                                double lng = Double.parseDouble(latLngPair[1]);
                                LatLng latLng = new LatLng(lat, lng);
                                smallLatLngs.add(latLng);
                            }
                            addCommunityColorCover(smallLatLngs);
                        }
                        showCommunityCantReturnToast(this, message);
                        if (handler != null) {
                            handler.removeMessages(HANDLER_RETURN_BIKE);
                        }
                    } else {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }
                }
            }
        } else {
            // No results were parsed. The error text is matched by substring: connection or
            // hostname errors, timeouts, and then a general service error.
            dismissLoadingDialog();
            String error = response.error;
            if (null != error) {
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

    /**
     * Each time the screen returns to the front, the order is polled again and locating restarts
     * after onStop stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        requestRidingInfo();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * Sends the order id, the trace entity and an upload percentage. With no stored info, the
     * entity is built from the order id and the percentage is 0.
     */
    private void requestRidingInfo() {
        long currentTraceSubmitTime = 0;
        String traceRouteInfo = PrefUtils.getTraceRouteInfo(this);
        float progress = 0;
        String entityName = BD_MOBILE + PrefUtils.getOrderId(this);
        if (!TextUtils.isEmpty(traceRouteInfo)) {
            String[] infoLocal = traceRouteInfo.split(",");
            long localTraceRouteInfoStart = Long.parseLong(infoLocal[1]);
            currentTraceSubmitTime = getTraceSubmitTime();
            // wholeCount is the number of fixes expected since the trace start, and progress is
            // the uploaded share of it. For example, 600 s elapsed with an interval of 5 is 120
            // fixes, and 90 uploaded gives 75.
            int wholeCount = (int) ((currentTraceSubmitTime - localTraceRouteInfoStart) / locationInterval);
            int uploadCount = Integer.parseInt(infoLocal[3]);
            progress = ((float) uploadCount / wholeCount) * 100;
            entityName = infoLocal[0];
            LogUtils.LOGD(TAG, "---trace info" + traceRouteInfo);
        }
        Observable ridingInfo = RetrofitHelper
                .getService(this)
                .getRidingInfo(
                        PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this),
                        PrefUtils.getOrderId(this),
                        entityName,
                        String.valueOf((int) progress));
        RxHelp rxHelp = new RxHelp(ridingInfo, "index.php?r=order/doing", this);
        rxHelp.request();
    }

    /**
     * Current time in whole seconds, the same unit as the stored start time it is subtracted from.
     */
    private long getTraceSubmitTime() {
        long allUseTime = System.currentTimeMillis() / 1000;
        LogUtils.LOGD(TAG, "---submit time" + allUseTime);
        return allUseTime;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * purge only drops cancelled tasks from the timer's queue. A pending debounce task still runs,
     * while onDestroy cancels the timer itself.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        if (cameraTimer != null) {
            cameraTimer.purge();
        }
    }

    /**
     * Sends the phone location saved in prefs, not the current fix, so it works before the first
     * fix arrives.
     */
    private void requestImageDialog() {
        ApiService service = RetrofitHelper.getService(this);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", PrefUtils.getUserUid(this));
        hashMap.put("token", PrefUtils.getUserToken(this));
        hashMap.put("lat", PrefUtils.getPhoneLocationLat(this));
        hashMap.put("lng", PrefUtils.getPhoneLocationLng(this));
        Observable imageDialog = service
                .getImageDialog(hashMap);
        RxHelp rxHelp = new RxHelp(imageDialog, "index.php?r=public/unlock-notice", this);
        rxHelp.request();
    }

    @OnClick({R.id.tv_navigation, R.id.tv_question,
            R.id.img_click_location, R.id.img_click_ring,
            R.id.rl_temp_lock, R.id.btn_return_bike, R.id.iv_common_problems})
    public void onClick(View v) {
        int id = v.getId();
        // When the shared AntiShake check returns true, the click is dropped before any button is
        // handled.
        if (AntiShakeUtil.check()) {
            return;
        }
        switch (id) {
            case R.id.tv_navigation:
                StatService.onEvent(RidingActivity.this, "riding_navigation", "eventLabel");
                // Destination search needs a fix, because onActivityResult routes from
                // myLatLonPoint.
                if (myLatLonPoint != null) {
                    SetDestinationActivity.actionStartForResult(this, myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude(), REQUEST_SET_DESTINATION, "");
                } else {
                    showToast("获取定位中");
                }
                break;
            case R.id.tv_question:
                StatService.onEvent(RidingActivity.this, "riding_help", "eventLabel");
                WebViewActivity.actionViewUrl(this, "index.php?r=public/use-guide", "使用指南");
                break;
            case R.id.img_click_location:
                // Recentering is refused without a network, and with a known permission failure it
                // shows the permission dialog instead.
                if (!NetworkUtils.isConnected(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                    return;
                }
                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                }
                if (selectedParkingMarker != null) {
                    if (ifNeedKeepCenterMarker) {
                        ifNeedKeepCenterMarker = false;
                    }
                }
                // Clears the whole selection before recentering: the selected position, the
                // nearest marker, open info windows, start and end markers and the route line.
                selectedParkingPosition = null;
                if (nearestParkingMarker != null) {
                    nearestParkingMarker.remove();
                    nearestParkingMarker = null;
                }
                if (parkingPointMarkers != null) {
                    for (Marker marker : parkingPointMarkers) {
                        if (marker != null) {
                            if (marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                            }
                        }
                    }
                }
                if (null != locationClient) {
                    locationClient.startLocation();
                }
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }
                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }
                if (ridePolyline != null) {
                    ridePolyline.remove();
                }
                if (myLatLonPoint != null) {
                    // Set before the camera animation so onCameraChangeFinish skips its debounced
                    // search. onFinish clears it and searches from the rider's position; a
                    // cancelled animation clears it too.
                    clickSearchEvent = true;
                    getMyLatLngAndInit(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                    CameraPosition cameraPosition = new CameraPosition(new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude()), 17.0F, 0.0F, 0.0F);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            clickSearchEvent = false;
                            if (CODE_NUM_ONE == isShowParks) {
                                searchNearbyParkingPoints(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                            }
                        }

                        @Override
                        public void onCancel() {
                            clickSearchEvent = false;
                        }
                    });
                }
                break;
            case R.id.img_click_ring:
                StatService.onEvent(RidingActivity.this, "riding_ring", "eventLabel");
                // Ringing is allowed only more than 3 s after the previous tap. Every tap resets
                // the window, so steady taps keep being refused, and the "too frequent" toast has
                // its own 3 s gate.
                if (isFastClickValid()) {
                    operateBike("flash_ringbell");
                } else {
                    if (isNeedShowClickToast()) {
                        showToast(getString(R.string.frequently_operated_try_it_later));
                    }
                }
                break;
            case R.id.rl_temp_lock:
                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(RidingActivity.this);
                // Ending a temporary lock needs a plain confirmation. Starting one shows the fee
                // notice in red at 15dp inside the confirmation text.
                if (isTempLock) {
                    builder.setMessage(getString(R.string.confirm_end_temp_lock));
                } else {
                    String message = getString(R.string.temp_lock_need_fee);
                    String confirmMessage = getString(R.string.confirm_temp_lock);
                    TextStyleVariety textStyleVariety = new TextStyleVariety(confirmMessage);
                    TextStyleVariety.TextStyleBuilder textStyleBuilder = new TextStyleVariety.TextStyleBuilder()
                            .setChangeContent(message)
                            .setFontSize(SizeUtils.dp2px(RidingActivity.this, 15))
                            .setFontColor(getResources().getColor(R.color.color_red_ff5a4b));
                    textStyleVariety.appendTextStyle(textStyleBuilder);
                    SpannableStringBuilder textStyleBuilders = textStyleVariety.textStyleChange();
                    builder.setMessage(textStyleBuilders);
                }
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tempLockDialog.dismiss();
                                if (isTempLock) {
                                    tempUnlock();
                                } else {
                                    tempLock();
                                }
                            }
                        }
                );
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tempLockDialog.dismiss();
                            }
                        });
                tempLockDialog = builder.create();
                tempLockDialog.show();
                break;
            case R.id.btn_return_bike:
                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                } else {
                    // The return continues in onMyLocationChanged: the flag makes the next
                    // successful fix run the fence and parking checks.
                    showLoadingDialog("处理中...");
                    prepareToReturnBike = true;
                    locationClient.startLocation();
                }
                break;
            case R.id.iv_common_problems:
                WebViewActivity.actionViewUrl(this, "index.php?r=public/temp-guide", "");
                break;
        }
    }

    /**
     * The first call creates the rider marker and, in parking-point mode, the center marker at
     * myLatLonPoint; later calls only move the rider marker. myLatLonPoint must already be set,
     * because initCenterMarker reads it.
     */
    private void getMyLatLngAndInit(double lat, double lng) {
        LatLng myLatLng = new LatLng(lat, lng);
        if (!mFirstFix) {
            mFirstFix = true;
            addMyLocationMarker(myLatLng);
            if (CODE_NUM_ONE == isShowParks) {
                initCenterMarker();
            }
        } else {
            mLocMarker.setPosition(myLatLng);
        }
    }

    /**
     * Sends the park search and, in parking-point mode, plays ten center-marker frames with period
     * 2 while it waits. The park-coords answer puts the static icon back.
     */
    private void searchNearbyParkingPoints(double latitude, double longitude) {
        ApiService service = RetrofitHelper.getService(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", String.valueOf(latitude));
        hashMap.put("lng", String.valueOf(longitude));
        Observable nearPark = service.getNearPark(hashMap);
        RxHelp rxHelp = new RxHelp(nearPark, "index.php?r=parks/park-coords", this);
        rxHelp.request();
        if (CODE_NUM_ONE == isShowParks && centerMarker != null) {
            ArrayList<BitmapDescriptor> bitmapDescriptorArrayList = new ArrayList<>();
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_01)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_02)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_03)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_04)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_05)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_06)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_07)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_08)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_09)));
            bitmapDescriptorArrayList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_10)));
            centerMarker.setIcons(bitmapDescriptorArrayList);
            centerMarker.setPeriod(2);
            centerMarker.startAnimation();
        }
    }

    private long lastClickTime;

    private boolean isFastClickValid() {
        return isFastClickValid(3000);
    }

    /**
     * Records each call's time. With the last tap at 10000 ms, a tap at 12000 is only 2000 ms
     * later and returns false; the next at 15500 is 3500 ms later and returns true. The first call
     * always passes, since lastClickTime starts at 0.
     */
    private boolean isFastClickValid(long time) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (timeInterval > time) {
            return true;
        }
        return false;
    }

    /**
     * Sends a command for this order's bike, such as "flash_ringbell"; a successful answer shows
     * the ring toast.
     */
    private void operateBike(String value) {
        Observable observable = RetrofitHelper.getService(this).workmanPush(
                PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this),
                PrefUtils.getOrderId(this),
                value);
        RxHelp rxHelp = new RxHelp(observable, "index.php?r=order/push", this);
        rxHelp.request();
    }

    private long lastShowClickToast;

    /**
     * Same timing rule as isFastClickValid with a fixed 3000 ms and its own last time, so the
     * warning toast appears at most once per 3 s of taps.
     */
    private boolean isNeedShowClickToast() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShowClickToast;
        lastShowClickToast = currentTime;
        if (timeInterval > 3000) {
            return true;
        }
        return false;
    }

    /**
     * The temp-unlock answer opens an UnlockingDialog that reports back through
     * onCheckUnlockStatus. The loading dialog stays until that answer arrives.
     */
    private void tempUnlock() {
        Observable tempUnlockObservable = RetrofitHelper
                .getService(this)
                .tempUnlock(
                        PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this),
                        PrefUtils.getOrderId(this));
        RxHelp rxHelp = new RxHelp(tempUnlockObservable, "index.php?r=order/temp-unlock", this);
        rxHelp.request();
        showLoadingDialog(getString(R.string.requesting));
    }

    private void tempLock() {
        Observable tempLockObservable = RetrofitHelper
                .getService(this)
                .tempLock(
                        PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this),
                        PrefUtils.getOrderId(this));
        RxHelp rxHelp = new RxHelp(tempLockObservable, "index.php?r=order/temp-lock", this);
        rxHelp.request();
        showLoadingDialog(getString(R.string.requesting));
    }

    /**
     * Keeps at most one circle: the previous one is removed before a circle of the given radius in
     * metres is added at latlng.
     */
    private void addCircle(LatLng latlng, double radius) {
        if (mCircle != null) {
            mCircle.remove();
        }
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);

        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * Replaces any earlier rider marker with one centred on the point. setToTop keeps it above
     * parking and fence overlays.
     */
    private void addMyLocationMarker(LatLng latlng) {
        if (mLocMarker != null) {
            mLocMarker.remove();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
        mLocMarker.setToTop();
    }

    /**
     * Places the center marker on the rider's fix. It also sets lastCenterLatLng, the reference
     * point for the 1000 m search rule in cameraChangeFinishNext.
     */
    private void initCenterMarker() {
        if (centerMarker != null) {
            centerMarker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        Bitmap bitmapCenter = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_indicator);
        LatLng latLng = new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
        options.title("center_indicator").position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmapCenter));
        centerMarker = aMap.addMarker(options);
        lastCenterLatLng = latLng;
    }

    /**
     * Plain return confirmation. Confirming stops trace recording, uploads what is left, marks the
     * return as running and arms a 30 s timeout.
     */
    private void showReturnBikeDialog(String message) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(RidingActivity.this);
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (PrefUtils.getLoginStatus(RidingActivity.this)) {
                            OperationLogUploadUtils.saveLogInfo2File("点击还车");
                        }
                        dialog.dismiss();
                        // Recording stops before the final upload, so no new point is stored or
                        // counted while the remaining trace is sent.
                        isRecord = false;
                        // The upload's completion calls traceUploadAllFinish, which sends
                        // give-back, so the return request always follows the trace upload.
                        upLoadRemainTrace();
                        returnBikeStatus = CODE_NUM_ONE;
                        handler.sendEmptyMessageDelayed(HANDLER_RETURN_BIKE, 30000);
                        showLoadingDialog("还车操作中...");
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result is ignored without a network, including a destination the rider has just
        // chosen.
        if (!NetworkUtils.isConnected(this)) {
            showToast(getString(R.string.connect_failed_please_check));
            return;
        }
        if (requestCode == REQUEST_SET_DESTINATION && resultCode == RESULT_OK) {
            intentFrom = "SetDestinationActivity";
            double lat = data.getDoubleExtra("destination_lat", 0);
            double lng = data.getDoubleExtra("destination_lng", 0);
            // The extras default to 0, so a zero latitude or longitude counts as no destination.
            if (lat == 0 || lng == 0) {
                return;
            }
            // Parking-point mode moves the center marker and the camera, at zoom 15, to the
            // destination and searches parks there. centerMarker must already exist, which happens
            // on the first fix in this mode.
            if (CODE_NUM_ONE == isShowParks) {
                setDestinationPosition = new LatLng(lat, lng);
                centerMarker.setPosition(setDestinationPosition);
                CameraPosition cameraPosition = new CameraPosition(new LatLng(lat, lng), 15.0F, 0.0F, 0.0F);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                aMap.animateCamera(cameraUpdate);
                searchNearbyParkingPoints(lat, lng);
            } else {

                // Destination mode plans a ride route from the current fix to the destination; the
                // result arrives in onRideRouteSearched. myLatLonPoint is non-null here, because
                // the navigation button opens only with a fix.
                RouteSearch routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
                destinationLagLng = new LatLng(lat, lng);
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude()), new LatLonPoint(lat, lng));
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
                showLoadingDialog(getString(R.string.route_searching));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a parking point selected, back only clears the selection. Otherwise two presses
        // less than 1000 ms apart close the app, and the first press shows a hint.
        if (selectedParkingMarker != null) {
            onMapClick(null);
        } else {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackClickTime) < 1000) {
                closeApp();
            } else {
                lastBackClickTime = currentTime;
                showToast("再按一次退出青禾出行");
            }
        }
    }

    /**
     * Hands the trace to TraceUploadManager under this order's entity, up to now. This activity is
     * its completion listener. The stored info must hold all four fields, because the start time
     * is parsed for the log.
     */
    private void upLoadRemainTrace() {
        long traceSubmitTime = getTraceSubmitTime();
        String traceRouteInfo = PrefUtils.getTraceRouteInfo(RidingActivity.this);
        String entityName = BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this);
        TraceUploadManager traceUploadManager = new TraceUploadManager(RidingActivity.this, entityName, traceSubmitTime);
        traceUploadManager.setTraceUploadAllFinish(this);
        traceUploadManager.uploadTrace();
        String[] infoLocal = traceRouteInfo.split(",");
        long startTime = Long.parseLong(infoLocal[1]);
        // Expected fix count over the ride, logged next to the recorded count. It is not sent
        // anywhere.
        int allCount = (int) ((traceSubmitTime - startTime) / locationInterval);
        LogUtils.LOGD(TAG, "---entityName" + infoLocal[0] + "start time"
                + startTime + "end time" + traceSubmitTime
                + "all count" + allCount + "record count" + infoLocal[2]);
    }

    private void startGrowAnimation(Marker marker) {
        if (marker != null) {
            // Grows the marker from zero to full size over 200 ms with an accelerating curve.
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (handler != null) {
            handler.removeMessages(HANDLER_RETURN_BIKE);
        }
        // Drops queued debounce messages so that no search runs after destroy, and ends the
        // camera timer's thread.
        mHandler.removeCallbacksAndMessages(null);
        if (cameraTimer != null) {
            cameraTimer.cancel();
        }
    }

    /**
     * Fixes per upload batch in uploadTrace.
     */
    public static final int ONCE_UPLOAD_COUNT = 20;
    /**
     * Position within the current batch; 0 means the next fix opens a new batch.
     */
    private int locationCount;

    @Override
    public void onMyLocationChanged(AMapLocation aMapLocation) {
        // Set on every result, good or bad, so the permission gates in onClick apply only after at
        // least one attempt has finished.
        locationFinish = true;
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            isNoAllowLocation = false;
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            float accuracy = aMapLocation.getAccuracy();
            // Every good fix is stored first, before anything else on this screen uses it.
            uploadTrace(latitude, longitude);
            // The region search runs only on the first fix, while myLatLonPoint is still null.
            // Later fixes change it in place.
            if (myLatLonPoint == null) {
                myLatLonPoint = new LatLonPoint(latitude, longitude);
                requestGetRegion(latitude, longitude);
            } else {
                myLatLonPoint.setLatitude(latitude);
                myLatLonPoint.setLongitude(longitude);
            }

            if (!mFirstFix) {
                getMyLatLngAndInit(latitude, longitude);
                // After a destination result, the first fix keeps the camera where the destination
                // put it.
                if (!intentFrom.equals("SetDestinationActivity")) {
                    CameraPosition cameraPosition = new CameraPosition(new LatLng(latitude, longitude), 17.0F, 0.0F, 0.0F);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    aMap.animateCamera(cameraUpdate);
                    if (CODE_NUM_ONE == isShowParks) {
                        searchNearbyParkingPoints(latitude, longitude);
                    }
                }
            } else {
                LatLng latLng = new LatLng(latitude, longitude);
                mLocMarker.setPosition(latLng);
            }
            if (prepareToReturnBike) {
                dismissLoadingDialog();
                // Cleared at once, so later fixes do not repeat the return checks.
                prepareToReturnBike = false;
                // Inside any fence, the next step depends on the prefs: a parking-point query when
                // parking points are on, a dock check when recommended docks are on, otherwise the
                // plain confirmation. Outside every fence, the out-of-region charge is requested.
                // With no fences loaded, the plain confirmation shows and the return counts as
                // inside.
                if (polygons != null && polygons.size() > 0) {
                    // Scans each fence and stops at the first one containing the fix. isContain
                    // then decides the charge path here and the outRegion flag sent later.
                    isContain = false;
                    LatLng latLng = new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                    for (Polygon polygonLocal : polygons) {
                        boolean containsFlag = polygonLocal.contains(latLng);
                        if (containsFlag) {
                            isContain = true;
                            break;
                        }
                    }
                    if (isContain) {
                        if (PrefUtils.getIsShowParkPoints(RidingActivity.this) == CODE_NUM_ONE) {
                            returnBikeQuery(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                        } else if (PrefUtils.getIsShowRecommendDock(RidingActivity.this) == CODE_NUM_ONE) {
                            getIsInDock(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                        } else {
                            showReturnBikeDialog(getString(R.string.sure_return_bike_with_mark));
                        }
                    } else {
                        // Outside every fence, order/select-order-money asks for the out-of-region
                        // charge texts.
                        getOutMoney(PrefUtils.getOrderId(RidingActivity.this), "1");
                    }
                } else {
                    isContain = true;
                    showReturnBikeDialog(getString(R.string.sure_return_bike_with_mark));
                }
            }
        } else {
            // Only failures before the first fix count as a permission problem or show the failure
            // toast. Later failures are silent apart from the log.
            if (!mFirstFix) {
                if (aMapLocation != null && (aMapLocation.getErrorCode() == 13
                        || aMapLocation.getErrorCode() == 12)) {
                    isNoAllowLocation = true;
                }
                showToast("定位失败!");
            }
            // The loading dialog closes, but prepareToReturnBike stays set, so the next good fix
            // still continues a pending return.
            dismissLoadingDialog();
            //定位失败时停止定位
            if (null != aMapLocation) {
                locationClient.stopLocation();
                Log.e(TAG, "onLocationChanged: " + aMapLocation.getErrorCode() + "," + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Each fix becomes a trace row stamped in seconds. The record count in the stored info goes up
     * by one only when its entity matches this order. Fixes are also grouped in batches of
     * ONCE_UPLOAD_COUNT for upload.
     */
    private void uploadTrace(double latitude, double longitude) {
        if (isRecord) {
            long currentTime = System.currentTimeMillis();
            long currentTimeSecond = currentTime / 1000;

            PhoneTraceBean phoneTraceBean = new PhoneTraceBean();
            phoneTraceBean.setLat(latitude);
            phoneTraceBean.setLng(longitude);
            phoneTraceBean.setEntityName(BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this));
            phoneTraceBean.setTime(currentTimeSecond);
            DBHelper.addPhoneTrace(RidingActivity.this, phoneTraceBean);
            String traceRouteInfo = PrefUtils.getTraceRouteInfo(RidingActivity.this);
            if (!TextUtils.isEmpty(traceRouteInfo)) {
                String[] infoLocal = traceRouteInfo.split(",");
                String localEntityName = infoLocal[0];
                String entityName = BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this);
                if (entityName.equals(localEntityName)) {
                    int localRecordCount = Integer.parseInt(infoLocal[2]);
                    localRecordCount += 1;
                    String newTraceRouteInfo = localEntityName + "," + infoLocal[1] + "," + localRecordCount + "," + infoLocal[3];
                    PrefUtils.setTraceRouteInfo(RidingActivity.this, newTraceRouteInfo);
                }
            }
            // Batching example: fix 1 sets the start time and a count of 1, and fixes 2 to 19
            // raise it to 19. Fix 20 sees 19 and uploads all rows whose time lies between the
            // start and its own time, then resets to 0, and fix 21 starts a new batch.
            if (locationCount == 0) {
                locationStartTime = currentTimeSecond;
                locationCount++;
            } else if (locationCount >= ONCE_UPLOAD_COUNT - 1) {
                locationEndTime = currentTimeSecond;
                // The between condition includes both ends, so the rows written at the first and
                // last fix of the batch are part of the upload.
                List<PhoneTraceBean> query = DBHelper.queryPhoneTrace(this, PhoneTraceBeanDao.Properties.Time.between(locationStartTime, locationEndTime));
                OnceTraceUpload onceTraceUpload = new OnceTraceUpload(this);
                onceTraceUpload.upLoadTrace(query);
                locationCount = 0;
            } else {
                locationCount++;
            }
            locationLastTime = currentTimeSecond;
            LogUtils.LOGD(TAG, "---count" + locationCount + "---time" + currentTimeSecond + "last time" + locationLastTime + "---lat" + latitude + "--lng" + longitude);
        }
    }

    /**
     * Recommended docks from the last recommend-dock answer, replaced as a whole each time.
     */
    private LinkedList<RecommendDockBean> mDockBeanLinkedList;

    /**
     * Asks for the docks inside the given bounds. cameraChangeFinishNext passes the visible
     * region's corners as strings.
     */
    public void requestRecommendDock(String lngMax, String lngMin, String latMax, String latMin) {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lngMax", lngMax);
        hashMap.put("lngMin", lngMin);
        hashMap.put("latMax", latMax);
        hashMap.put("latMin", latMin);
        Observable recommendDock = apiService.getRecommendDock(hashMap);
        RxHelp rxHelp = new RxHelp(recommendDock, "index.php?r=region/recommend-dock", this);
        rxHelp.request();
    }

    /**
     * Asks whether the fix lies in a recommended dock. returnData handles result 0, 1 or 2, and
     * the loading dialog stays until then.
     */
    public void getIsInDock(double lat, double lng) {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", PrefUtils.getUserUid(this));
        hashMap.put("token", PrefUtils.getUserToken(this));
        hashMap.put("frameID", bikeFrameId);
        hashMap.put("lat", String.valueOf(lat));
        hashMap.put("lng", String.valueOf(lng));
        Observable isInDock = apiService.getIsInDock(hashMap);
        RxHelp rxHelp = new RxHelp(isInDock, "index.php?r=order/in-dock", this);
        rxHelp.request();
        showLoadingDialog(getString(R.string.requesting));
    }

    /**
     * Asks, with type "2", for the service regions around the first fix; returnData stores them in
     * DataStorage and draws them.
     */
    public void requestGetRegion(double lat, double lng) {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", PrefUtils.getUserUid(this));
        hashMap.put("token", PrefUtils.getUserToken(this));
        hashMap.put("type", "2");
        String latStr = String.valueOf(lat);
        String lngStr = String.valueOf(lng);
        hashMap.put("lat", latStr);
        hashMap.put("lng", lngStr);
        Observable regionSearch = apiService.regionSearch(hashMap);
        RxHelp rxHelp = new RxHelp(regionSearch, "index.php?r=region/search", this);
        rxHelp.request();
    }

    /**
     * Parking-point mode return check. The answer names the nearest parking point and whether the
     * fix is outside it.
     */
    public void returnBikeQuery(double lat, double lng) {
        ApiService apiService = RetrofitHelper.getService(this);
        Observable order = apiService.returnBikeQuery(PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this), PrefUtils.getOrderId(this),
                lat, lng);
        RxHelp rxHelp = new RxHelp(order, "index.php?r=parks/select-order-money", this);
        rxHelp.request();
    }

    /**
     * Asks for the out-of-region charge texts, with "1" as the returnBike argument. returnData
     * decides between the plain confirmation and the out-of-region dialog.
     */
    public void getOutMoney(String orderId, String returnBike) {
        ApiService apiService = RetrofitHelper.getService(this);
        Observable order = apiService.getOutMoney(PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this), orderId,
                returnBike);
        RxHelp rxHelp = new RxHelp(order, "index.php?r=order/select-order-money", this);
        rxHelp.request();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void showParksOutRegionDialog(String distance) {
        CustomDialogParkOutRegion.Builder builder = new CustomDialogParkOutRegion.Builder(RidingActivity.this);
        SpannableStringBuilder textStyleSpanString;
        String secondConfirmTitle;
        // An empty distance means no parking point nearby: the text says so, and the second button
        // just closes with a toast. Otherwise the distance appears in red at 24dp, and the second
        // button routes to the point.
        if (TextUtils.isEmpty(distance)) {
            secondConfirmTitle = getString(R.string.go_on_ride);
            textStyleSpanString = new SpannableStringBuilder();
            textStyleSpanString.append(getString(R.string.nearby_no_park_point));
        } else {
            secondConfirmTitle = getString(R.string.view_recent_park_point);
            String message = getString(R.string.distance_tip) + distance + getString(R.string.meter);
            TextStyleVariety textStyleVariety = new TextStyleVariety(message);
            TextStyleVariety.TextStyleBuilder textStyleBuilder = new TextStyleVariety.TextStyleBuilder()
                    .setChangeContent(distance)
                    .setFontSize(SizeUtils.dp2px(RidingActivity.this, 24))
                    .setFontColor(getResources().getColor(R.color.color_red_ff5a4b));
            textStyleVariety.appendTextStyle(textStyleBuilder);
            textStyleSpanString = textStyleVariety.textStyleChange();
        }

        builder.setMessage(textStyleSpanString).setSecondConfirmTitleIsVisible(true)//设置二次确认文字描述是否显示
                .setPositiveButton(R.drawable.btn_gray_195_bg_selector, getString(R.string.now_return_bike), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Returning anyway leads to a second dialog that states the fee before the
                        // return is committed.
                        showParksOutRegionAgainDialog(distance);
                    }
                })
                .setNegativeButton(R.drawable.btn_green_195_bg_selector, secondConfirmTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(distance)) {
                            showToast(getString(R.string.nearby_no_park_point));
                        } else {
                            if (null != nearestParkingMarker) {
                                nearestParkingMarker.showInfoWindow();
                            }
                            RouteSearch routeSearch = new RouteSearch(RidingActivity.this);
                            routeSearch.setRouteSearchListener(RidingActivity.this);
                            LatLng startLatLon = mLocMarker.getPosition();
                            // Routes from the rider marker to selectedParkingPosition, which the
                            // select-order-money answer set to the nearest point.
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLatLon.latitude, startLatLon.longitude), new LatLonPoint(selectedParkingPosition.latitude, selectedParkingPosition.longitude));
                            RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                            routeSearch.calculateRideRouteAsyn(rideRouteQuery);
                            showLoadingDialog(getString(R.string.route_searching));
                        }
                    }
                });
        builder.create().show();
    }

    private void showParksOutRegionAgainDialog(String distance) {
        CustomDialogParkOutRegion.Builder builder = new CustomDialogParkOutRegion.Builder(RidingActivity.this);
        // The subtitle is the no-fixed-point fee from prefs, shown as its string value.
        String subTitle = String.valueOf(PrefUtils.getNoFixPointFee(RidingActivity.this));
        String message = getString(R.string.no_fix_park_fee);
        String secondConfirmTitle = getString(R.string.view_recent_park_point);
        builder.setTitle(getString(R.string.now_not_in_park)).setSubTitle(subTitle).setMessage(message)
                .setIsCountDown(true)//设置是否倒计时
                .setSecondConfirmTitleIsVisible(false)//设置二次确认文字描述是否显示
                .setNegativeButton(R.drawable.btn_gray_195_bg_selector, secondConfirmTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(distance)) {
                            showToast(getString(R.string.nearby_no_park_point));
                        } else {
                            if (null != nearestParkingMarker) {
                                nearestParkingMarker.showInfoWindow();
                            }
                            RouteSearch routeSearch = new RouteSearch(RidingActivity.this);
                            routeSearch.setRouteSearchListener(RidingActivity.this);
                            LatLng startLatLon = mLocMarker.getPosition();
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLatLon.latitude, startLatLon.longitude), new LatLonPoint(selectedParkingPosition.latitude, selectedParkingPosition.longitude));
                            RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo, 0);
                            routeSearch.calculateRideRouteAsyn(rideRouteQuery);
                            showLoadingDialog(getString(R.string.route_searching));
                        }
                    }
                })
                .setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.confirm_now_return_bike), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits the return as showReturnBikeDialog does, but with a 20 s timeout
                        // and a statistics event.
                        isRecord = false;
                        dialog.dismiss();
                        upLoadRemainTrace();
                        returnBikeStatus = CODE_NUM_ONE;
                        handler.sendEmptyMessageDelayed(HANDLER_RETURN_BIKE, 20000);
                        StatService.onEvent(RidingActivity.this, "riding_continue_return", "eventLabel");
                        showLoadingDialog("还车操作中...");
                    }
                });
        builder.create().show();
    }

    /**
     * Whole-unit fee from region/search, after the integer division by 100.
     */
    private int fee;//超出还车的钱

    private void showOutRegionDialog(String textFirst, String textSecond) {
        String outRegionTip = getString(R.string.out_region_tip);
        String format = String.format(outRegionTip, fee);
        CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(RidingActivity.this);
        CharSequence textStyleBuilders = format;
        // textFirst is split on '#'. Only an exact two-part result gets a styled span: the second
        // part in red at 30dp within the first. Any other shape leaves the fee text from
        // region/search above the message.
        String[] outRegionPrice = textFirst.split("#");
        if (null != outRegionPrice && outRegionPrice.length == 2) {
            TextStyleVariety textStyleVariety = new TextStyleVariety(outRegionPrice[0]);
            TextStyleVariety.TextStyleBuilder textStyleBuilder = new TextStyleVariety.TextStyleBuilder()
                    .setChangeContent(outRegionPrice[1])
                    .setFontSize(SizeUtils.dp2px(RidingActivity.this, 30))
                    .setFontColor(getResources().getColor(R.color.color_red_ff5a4b));
            textStyleVariety.appendTextStyle(textStyleBuilder);
            textStyleBuilders = textStyleVariety.textStyleChange();
        }

        builder.setTopBgRes(R.mipmap.dialog_head_bg)
                .setLogoRes(R.mipmap.dialog_doubt)
                .setTitle(getString(R.string.sure_return_bike))
                .setMessageBefore(textStyleBuilders)
                .setMessage(textSecond)
                .setNegativeButton(R.drawable.btn_gray_195_bg_selector, getString(R.string.continue_return_bike), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing the return commits it directly, with the same steps as the
                        // other return dialogs and a 20 s timeout.
                        isRecord = false;
                        dialog.dismiss();
                        upLoadRemainTrace();
                        returnBikeStatus = CODE_NUM_ONE;
                        handler.sendEmptyMessageDelayed(HANDLER_RETURN_BIKE, 20000);
                        StatService.onEvent(RidingActivity.this, "riding_continue_return", "eventLabel");
                        showLoadingDialog("还车操作中...");
                    }
                })
                .setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.ride_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(RidingActivity.this, "riding_back", "eventLabel");
                        dialog.dismiss();
                    }
                });
        // The extra link opens the service-region page in WebViewActivity.
        builder.setMessageTwo(getString(R.string.click_look_region), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.actionViewUrl(RidingActivity.this, "index.php?r=public/delivery-notice", "请在服务区域内骑行");
            }
        });
        builder.create().show();
    }

    private void showNearbyRecommendDock() {
        String message = getString(R.string.recommend_dock_return_back_tip);
        CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(RidingActivity.this);
        builder.setTopBgRes(R.mipmap.dialog_head_bg)
                .setLogoRes(R.mipmap.dialog_doubt)
                .setMessage(message)
                .setTitle(getString(R.string.out_in_dock))
                .setNegativeButton(R.drawable.btn_gray_195_bg_selector, getString(R.string.sure_return_bike), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returning outside a recommended dock also sets isForceGiveBack, so
                        // give-back carries noDiscount=1.
                        isRecord = false;
                        isForceGiveBack = true;
                        dialog.dismiss();
                        upLoadRemainTrace();
                        returnBikeStatus = CODE_NUM_ONE;
                        handler.sendEmptyMessageDelayed(HANDLER_RETURN_BIKE, 20000);
                        StatService.onEvent(RidingActivity.this, "riding_continue_return", "eventLabel");
                        showLoadingDialog("还车操作中...");
                    }
                })
                .setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.go_recommend_dock), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going to a dock only closes the dialog; the rider has to press return
                        // again from there.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds the whole info window, which AMap shows instead of its default frame. Only titles
     * containing "park" are filled in; other markers get the empty layout.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_ride_parking_points_info, null);
        ImageView ivParkingImg = view.findViewById(R.id.iv_ride_parking_point_img);
        TextView tvAddress = view.findViewById(R.id.tv_parking_points_address);
        TextView tvDistance = view.findViewById(R.id.tv_ride_parking_distance);
        if (marker.getTitle().contains("park")) {
            String[] split = marker.getTitle().split(";");
            tvAddress.setText(split[2]);
            String distanceStr = null;
            // Distance from the last route search. Over 1000 the float is divided for the
            // kilometre text, e.g. 1520 becomes 1.52. Otherwise the metre text gets the float's
            // string, e.g. "850.0".
            if (fromUserToSelectMarkerDistance > 1000) {
                distanceStr = getResources().getString(R.string.some_km, fromUserToSelectMarkerDistance / 1000);
            } else {
                distanceStr = getResources().getString(R.string.some_m, String.valueOf(fromUserToSelectMarkerDistance));
            }
            tvDistance.setText(distanceStr);
            // Glide loads the image address from title field 1 into the window.
            Glide.with(this).load(split[1]).into(ivParkingImg);
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Length of the first path from the last successful ride route search. Info windows and the
     * details screen show it.
     */
    private float fromUserToSelectMarkerDistance;

    /**
     * Info windows open only through showInfoWindow on parking markers, because onMarkerClick
     * always consumes the click. So the title here has the park layout: index 1 is the image and
     * index 2 the address.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String[] split = marker.getTitle().split(";");
        ParkingPointDetailsActivity.actionStart(this, split[1], String.valueOf(fromUserToSelectMarkerDistance), split[2]);
    }

    private LatLng lastCenterLatLng;

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        dismissLoadingDialog();
        // Only the first path is drawn, and it replaces any earlier route line. A failed or empty
        // search shows a toast and leaves the map as it was.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            List<RidePath> paths = rideRouteResult.getPaths();
            if (paths.size() > 0) {
                if (ridePolyline != null) {
                    ridePolyline.remove();
                }
                RidePath ridePath = paths.get(0);
                fromUserToSelectMarkerDistance = ridePath.getDistance();
                if (selectedParkingMarker != null && selectedParkingMarker.isInfoWindowShown()) {
                    selectedParkingMarker.showInfoWindow(); // made again, now with this distance
                }
                if (nearestParkingMarker != null && nearestParkingMarker.isInfoWindowShown()) {
                    nearestParkingMarker.showInfoWindow();
                }
                List<RideStep> steps = ridePath.getSteps();
                LinkedList<LatLng> polylines = new LinkedList<>();
                for (RideStep rideStep : steps) {
                    List<LatLonPoint> polyline = rideStep.getPolyline();
                    for (LatLonPoint latlon : polyline) {
                        double latitude = latlon.getLatitude();
                        double longitude = latlon.getLongitude();
                        LatLng latLng = new LatLng(latitude, longitude);
                        polylines.add(latLng);
                    }
                }
                // The route's step points are framed by the rider marker at the front and, at the
                // end, either the selected parking point or the destination. So the line touches
                // both ends even when the steps stop short.
                polylines.addFirst(new LatLng(mLocMarker.getPosition().latitude, mLocMarker.getPosition().longitude));
                if (CODE_NUM_ONE == isShowParks) {
                    polylines.addLast(selectedParkingPosition);
                } else {
                    polylines.addLast(destinationLagLng);
                    addStartAndDestinationMarker();
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                int colorRes = R.color.color_blue_0085f5;
                int parkingPolyLineColor = ContextCompat.getColor(this, colorRes);
                polylineOptions.addAll(polylines)
                        .width(10.0F)
                        .color(parkingPolyLineColor);
                ridePolyline = aMap.addPolyline(polylineOptions);
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int loop = 0; loop < polylines.size(); loop++) {
                    builder.include(polylines.get(loop));
                }
                LatLngBounds build = builder.build();
                int padding = SizeUtils.dp2px(RidingActivity.this, 40);
                // Fits every route point on screen with 40dp padding; one side uses the ride info
                // panel's measured height instead, so the route is not hidden by the panel.
                CameraUpdate rectUpdate = CameraUpdateFactory.newLatLngBoundsRect(build, padding, padding, llRideInfo.getMeasuredHeight(), padding);
                aMap.animateCamera(rectUpdate);
            } else {
                showToast("未查询到可规划路径!");
            }
        } else {
            showToast("路径规划失败!");
        }
    }

    /**
     * Destination mode only. The start and end markers are created once and then moved, and the
     * location button and map clicks remove them.
     */
    private void addStartAndDestinationMarker() {
        LatLng startLatLng = new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
        if (startMarker == null) {
            MarkerOptions options = new MarkerOptions();
            Bitmap startIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start_point);
            options.position(startLatLng).icon(BitmapDescriptorFactory.fromBitmap(startIcon));
            options.anchor(0.5f, 0.8f);
            startMarker = aMap.addMarker(options);
        } else {
            startMarker.setPosition(startLatLng);
        }
        if (endMarker == null) {
            MarkerOptions options = new MarkerOptions();
            Bitmap endIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_end_point);
            options.position(destinationLagLng).icon(BitmapDescriptorFactory.fromBitmap(endIcon));
            options.anchor(0.5f, 0.8f);
            endMarker = aMap.addMarker(options);
        } else {
            endMarker.setPosition(destinationLagLng);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Destination chosen in SetDestinationActivity; in destination mode it is the route's end
     * point and the end marker's position.
     */
    private LatLng destinationLagLng;

    /**
     * latLng is not read, which lets onBackPressed call this with null. It clears the selection,
     * nearest marker, route line, start and end markers and info windows, and moves the camera
     * back to the center marker at zoom 17.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        selectedParkingPosition = null;
        if (selectedParkingMarker != null) {
            // The camera move below ends in onCameraChangeFinish, which clears
            // ifNeedKeepCenterMarker.
            ifNeedChangeKeepCenterField = true;
            Bitmap parkingIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point);
            // The deselected marker gets the normal parking icon back before the reference is
            // dropped.
            selectedParkingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(parkingIcon));
            selectedParkingMarker = null;
        }
        if (nearestParkingMarker != null) {
            nearestParkingMarker.remove();
            nearestParkingMarker = null;
        }
        if (centerMarker != null) {
            CameraPosition cameraPosition = new CameraPosition(centerMarker.getPosition(), 17.0F, 0.0F, 0.0F);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.animateCamera(cameraUpdate);
        }
        if (ridePolyline != null) {
            ridePolyline.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (parkingPointMarkers != null) {
            for (Marker marker : parkingPointMarkers) {
                if (marker != null) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    }
                }
            }
        }
    }

    /**
     * Time bounds in seconds of the current upload batch in uploadTrace.
     */
    private long locationEndTime;

    private long locationStartTime;
    private long locationLastTime;

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The click is consumed but ignored without a network, since the route search would fail.
        if (!NetworkUtils.isConnected(this)) {
            showToast(getString(R.string.connect_failed_please_check));
            return true;
        }
        // The center marker's title, "center_indicator", lacks "park", and the location, start and
        // destination markers have no title, so their clicks are ignored.
        if (marker.getTitle() != null && marker.getTitle().contains("park")) {
            // While a parking point is selected, camera moves no longer drag the center marker. A
            // map click or the location button lets it follow the camera again.
            ifNeedKeepCenterMarker = true;
            // Only one marker shows the selected icon: the previous one gets the normal icon back
            // before the new one is marked.
            if (selectedParkingMarker != null) {
                Bitmap parkingIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point);
                selectedParkingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(parkingIcon));
            }
            selectedParkingMarker = marker;
            Bitmap selectedIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point_select);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedIcon));

            selectedParkingPosition = marker.getPosition();
            marker.showInfoWindow();
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(RidingActivity.this);
            LatLng startLatLon = mLocMarker.getPosition();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLatLon.latitude, startLatLon.longitude), new LatLonPoint(selectedParkingPosition.latitude, selectedParkingPosition.longitude));
            RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo, 0);
            routeSearch.calculateRideRouteAsyn(rideRouteQuery);
            showLoadingDialog(getString(R.string.route_searching));
        }
        return true;
    }

    /**
     * In parking-point mode it sits at the camera target and marks where parks are searched. It is
     * null before the first fix and in destination mode.
     */
    private Marker centerMarker;
    private boolean ifNeedKeepCenterMarker;
    private boolean ifNeedChangeKeepCenterField;

    /**
     * Created on the main thread, so the debounced camera position posted from the Timer thread is
     * handled on the main thread, where map calls are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_NUM_ONE) {
                cameraChangeFinishNext((CameraPosition) msg.obj);
            }
        }

    };

    /**
     * Parking-point mode searches again only when the camera target is at least 1000 m from the
     * last search center, e.g. 800 m does nothing and 1200 m searches and moves the reference.
     * Otherwise, with the dock pref on and a zoom above 13, it asks for the docks in view.
     */
    private void cameraChangeFinishNext(CameraPosition cameraPosition) {
        if (CODE_NUM_ONE == isShowParks) {
            LatLng movedLagLng = cameraPosition.target;
            float distance = AMapUtils.calculateLineDistance(movedLagLng, lastCenterLatLng);
            if (distance >= 1000) {
                lastCenterLatLng = movedLagLng;
                searchNearbyParkingPoints(movedLagLng.latitude, movedLagLng.longitude);
            }
        } else if (PrefUtils.getIsShowRecommendDock(this) == CODE_NUM_ONE) {
            if (cameraPosition.zoom > 13) {
                VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
                LatLng farLeft = visibleRegion.farLeft;
                LatLng nearRight = visibleRegion.nearRight;
                // With rotation off, the far-left corner holds the smallest longitude and largest
                // latitude, and the near-right corner the largest longitude and smallest latitude.
                String lngMin = String.valueOf(farLeft.longitude);
                String latMax = String.valueOf(farLeft.latitude);
                String lngMax = String.valueOf(nearRight.longitude);
                String latMin = String.valueOf(nearRight.latitude);
                requestRecommendDock(lngMax, lngMin, latMax, latMin);
            }
        }
    }

    /**
     * One Timer per finished camera move. onCameraChange cancels it, so only the last move's task
     * survives 200 ms of quiet.
     */
    private Timer cameraTimer;

    /**
     * Runs during the move. It keeps the center marker at the camera target unless a parking point
     * holds it, and it cancels the pending debounce.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (!ifNeedKeepCenterMarker) {
            if (centerMarker != null) {
                centerMarker.setPosition(cameraPosition.target);
            }
        }
        if (cameraTimer != null) {
            cameraTimer.cancel();
        }
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // A map click sets this flag, so the camera move it starts ends by clearing
        // ifNeedKeepCenterMarker, and the center marker follows the camera again.
        if (ifNeedChangeKeepCenterField) {
            ifNeedKeepCenterMarker = false;
            ifNeedChangeKeepCenterField = false;
        }
        if (selectedParkingPosition != null) {
            return;
        }
        // Above 7.5 per pixel (zoomed out), the fences get a solid fill; closer in, the fill is
        // cleared. The first polygon's colour is compared so fences are recoloured only when the
        // state changes.
        float scalePerPixel = aMap.getScalePerPixel();
        if (polygons != null && polygons.size() > 0) {
            if (scalePerPixel > 7.5) {
                if (polygons.get(0).getFillColor() != Color.argb(100, 10, 212, 0)) {
                    addFence(true);
                }
            } else {
                if (polygons.get(0).getFillColor() != 0) {
                    addFence(false);
                }
            }
        }
        if (clickSearchEvent) {
            return;
        }
        // debounce: handle the final camera position after 200 ms without further changes
        cameraTimer = new Timer();
        cameraTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = cameraPosition;
                msg.what = CODE_NUM_ONE;
                mHandler.sendMessage(msg);
            }
        }, 200);
    }

    /**
     * b picks a filled or clear fill. Existing fences are only recoloured. With none yet, each
     * stored region is built once as a polygon plus a separate 7dp green outline, and the outlines
     * are not kept in any field.
     */
    private void addFence(boolean b) {
        if (polygons != null && polygons.size() > 0) {
            LogUtils.LOGD(TAG, "---size");
            for (int i = 0, j = polygons.size(); i < j; i++) {
                Polygon polygon = polygons.get(i);
                if (polygon != null) {
                    if (b) {
                        polygon.setFillColor(Color.argb(100, 10, 212, 0));
                    } else {
                        polygon.setFillColor(0);
                    }
                }
            }
        } else {
            DataStorage dataStorage = DataStorage.getDataStorage();
            LinkedList<LinkedList<LatLng>> latLngs = dataStorage.getLatLngs();
            if (latLngs != null && latLngs.size() > 0) {
                for (int i = 0, j = latLngs.size(); i < j; i++) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    PolygonOptions polygonOptions = new PolygonOptions();
                    LinkedList<LatLng> regionPoints = latLngs.get(i);
                    int k = regionPoints.size();
                    // The ring repeats the first point at the end to close the shape, e.g. four
                    // corners become five points. The outline gets the same closing point.
                    LatLng[] ring = new LatLng[k + 1];
                    for (int l = 0; l < k; l++) {
                        ring[l] = regionPoints.get(l);
                        polylineOptions.add(ring[l]);
                    }
                    ring[k] = regionPoints.get(0);
                    polylineOptions.add(ring[0]);
                    if (b) {
                        polygonOptions.add(ring).fillColor(Color.argb(100, 10, 212, 0))
                                .strokeColor(Color.argb(100, 9, 192, 0)).strokeWidth(10f);
                    } else {
                        polygonOptions.add(ring).fillColor(0)
                                .strokeColor(Color.argb(100, 9, 192, 0)).strokeWidth(10f);
                    }
                    Polygon polygon = aMap.addPolygon(polygonOptions);
                    List<Integer> colors = new ArrayList<>();
                    colors.add(getResources().getColor(R.color.color_green_5fc369));
                    polylineOptions.width(SizeUtils.dp2px(this, 7)).colorValues(colors).useGradient(true);
                    aMap.addPolyline(polylineOptions);
                    if (polygons == null) {
                        polygons = new LinkedList<>();
                    }
                    polygons.add(polygon);
                }
            }
        }
    }

    /**
     * Draws each dock as a light yellow fill with a transparent border and a 5dp dotted yellow
     * outline. The outlines are kept in recommendOutlines so the next answer can remove them.
     */
    private void showRecommendFence(LinkedList<RecommendDockBean> recommendDockBeanList) {
        if (recommendDockBeanList != null && recommendDockBeanList.size() > 0) {
            LinkedList<LinkedList<LatLng>> latLngs = new LinkedList<>();
            for (int i = 0, j = recommendDockBeanList.size(); i < j; i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                PolygonOptions polygonOptions = new PolygonOptions();
                String region_list = recommendDockBeanList.get(i).getRegion_list();
                String[] points = region_list.split(";");
                LinkedList<LatLng> rfList = new LinkedList<>();
                for (String everyLngLatStr : points) {
                    String[] split = everyLngLatStr.split(",");
                    // Dock points come as "lng,lat", the reverse of the region points, so index 1
                    // is the latitude and index 0 the longitude.
                    double lat = Double.parseDouble(split[1]);
                    double lng = Double.parseDouble(split[0]);
                    rfList.add(new LatLng(lat, lng));
                }
                latLngs.add(rfList);
                int k = rfList.size();
                LatLng[] ring = new LatLng[k + 1];
                for (int m = 0; m < k; m++) {
                    ring[m] = rfList.get(m);
                    polylineOptions.add(ring[m]);
                }
                ring[k] = rfList.get(0);
                polylineOptions.add(ring[0]);
                polygonOptions.add(ring).
                        fillColor(Color.argb(33, 255, 255, 0))
                        .strokeColor(getResources().getColor(R.color.color_transparent_00000000))
                        .strokeWidth(1f);
                Polygon polygon = aMap.addPolygon(polygonOptions);
                List<Integer> colors = new ArrayList<>();
                colors.add(getResources().getColor(R.color.color_yellow_fed650));
                polylineOptions.width(SizeUtils.dp2px(this, 5)).colorValues(colors).setDottedLine(true);
                recommendOutlines.add(aMap.addPolyline(polylineOptions));
                if (recommentPolygons == null) {
                    recommentPolygons = new LinkedList<>();
                }
                recommentPolygons.add(polygon);
            }
        }
    }

    /**
     * Called by TraceUploadManager once the remaining trace is uploaded. It sends give-back from
     * the current fix, with outRegion as the inverse of the last fence check.
     */
    @Override
    public void traceUploadAllFinish(boolean isAllFinish) {
        LogUtils.LOGD(TAG, "---is contain" + isContain);
        returnBike(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude(), !isContain);
    }

    /**
     * Builds the give-back request: position, entity, upload share, outRegion and noDiscount. Its
     * answer opens payment, and a 421 draws the community area.
     */
    private void returnBike(double lat, double lng, boolean outRegion) {
        String entityName;
        int uploadProgress = 0;
        String traceRouteInfo = PrefUtils.getTraceRouteInfo(RidingActivity.this);
        entityName = BD_MOBILE + PrefUtils.getOrderId(RidingActivity.this);
        if (!TextUtils.isEmpty(traceRouteInfo)) {
            String[] infoLocal = traceRouteInfo.split(",");
            long localTraceRouteInfoStart = Long.parseLong(infoLocal[1]);
            long currentTraceSubmitTime = getTraceSubmitTime();
            int wholeCount = (int) ((currentTraceSubmitTime - localTraceRouteInfoStart) / locationInterval);
            int uploadCount = Integer.parseInt(infoLocal[3]);
            // The share is cut to a whole percent, e.g. 90 uploaded of 120 expected gives 75.
            uploadProgress = (int) (((float) uploadCount / wholeCount) * 100);
            entityName = infoLocal[0];
            LogUtils.LOGD(TAG, "---trace info" + traceRouteInfo + "---progress" + uploadProgress);
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", PrefUtils.getUserUid(RidingActivity.this));
        hashMap.put("token", PrefUtils.getUserToken(RidingActivity.this));
        hashMap.put("orderId", PrefUtils.getOrderId(RidingActivity.this));
        hashMap.put("lat", String.valueOf(lat));
        hashMap.put("lng", String.valueOf(lng));
        hashMap.put("baiduEntity", entityName);
        hashMap.put("uploadRatio", String.valueOf(uploadProgress));
        hashMap.put("outRegion", (outRegion) ? "1" : "0");
        hashMap.put("noDiscount", isForceGiveBack ? "1" : "0");
        ApiService apiService = RetrofitHelper.getService(this);
        Observable observable = apiService.returnBike(hashMap);
        RxHelp rxHelp = new RxHelp(observable, "index.php?r=order/give-back", this);
        rxHelp.request();
    }

    /**
     * True while riding, so every good fix is stored. Each return confirmation sets it to false
     * before the final upload.
     */
    private boolean isRecord = true;
    /**
     * Set by the return button and cleared by the next good fix, which then runs the return
     * checks.
     */
    private boolean prepareToReturnBike;

    /**
     * False until the first good fix, or the location button, creates the rider marker. It decides
     * whether the marker is created or only moved.
     */
    private boolean mFirstFix = false;
    private Bitmap bitmapParkingPoints;
    private Marker nearestParkingMarker;
    private Marker selectedParkingMarker;
    /**
     * Point of the selected or nearest parking marker. Routes end here in parking-point mode, and
     * while it is set, onCameraChangeFinish does nothing.
     */
    private LatLng selectedParkingPosition;
    /**
     * Destination chosen in parking-point mode; the center marker is moved there before the park
     * search.
     */
    private LatLng setDestinationPosition;

    private Marker startMarker;
    private Marker endMarker;

    private AntiShake AntiShakeUtil = new AntiShake();
    /**
     * Return timeout: if the return is still running when the delayed message arrives, it closes
     * the loading dialog and resets the status so the rider can try again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_RETURN_BIKE && returnBikeStatus == CODE_NUM_ONE) {
                dismissLoadingDialog();
                returnBikeStatus = 0;
            }
        }
    };


    private void showCommunityCantReturnToast(Context context, String message) {
        final Toast toast = new Toast(RidingActivity.this);
        // A red custom toast shown 300 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_layout_red, null);
        final TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        // Cancelled after 5 s, whatever the long duration would have been.
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 5000);
    }

    /**
     * Replaces the previous community cover polygon with a closed salmon-coloured shape. A 5dp
     * outline of the same points is drawn with it.
     */
    private void addCommunityColorCover(LinkedList<LatLng> latLngs) {
        PolylineOptions polylineOptions = new PolylineOptions();
        PolygonOptions polygonOptions = new PolygonOptions();
        int p = latLngs.size();
        LatLng[] ring = new LatLng[p + 1];
        if (polygon != null) {
            polygon.remove();
        }
        for (int k = 0; k < p; k++) {
            ring[k] = latLngs.get(k);
            polylineOptions.add(ring[k]);
        }
        ring[p] = latLngs.get(0);
        polylineOptions.add(ring[0]);
        polygonOptions.add(ring).fillColor(Color.argb(41, 250, 135, 105))
                .strokeColor(Color.argb(255, 250, 135, 105)).strokeWidth(10f);
        polygon = aMap.addPolygon(polygonOptions);
        List<Integer> colorValues = new ArrayList<>();
        colorValues.add(getResources().getColor(R.color.color_red_fa8769));
        polylineOptions.width(SizeUtils.dp2px(this, 5)).colorValues(colorValues).useGradient(true);
        aMap.addPolyline(polylineOptions);
    }

    /**
     * The dialog is built once. Its confirm button asks LocRequestUtils for the location
     * permission and then closes the dialog.
     */
    public void showLocRequestDialog() {
        if (null == locRequestDialog) {
            CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
            builder.setMessage(getString(R.string.app_name) + "需要您授予定位权限,请允许。")
                    .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LocRequestUtils.locRequest(RidingActivity.this);
                            locRequestDialog.dismiss();
                        }
                    });
            locRequestDialog = builder.create();
        }
        locRequestDialog.show();
    }

    @Override
    public void onCheckUnlockStatus(String ret, boolean isTempLock, boolean isLockStatus) {
        if ("200".equals(ret)) {
            if (isTempLock) {
                if (isLockStatus) {
                    // Locked: shows the lock time kept from the temp-lock answer and switches the
                    // button to unlocking. The dialog is closed and a toast shown 500 ms later.
                    this.isTempLock = true;
                    tvLockTime.setText(TimeUtils.parseTime(tempLockTime));
                    tvTempLockText.setText(getString(R.string.temp_unlock));
                    rlTempLockTime.setVisibility(View.VISIBLE);
                    tvTempLockText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (unlockingDialog.isShowing()) {
                                unlockingDialog.dismiss();
                            }
                            showToast("临时锁车成功");
                        }
                    }, 500);
                } else {
                    // Ended: the button reads temporary lock again and the lock time is hidden.
                    // The dialog closes after the same 500 ms delay.
                    this.isTempLock = false;
                    tvTempLockText.setText(getString(R.string.temp_lock));
                    rlTempLockTime.setVisibility(View.GONE);
                    tvTempLockText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (unlockingDialog.isShowing()) {
                                unlockingDialog.dismiss();
                            }
                            showToast("临时锁车结束");
                        }
                    }, 500);
                }
            }
        } else if ("00001".equals(ret)) {
            loginOut();
        }
    }
}
