/*
 * Runs the home map screen of a bike rental client. It locates the user, draws nearby bikes or
 * parking points as markers, shades operating regions and recommended docks, and lets the user
 * select a marker, see a walking route and reserve or unlock a bike. Location results feed
 * myLatLonPoint and the center marker, and camera moves are debounced through a Timer and mHandler
 * into cameraChangeFinishNext, which issues new searches. Backend calls go through RxHelp with a
 * route string, and returnData dispatches each reply on that string. Selection state is shared by
 * marker clicks, map clicks, camera callbacks and the route and geocode callbacks.
 */
package com.zenmerix.bike.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.DataStorage;
import com.zenmerix.bike.MyApplication;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.adapter.MessageFragmentPagerAdapter;
import com.zenmerix.bike.ui.adapter.NavAdapter;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.bike.ui.model.HomeBannerBean;
import com.zenmerix.bike.ui.model.RecommendDockBean;
import com.zenmerix.bike.ui.other.NoLineClickSpan;
import com.zenmerix.bike.ui.utils.AntiShake;
import com.zenmerix.bike.ui.utils.LocRequestUtils;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.TextStyleVariety;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;
import com.zenmerix.bike.ui.widgets.CustomToast;
import com.zenmerix.bike.ui.widgets.FullListView;
import com.zenmerix.bike.ui.widgets.NumberTextView;
import com.zenmerix.bike.ui.widgets.ViewPagerDialog;
import com.zenmerix.corelib.model.BikePoint;
import com.zenmerix.corelib.model.ParkingPoint;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.OperationLogUploadUtils;
import com.zenmerix.corelib.utils.SizeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

/**
 * One activity implements every map, route, geocode, list, banner and popup listener, so all
 * callbacks read and write the same fields. The listeners are registered in initMap, in initView
 * and in onMarkerClick.
 */
public class MainActivity extends LocActivity implements AMapLocationListener,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapTouchListener, PopupWindow.OnDismissListener,
        AMap.OnInfoWindowClickListener, BGABanner.Delegate {
    public final static String TAG = LogUtils.makeLogTag(MainActivity.class);
    public static final String CLASS_NAME = MainActivity.class.getSimpleName();
    /**
     * Request code handed to SetDestinationActivity from the park search bar; onActivityResult
     * matches it before reading the chosen destination coordinates from the result intent.
     */
    public static final int REQUEST_MAIN_SET_DESTINATION = 108;

    /**
     * Plain launch that records the caller's class name under EXTRA_INTENT_FROM. fillData reads it
     * into intentFrom, which decides the zoom of the first camera move and whether the delayed
     * zoom-in runs after Splash or Guide.
     */
    public static void actionStart(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(UiConstants.EXTRA_INTENT_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Other activities are finished first. With SINGLE_TOP and CLEAR_TOP an existing MainActivity
     * is reused and gets the intent in onNewIntent instead of a new instance being created, so
     * onNewIntent must refresh the login header and restart location.
     */
    public static void actionStartCleanAll(Context context, String from) {
        MyApplication.finishAllActivitiesExceptMain();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(UiConstants.EXTRA_INTENT_FROM, from);
        context.startActivity(intent);
    }

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.flv_nav)
    FullListView flvNav;
    @BindView(R.id.content_main)
    FrameLayout frameContentMain;
    @BindView(R.id.banner_main_alpha)
    BGABanner mAlphaBanner;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.iv_message)
    ImageView ivMessage;

    @BindView(R.id.ll_search_parks)
    LinearLayout llSearchParks;
    @BindView(R.id.ll_include_main_tab)
    LinearLayout llMainTab;
    @BindView(R.id.ll_park_tab)
    LinearLayout llParkTab;
    @BindView(R.id.ll_park_tip)
    LinearLayout llParkInfo;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.iv_park)
    ImageView ivPark;
    @BindView(R.id.linearLayout_bike_info)
    LinearLayout layoutBikeInfo;
    /**
     * Natural height of the bike info card, measured in initView. Minus this value is the card's
     * hidden translationY, and the value is added to the top padding when a bike route is framed.
     */
    private int layoutBikeInfoHeight;
    @BindView(R.id.rl_park_info)
    RelativeLayout rlParkInfo;
    private int parkInfoHeight;
    @BindView(R.id.tv_bike_position)
    TextView tvBikePosition;
    @BindView(R.id.tv_billing_way)
    TextView tvBillingWay;
    @BindView(R.id.tv_distance)
    NumberTextView tvDistance;
    @BindView(R.id.tv_battery)
    NumberTextView tvBattery;
    @BindView(R.id.tv_park_location)
    TextView tvParkLocation;
    @BindView(R.id.tv_park_distance)
    TextView tvParkDistance;
    @BindView(R.id.v_bike)
    View vBike;
    @BindView(R.id.v_parking)
    View vParking;
    @BindView(R.id.tv_ride_distance)
    NumberTextView tvRideDistance;
    @BindView(R.id.tv_economy_carbon)
    NumberTextView tvEconomyCarbon;
    @BindView(R.id.tv_carbon_unit)
    TextView tvCarbonUnit;

    private AMap aMap;
    private NavAdapter mNavAdapter;
    private LinkedList<CommonBean> mNavBeanList;
    private LinkedList<RecommendDockBean> mDockBeanLinkedList; //推荐停靠点实体类集合
    private LinkedList<CommonBean> mCommonBeanList;
    private ArrayList<HomeBannerBean> mHomeBannerBeanArrayList;
    /**
     * False until the first successful location has placed the location and center markers;
     * onNewIntent resets it so the next location result repeats that setup and the first search.
     */
    private boolean mNotFirstFix;
    /**
     * Guards the settings request made when location is denied, so a run of denied results asks
     * for settings only once.
     */
    private boolean mOnceGetSetting;
    /**
     * True until a bicycle-coords reply with no bikes arrives; that first empty reply schedules
     * the delayed zoom-in because there is no marker animation to wait for.
     */
    private boolean mFirstRequest = true;
    /**
     * Zoom of the first camera move when launched from Splash or Guide. Starting at 10 lets
     * scaleHandler later zoom in to MAP_DEFAULT_LEVEL, giving a zoom-in after the bikes appear.
     */
    private float mapLevel = 10;
    /**
     * Minimum balance needed to reserve or unlock, taken from the settings' startBalance divided
     * by 100 with integer division.
     */
    private int startPrice;
    private String outRegionTitleHint;
    private String outRegionContentHint;
    private Marker mLocMarker;   //自己位置标记
    /**
     * Set in every onResume so the first successful location after each resume requests the
     * settings again.
     */
    private boolean isOnResumeGetAgain;
    /**
     * Set after any location result, success or failure. Buttons show the permission dialog only
     * when this and isNoAllowLocation are both true.
     */
    private boolean locationFinish;


    private Marker centerMarker; //地图中心点, 标志"位置标记"
    private Bitmap normalParkBitmap;
    /**
     * Anchor for the 1000 m rule in cameraChangeFinishNext. initCenterMarker resets it to the
     * user's position, and each new search triggered by that rule moves it to the camera target.
     */
    private LatLng lastCenterLatLng; //上一次的地图中心点
    /**
     * Holds the latest 200 ms delay created in onCameraChangeFinish. onCameraChange cancels it, so
     * only a camera position that stays still for 200 ms reaches cameraChangeFinishNext.
     */
    private Timer cameraTimer;
    /**
     * Markers from the last bicycle-coords reply drawn in bike mode; cleanMarker removes them and
     * resets any bike selection.
     */
    private ArrayList<Marker> allBikeMarkers;
    /**
     * Markers from the last park-coords reply; removed by cleanMarker and also when the settings
     * reply turns park points off.
     */
    private ArrayList<Marker> allParkMarkers;
    /**
     * Index in allBikeMarkers of the marker carrying the nearest-bike snippet, or -1 when no bike
     * in the reply had a positive min length.
     */
    private int nearestIndex;
    /**
     * Region polygons drawn by addFence. Once non-empty, later addFence calls only change their
     * fill, and showFence tests the camera target against them.
     */
    private LinkedList<Polygon> polygons;
    private Marker mCommendFenceMarker;
    private Circle mCircle;
    /**
     * Recommended dock polygons; every recommend-dock reply removes and clears them before the new
     * docks are drawn.
     */
    private LinkedList<Polygon> recommentPolygons;
    /**
     * Dotted outlines drawn next to the dock polygons, kept so each recommend-dock reply can
     * remove them together with the polygons.
     */
    private LinkedList<Polyline> recommendOutlines = new LinkedList<>();
    /**
     * Set from the last bicycle-info reply while park points are shown: true when the bike's
     * distance is within parkOut. The reserve button chooses between reserving and the not-in-park
     * dialog with it.
     */
    private boolean isBikeInPark = false;
    /**
     * Time of the last back press that showed the exit hint; a second press within 1000 ms of it
     * closes the app.
     */
    private long lastBackClickTime = 0;
    private CustomDefaultDialog balanceTipDialog;
    private CustomDialogTwo mOutRegionAlertDialog;
    /**
     * Built once in showOutRegionToast and cancelled on pause and whenever the drawer opens.
     */
    private Toast outRegionToast;
    /**
     * 用于标识是否不允许定位
     */
    private boolean isNoAllowLocation;
    private CustomDefaultDialog locRequestDialog;
    private boolean ifNeedKeepCenterMarker = false; //是否需要保持"居中的位置"
    private boolean ifNeedChangeKeepCenterField = false;
    /**
     * 标记当前是否为附近单车模式
     */
    private boolean isNearBike = true;//因为默认进来是显示的附近单车页面
    /**
     * 标记是否选中了单车
     */
    private boolean isSellectMarker = false;

    private PopupWindow bottomPopupWindow;
    /**
     * True between onResume and onPause. is-have-order replies and out-of-region toasts are acted
     * on only while it is set.
     */
    private boolean isOnResume;
    private String bikeFrameId;
    /**
     * Status from the last bicycle-info reply; the value 80 sends the reserve button to the
     * out-of-region dialog.
     */
    private int bikeStatus;

    /**
     * Zoom used for normal first camera moves and for the delayed zoom-in; being static, it is
     * shared by every instance.
     */
    private static float MAP_DEFAULT_LEVEL = 14.5f;
    private String intentFrom;
    /**
     * Static toast throttles shared by all instances. Each is set false when its toast shows and
     * set back to true by a Timer thread 2100 ms later, so the no-bikes and out-of-region toasts
     * appear at most once per 2100 ms.
     */
    private static boolean showNoneEnd = true;
    private static boolean showOutZone = true;
    /**
     * onClick returns early whenever check() reports true, before any case runs.
     */
    private AntiShake AntiShakeUtil = new AntiShake();
    /**
     * Compared with the stored show-recommend-dock setting; when they match,
     * cameraChangeFinishNext requests docks for the visible area.
     */
    private static int CODE_NUM_ONE = 1;
    private static int CODE_NUM_ZERO = 0;

    /**
     * Current walking route line. It is removed before a new route is drawn, on every selection
     * clear and when the location markers are set up again.
     */
    private Polyline walkOverlay = null;
    /**
     * 用户到选中标记的步行距离
     */
    private float fromUserToSelectMarkerDistance;
    /**
     * Created on the first bike marker click and reused afterwards; its results arrive in
     * onRegeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * True while the camera animates to the user after the locate button. onCameraChangeFinish
     * then skips its delayed search because the animation's finish callback searches instead.
     */
    private boolean clickSearchEvent;
    /**
     * Set by the locate button so a failed location shows an error even after the first success;
     * cleared at the end of each location result.
     */
    private boolean clickLocEvent;
    private Bitmap bitmapNormalBike;//单车标记图标
    /**
     * Non-null while a bike is selected. With selectParkPosition it decides whether back exits or
     * clears the selection, and whether camera moves refresh the regions and search.
     */
    private LatLng selectedBikePosition = null;
    private LatLng selectParkPosition = null;//选择的停车点位置
    private LatLng setDestinationPosition = null;//设置目的地

    /**
     * Makes scaleHandler zoom in once, even when more than one delayed message is queued.
     */
    private boolean isHaveLoad;
    /**
     * Created on the first successful location and updated in place afterwards. The region
     * request, center marker, scaleMap and reservation start read it, so they need that first
     * success.
     */
    private LatLonPoint myLatLonPoint;
    private Marker selectParkMarker;//选择的停车点
    private boolean isHaveRequestNotice; //标记是否已经请求过公告的 接口
    private Marker selectedBikeMarker;//选中的单车
    private Drawable inviteCoupon;//送优惠卷

    /**
     * 放大地图的
     */
    private Handler scaleHandler = new Handler() {

        // Any message zooms to MAP_DEFAULT_LEVEL around myLatLonPoint, but only the first one; the
        // message's what value is not checked.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isHaveLoad) {
                isHaveLoad = true;
                scaleMap(MAP_DEFAULT_LEVEL);
                mapLevel = MAP_DEFAULT_LEVEL;
            }
        }
    };
    public static final String MY_LATITUDE = "my_latitude";
    public static final String MY_LONGITUDE = "my_longitude";
    public static final String ACCURACY = "accuracy";
    /**
     * Bound to the thread that created the activity, so a message posted from the camera Timer
     * thread runs cameraChangeFinishNext back on that thread. Messages with a what other than 1
     * are ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                cameraChangeFinishNext((CameraPosition) msg.obj);
            }
        }
    };


    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setInitTop(false);
        // The MapView needs onCreate before getMap; the later lifecycle methods forward onResume,
        // onPause, onSaveInstanceState and onDestroy to it as well.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // initMap reads aMap, so it has to follow getMap.
        initMap();//--进行初始化，操作地图
        toolbar.setTitle(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计侧滑点击事件
                StatService.onEvent(MainActivity.this, "main_click_side", "eventLabel");

                drawer.openDrawer(GravityCompat.START);
            }
        });


        //设置侧拉栏-滑动监听器
        mDockBeanLinkedList = new LinkedList<>();
        mCommonBeanList = new LinkedList<>();
        // On open the ride distance, carbon and wallet numbers restart their count-up and any
        // out-of-region toast is cancelled; on close the two ride counters stop animating.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //数字增长
                tvRideDistance.startAnim(0);
                tvEconomyCarbon.startAnim(0);
                //我的钱包
                if (mNavAdapter != null && flvNav != null && flvNav.getChildCount() > 2) {
                    // Child 1 of the list is the wallet row, matching index 1 of mNavBeanList; its
                    // tv_status view is animated only when it is a NumberTextView.
                    View childAt = ((ViewGroup) flvNav.getChildAt(1)).findViewById(R.id.tv_status);
                    if (childAt instanceof NumberTextView) {
                        //数字增长
                        ((NumberTextView) childAt).startAnim(0);
                    }
                }
                //若出信息的toast还没消失,隐藏掉toast
                if (outRegionToast != null) {
                    outRegionToast.cancel();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //数字增长
                tvRideDistance.stopAnim();
                tvEconomyCarbon.stopAnim();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        //设置默认是折叠 （地图上车辆信息）
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        // Both specs are UNSPECIFIED with size 0, so measure reports the card's natural height
        // before layout. Translating by minus that height hides the card above its place until
        // expandBikeInfoLayout slides it down.
        layoutBikeInfo.measure(w, h);
        layoutBikeInfoHeight = layoutBikeInfo.getMeasuredHeight(); //获取高度
        layoutBikeInfo.setTranslationY(-layoutBikeInfoHeight); //设置默认不显示位置

        //设置默认用户信息
        if (PrefUtils.getLoginStatus(MainActivity.this)) {
            String phone = PrefUtils.getUserMobile(this);
            if (!TextUtils.isEmpty(phone)) {
                // The hide_mobile format receives characters 0 to 2 and 7 to 10 of the stored
                // number, so an 11-digit number shows its first three and last four digits.
                String formatPhone = String.format(getString(R.string.hide_mobile),
                        phone.substring(0, 3), phone.substring(7, 11));
                tvLogin.setText(formatPhone);
                tvLogin.setBackgroundResource(R.mipmap.main_login_bg);
                tvLogin.setPadding(0, 0, 0, 0);
                tvLogin.setGravity(Gravity.CENTER);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLogin.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(MainActivity.this, 140);
                layoutParams.height = SizeUtils.dp2px(MainActivity.this, 50);
                tvLogin.setLayoutParams(layoutParams);
                tvLogin.postInvalidate();
                tvLogin.setTextColor(getResources().getColor(R.color.color_black_3a3a3a));
                ivLogo.setImageResource(R.mipmap.main_side_login);
                toolbar.setNavigationIcon(R.mipmap.main_drawer);
            }

        } else {
            tvLogin.setText(getString(R.string.login_or_register));
            tvLogin.setBackground(ContextCompat.getDrawable(MainActivity.this, R.mipmap.main_side_unlogin_bg));
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLogin.getLayoutParams();
            layoutParams.width = SizeUtils.dp2px(MainActivity.this, 155);
            layoutParams.height = SizeUtils.dp2px(MainActivity.this, 65);
            tvLogin.setLayoutParams(layoutParams);
            tvLogin.setGravity(Gravity.CENTER);
            tvLogin.setPadding(0, 0, 0, SizeUtils.dp2px(MainActivity.this, 15));
            tvLogin.postInvalidate();
            tvLogin.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            ivLogo.setImageResource(R.mipmap.main_side_logo_black);
            toolbar.setNavigationIcon(R.mipmap.main_drawer_black);
        }

        //侧边menu栏条目 -- 点击事件
        flvNav.setOnItemClickListener(this);

        //当前banner的适配器,数组,点击方式,以及加载框架 glide (具体实现参照BGA文档)
        mAlphaBanner.setDelegate(this);//设置监听广告栏的监听事件(当前实现的类)
        // Each banner page loads the icon_url of the entry at the same position in
        // mHomeBannerBeanArrayList through Glide into the page's iv_message image.
        mAlphaBanner.setAdapter(new BGABanner.Adapter<FrameLayout, HomeBannerBean>() {

            @Override
            public void fillBannerItem(BGABanner banner, FrameLayout itemView, HomeBannerBean model, int position) {
                //获取图片的url,使用glide框架进行填充
                String url = mHomeBannerBeanArrayList.get(position).getIcon_url();
                RoundedImageView listItemImage = itemView.findViewById(R.id.iv_message);
                Glide.with(MainActivity.this).load(url).dontAnimate().into(listItemImage);//利用框架(Glide)加载图片
            }
        });
    }

    /**
     * banner点击方式的设置
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
        // Banners with login "1" open only for logged-in users and may target web, recharge or
        // mywallet; a logged-out tap shows a toast and the login page. Other banners react only to
        // type web, and other types do nothing.
        HomeBannerBean homeBannerBean = mHomeBannerBeanArrayList.get(position);
        if (homeBannerBean.getLogin().equals("1")) { //1代表需要登录才能打开
            if (PrefUtils.getLoginStatus(this)) { //若是已经登陆,判断当前banner指向
                //若type等于web,说明点击跳转html界面(显示该url)
                if (homeBannerBean.getType().equals("web")) {
                    WebViewActivity.actionViewUrl(this, homeBannerBean.getUrl(), homeBannerBean.getTitle());
                    //若type等于recharge,说明点击需要跳转到充值界面
                } else if (homeBannerBean.getType().equals("recharge")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(RechargeActivity.class, bundle);
                    //若type等于mywallet,说明点击需要跳转到我的钱包界面
                } else if (homeBannerBean.getType().equals("mywallet")) {
                    openActivity(MyWalletActivity.class);
                }
            } else {
                showToast(getString(R.string.please_advance_login));
                LoginActivity.loginPage(MainActivity.this);
                return;
            }

        } else {
            if (homeBannerBean.getType().equals("web")) {
                WebViewActivity.actionViewUrl(this, homeBannerBean.getUrl(), homeBannerBean.getTitle());
            }
        }
    }

    private void initMap() {
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        // Rotation stays off, so the visible region's far-left corner is the north-west corner
        // that cameraChangeFinishNext uses for the dock bounds.
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        // Pinch zoom is centered on the map center, so zooming keeps the camera target and the
        // center marker on the same point.
        aMap.getUiSettings().setGestureScaleByMapCenter(true); //设置以地理中心点作为缩放中心。
        // Every listener set here is implemented by this activity.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
        aMap.setOnInfoWindowClickListener(this);

    }

    @Override
    public void fillData() {
        setHandlerNetworkError(false);//不需要处理没有网络的情况
        fillDataNav(); //设置侧边栏（个人中心的信息滚动那块）
        mHomeBannerBeanArrayList = new ArrayList<>(); //地图最上方的广告栏初始化

        Intent intent = getIntent();
        // intentFrom is read only here; onNewIntent replaces the intent but does not read it
        // again.
        intentFrom = intent.getStringExtra(UiConstants.EXTRA_INTENT_FROM); //获取上一个界面的类名

        initLocation(false); //初始化定位
    }

    @Override
    public void requestData() {
        // After the base request, ride and wallet data are fetched only when a network is
        // available and the user is logged in.
        super.requestData();
        if (NetworkUtils.isAvailable(this) && PrefUtils.getLoginStatus(MainActivity.this)) {
            getUserRideInfo();
        }
    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {
        JsonObject results = serverResponseBean.results;
        String apiName = serverResponseBean.apiName;
        // Success needs an empty error, a result body and ret equal to 200 as a number. Anything
        // else, including a ret of "00001" (which reads as 1), goes to the error branch below.
        if (TextUtils.isEmpty(serverResponseBean.error) && results != null && results.get("ret").getAsInt() == 200) {
            switch (apiName) {
                case "index.php?r=public/notice": //--公告信息处理

                    // Marked before parsing, so onWindowFocusChanged will not ask again even when
                    // the body turns out to be empty.
                    isHaveRequestNotice = true; //标记已经请求过公告的url
                    //获取主页公告信息 (新用户的优惠券等)
                    if (results.get("body").isJsonArray()) {
                        JsonArray body = results.get("body").getAsJsonArray();
                        if (body == null || body.size() <= 0) {
                            return;
                        }
                        LinkedList<CommonBean> noticeCommonBeanList = new LinkedList<>();
                        //只记录第一条type为20的公告id
                        boolean markUserId = true;
                        for (int i = 0, length = body.size(); i < length; i++) {
                            JsonObject asJsonObject = body.get(i).getAsJsonObject();
                            if (markUserId && asJsonObject.get("type").getAsString().equals("20")) {
                                PrefUtils.setUserNoticeId(MainActivity.this, asJsonObject.get("id").getAsString());
                                markUserId = false;
                            }
                            String content = asJsonObject.get("content").getAsString();

                            // Each notice's content field is itself a JSON string; imgBig and
                            // linkUrl come from it and the raw string is kept as the third field
                            // for the pager.
                            JsonObject contentJson = new JsonParser().parse(content).getAsJsonObject();
                            String imgBig = contentJson.get("imgBig").getAsString();
                            String linkUrl = contentJson.get("linkUrl").getAsString();
                            CommonBean commonBean = new CommonBean.Builder()
                                    .setStrOne(imgBig)
                                    .setStrTwo(linkUrl)
                                    .setStrThree(content)
                                    .builder();
                            noticeCommonBeanList.add(commonBean);
                        }
                        // All notices of one reply go into a single pager dialog that is shown at
                        // once.
                        MessageFragmentPagerAdapter messageFragmentPagerAdapter = new MessageFragmentPagerAdapter(noticeCommonBeanList);
                        messageFragmentPagerAdapter.setType(1);
                        ViewPagerDialog viewPagerDialog = new ViewPagerDialog(MainActivity.this);
                        viewPagerDialog.setMessageViewPagerAdapter(messageFragmentPagerAdapter);
                        viewPagerDialog.show();
                    }

                    break;

                case "index.php?r=order/subscribe": // --预约车辆
                    dismissLoadingDialog(); //去掉dialog
                    JsonObject jsonObject = results.get("body").getAsJsonObject();
                    PrefUtils.setOrderId(MainActivity.this, jsonObject.get("orderId").getAsString());
                    //订单生成时间
                    long orderTimestamp = jsonObject.get("created").getAsLong() * 1000;
                    long nowTime = jsonObject.get("nowTime").getAsLong() * 1000;
                    long expireTime = jsonObject.get("expireTime").getAsLong() * 1000;
                    PrefUtils.setOrderTimestamp(MainActivity.this, orderTimestamp);
                    String frameID = jsonObject.get("frameID").getAsString();
                    PrefUtils.setFrameIdInOrder(MainActivity.this, frameID);
                    //预约成功之后 点击一下屏幕，去掉上次选择的车辆
                    onMapClick(null);
                    // The selection has already been cleared through onMapClick(null); the
                    // reservation screen gets the remaining time and the current position from
                    // myLatLonPoint.
                    ReservationBikeActivity.actionStart(MainActivity.this,
                            nowTime, expireTime, myLatLonPoint.getLatitude(),
                            myLatLonPoint.getLongitude(), frameID);
                    break;
                case "index.php?r=user/my": // --用户信息－-骑行等信息
                    JsonObject body = results.get("body").getAsJsonObject();
                    float journey = body.get("journey").getAsFloat();
                    long carbonCount = body.get("ml").getAsLong(); //减碳量
                    int status = body.get("status").getAsInt();
                    // Balance arrives in hundredths and is divided by 100 before storing, e.g.
                    // 1250 becomes 12.5.
                    float userBalance = body.get("balance").getAsFloat() / 100;
                    PrefUtils.setUserBalance(MainActivity.this, userBalance);
                    //存入实名认证
                    User queryUser = DBHelper.queryUser();
                    if (queryUser != null) {
                        queryUser.setStatus(status);
                        DBHelper.updateUser(queryUser);
                    }
                    //存入余额
                    String balanceString = String.valueOf(userBalance).replaceAll("0+?$", "")//去掉多余的0
                            .replaceAll("\\.+?$", "");
                    // balanceString drops trailing zeros and then a trailing dot: 10.0 becomes
                    // "10." and then "10", while 12.5 stays "12.5". It fills the wallet row at
                    // index 1.
                    mNavBeanList.get(1).setStrTwo(balanceString);
                    mNavAdapter.notifyDataSetChanged();
                    flvNav.postInvalidate();

                    //显示到自定义view的数字上
                    float kilometres = new BigDecimal(journey / 1000).
                            setScale(1, RoundingMode.HALF_UP).floatValue(); //保格式小数
                    // The journey divided by 1000 is rounded half-up to one decimal for the
                    // kilometre counter, e.g. 12360 shows as 12.4.
                    tvRideDistance.setValue(String.valueOf(kilometres));
                    // Above 1000 the carbon value is divided by 1000, rounded half-up to one
                    // decimal and shown in kg, so 2560 shows 2.6; 1000 or less is shown unchanged
                    // in g.
                    if (carbonCount > 1000) {
                        float kilos = new BigDecimal((float) carbonCount / 1000).
                                setScale(1, RoundingMode.HALF_UP).floatValue();
                        tvEconomyCarbon.setValue(String.valueOf(kilos));
                        tvCarbonUnit.setText(getString(R.string.kg));
                    } else {
                        tvEconomyCarbon.setValue(String.valueOf(carbonCount));
                        tvCarbonUnit.setText(getString(R.string.g));
                    }


                    break;
                case "index.php?r=bicycle/bicycle-coords": //-- 附近单车
                    JsonElement bikesBody = results.get("body");
                    Gson gson = new Gson();
                    //拿到全部的车辆的集合  里面的信息实体里有是否是红包车
                    ArrayList<BikePoint> bikeResponses = gson.fromJson(bikesBody,
                            new TypeToken<ArrayList<BikePoint>>() {
                            }.getType());

                    // Bikes are drawn only in bike mode; if the user switched to parks while the
                    // request ran, the reply is dropped and only the center animation stops.
                    if (isNearBike) {
                        cleanMarker(); //加标记点之前先把marker清空

                        if (bikeResponses != null && bikeResponses.size() != 0) {
                            //把返回的所有车辆添加到地图标记，最近的车辆在snippet上做标记
                            ArrayList<MarkerOptions> bikeMarkerOptions = new ArrayList<>(); //用来加标记点(车辆图标)
                            long start = System.currentTimeMillis();
                            for (BikePoint bikePoint : bikeResponses) {
                                MarkerOptions markerOptions = new MarkerOptions();
                                // The title encodes
                                // bike_<id>_<frameID>_<discountType>_<discountValue>. Later code
                                // splits it on "_" and reads index 1 for reservation, 2 for bike
                                // info, 3 and 4 for icons and info windows: bike_12_F34_3_80 gives
                                // id 12, frame F34 and the type 3, value 80 icon.
                                LatLng latLng = new LatLng(bikePoint.getLat(), bikePoint.getLng());
                                //判断图片时需要用到discountType和discountValue这两个变量
                                markerOptions.title("bike_" + bikePoint.getId() + "_" + bikePoint.getFrameID()
                                        + "_" + bikePoint.getDiscountType() + "_" + bikePoint.getDiscountValue());
                                //设置最近的那个车子的点击title
                                if (bikePoint.getMinLength() > 0) {
                                    // A positive min length marks the nearest bike; the snippet
                                    // later selects its info window layout and sets nearestIndex.
                                    markerOptions.snippet("the_nearest");
                                }

                                //图片设置拆分
                                // Type 0, any type other than 2 or 3, or a type 3 value outside
                                // 50, 60, 70, 80 and 90, keeps the normal bike icon.
                                bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bike_normal);
                                if (2 == bikePoint.getDiscountType()) { //变成红包车
                                    bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_redbag_bike_normal);
                                } else if (3 == bikePoint.getDiscountType()) {
                                    //设置折扣车
                                    if (bikePoint.getDiscountValue() == 50) {
                                        bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_five_discount);

                                    } else if (bikePoint.getDiscountValue() == 60) {
                                        bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_six_discount);
                                    } else if (bikePoint.getDiscountValue() == 70) {
                                        bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seven_discount);
                                    } else if (bikePoint.getDiscountValue() == 80) {
                                        bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eight_discount);
                                    } else if (bikePoint.getDiscountValue() == 90) {
                                        bitmapNormalBike = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nine_discount);
                                    }
                                }
                                BitmapDescriptor bikeIcon = BitmapDescriptorFactory
                                        .fromBitmap(bitmapNormalBike);
                                markerOptions.position(latLng).icon(bikeIcon);
                                // Anchor 0.85 places the icon's lower part on the coordinate; the
                                // park markers use the same anchor.
                                markerOptions.anchor(0.5f, 0.85f);//设置锚点
                                bikeMarkerOptions.add(markerOptions);
                            }
                            // The false argument leaves the camera where it is instead of moving
                            // it to the new markers.
                            allBikeMarkers = aMap.addMarkers(bikeMarkerOptions, false);

                            // If several markers carry the snippet the last one wins; each marker
                            // also starts its 200 ms grow animation in this loop.
                            nearestIndex = -1;
                            for (int i = 0, length = allBikeMarkers.size(); i < length; i++) {
                                Marker marker = allBikeMarkers.get(i);
                                //最近的车辆带有snippet
                                if (!TextUtils.isEmpty(marker.getSnippet())) {
                                    nearestIndex = i;
                                }

                                startGrowAnimation(marker);
                            }

                            //显示最近车辆的提示
                            if (nearestIndex != -1) {
                                allBikeMarkers.get(nearestIndex).showInfoWindow();
                            }

                            // After Splash or Guide the zoom-in waits until the last marker's grow
                            // animation ends, then a further 1000 ms; once isHaveLoad is set the
                            // delay is skipped.
                            if (SplashActivity.CLASS_NAME.equals(intentFrom) || GuideActivity.CLASS_NAME.equals(intentFrom)) {
                                allBikeMarkers.get(allBikeMarkers.size() - 1).setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart() {
                                    }

                                    @Override
                                    public void onAnimationEnd() {
                                        //grow动画结束后延时放大地图 ,已经加载好则不处理该方法
                                        if (!isHaveLoad) {
                                            scaleHandler.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no bikes on the first reply there is no animation to wait for,
                            // so the zoom-in is scheduled 1500 ms later instead.
                            if (mFirstRequest) {
                                //第一次请求没有车辆时延时放大地图
                                scaleHandler.sendEmptyMessageDelayed(1, 1500);
                                mFirstRequest = false;
                            }
                            // The toast and its 2100 ms reset run only while showNoneEnd is true,
                            // so a series of empty replies shows the toast once per window.
                            if (showNoneEnd) {
                                showToast("附近暂无车辆!");
                                showNoneEnd = false;
                                //启动计时器
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        showNoneEnd = true;
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask, 2100);
                            }
                        }
                    }
                    // Stops the frame animation that searchBikeByLatLng started, whether or not
                    // bikes were drawn or the reply was dropped.
                    centerMarkerStopAnim(); //停止其显示动画
                    break;
                case "index.php?r=region/search":
                    //请求区域接口
                    DataStorage dataStorage = DataStorage.getDataStorage();
                    JsonObject regionBody = results.get("body").getAsJsonObject();
                    LinkedList<LinkedList<LatLng>> regionList = new LinkedList<>();
                    JsonArray regionArray = regionBody.get("regions").getAsJsonArray();
                    // An empty region list returns before DataStorage is updated, so regions
                    // stored earlier are kept.
                    if (regionArray == null || regionArray.size() <= 0) {
                        return;
                    }
                    for (int i = 0, lengthRegion = regionArray.size(); i < lengthRegion; i++) {
                        JsonObject asJsonObject = regionArray.get(i).getAsJsonObject();
                        String regionPositions = asJsonObject.get("points").getAsString();
                        // Only regions with status "1" are kept. Points are "lat,lng" pairs split
                        // by ";", so "30.1,120.2;30.2,120.3" gives two points with latitude first,
                        // the opposite of the dock format.
                        if ("1".equals(asJsonObject.get("status").getAsString())) {
                            //只有在status开启的情况下才使用
                            String[] split = regionPositions.split(";");
                            LinkedList<LatLng> onRegion = new LinkedList<>();
                            for (int j = 0, length = split.length; j < length; j++) {
                                String[] aboutSite = split[j].split(",");
                                LatLng latLng = new LatLng(Double.parseDouble(aboutSite[0]),
                                        Double.parseDouble(aboutSite[1]));
                                onRegion.add(latLng);
                            }
                            regionList.add(onRegion);
                        }
                    }
                    // The regions are stored in DataStorage and drawn unfilled; addFence draws new
                    // polygons only when none exist yet, otherwise it just clears their fill.
                    dataStorage.setLatLngs(regionList);
                    //显示到地图上
                    addFence(false);
                    break;
                case "index.php?r=user/get-settings": //--获取系统配置信息
                    JsonObject settingsBody = results.get("body").getAsJsonObject();
                    JsonObject tollStandard = settingsBody.get("tollStandard").getAsJsonObject();
                    String tollStandardTitle = tollStandard.get("title").getAsString();
                    String tollStandardContent = tollStandard.get("content").getAsString();
                    // Integer division drops the fraction: a startBalance of 250 gives a
                    // startPrice of 2.
                    startPrice = tollStandard.get("startBalance").getAsInt() / 100;
                    JsonObject outRegion = settingsBody.get("outRegion").getAsJsonObject();
                    outRegionTitleHint = outRegion.get("title").getAsString();
                    outRegionContentHint = outRegion.get("content").getAsString();
                    tvBillingWay.setText(tollStandardTitle + " ：" + tollStandardContent);
                    // A status in the reply overwrites the stored user's status, which
                    // judgeUserStatus reads when a button is pressed.
                    if (settingsBody.get("status") != null) {  //如果后台传回status 就更新本地的status
                        int state = settingsBody.get("status").getAsInt();
                        User user = DBHelper.queryUser();
                        user.setStatus(state);
                        DBHelper.updateUser(user);
                    }
                    // Deposit is divided by 100 and stripped of trailing zeros and a trailing dot:
                    // 19900 gives "199" and 150 gives "1.5".
                    String isNeedDeposit = String.valueOf(settingsBody.get("deposit").getAsFloat() / 100).replaceAll("0+?$", "")//去掉多余的0
                            .replaceAll("\\.+?$", "");
                    PrefUtils.setIsNeedDeposit(MainActivity.this, isNeedDeposit);
                    //临时锁配置
                    int isOpenTempLock = settingsBody.get("openTempLock").getAsInt();
                    PrefUtils.setIsOpenTempLock(MainActivity.this, isOpenTempLock);
                    //单车红包消息
                    String bicycleDiscountInfo = settingsBody.get("bicycleDiscountInfo").getAsString();
                    PrefUtils.setDiscountTypeBikeTips(this, bicycleDiscountInfo);
                    //获取是否需要显示附近停车点
                    int showParkPoints = settingsBody.get("showParkPoints").getAsInt();
                    // showParkPoints is stored for bike-info requests and also decides below
                    // whether the bike/park tab bar is shown.
                    PrefUtils.setIsShowParkPoints(MainActivity.this, showParkPoints);
                    //获取是否需要显示推荐停靠点
                    PrefUtils.setIsShowRecommendDock(MainActivity.this, settingsBody.get("showRecommendDock").getAsInt());
                    // 用户未在停车点还车的情况下扣费
                    long unFee = settingsBody.get("noFixPointReturnFee").getAsLong();
                    // Stored after long division by 100, e.g. 250 becomes 2;
                    // showBikeNotInParkDialog shows this fee.
                    PrefUtils.setNoFixPointFee(MainActivity.this, unFee / 100);
                    float unlockMinDis = settingsBody.get("unlockHintDis").getAsFloat();
                    PrefUtils.setUnlockMinDistant(this, unlockMinDis);
                    float unlockMaxDis = settingsBody.get("unlockForbidDis").getAsFloat();
                    PrefUtils.setUnlockMaxDistant(this, unlockMaxDis);
                    int maxSubscribe = settingsBody.get("maxSubscribe").getAsInt();
                    PrefUtils.setSubscribeCount(MainActivity.this, maxSubscribe);
                    //折扣信息
                    JsonArray discountInfo = settingsBody.get("discountInfo").getAsJsonArray();
                    // Discount descriptions replace the old list only when the array is non-empty;
                    // getInfoWindow matches them to a marker's discount type.
                    if (discountInfo != null && discountInfo.size() > 0) {
                        mCommonBeanList.clear();
                        for (int i = 0, lengthDiscount = discountInfo.size(); i < lengthDiscount; i++) {
                            JsonObject j = discountInfo.get(i).getAsJsonObject();
                            int discountType = j.get("discountType").getAsInt();
                            String discountDesc = j.get("discountDesc").getAsString();
                            CommonBean commonBean = new CommonBean.Builder()
                                    .setIntOne(discountType)
                                    .setStrOne(discountDesc)
                                    .builder();
                            mCommonBeanList.add(commonBean);
                        }
                    }
                    //处理附近停车点
                    if (showParkPoints == 1) {
                        llMainTab.setVisibility(View.VISIBLE);
                    } else {
                        // With park points off the screen is forced back into bike mode, the park
                        // bars are hidden and any park markers and park selection are removed.
                        isNearBike = true;
                        llMainTab.setVisibility(View.GONE);
                        llSearchParks.setVisibility(View.GONE);
                        llParkInfo.setVisibility(View.GONE);
                        if (allParkMarkers != null){
                            for (Marker allParkMarker : allParkMarkers) {
                                allParkMarker.remove();
                            }
                            cleanSelectPark();
                        }
                    }


                    //去掉已经过期时间的活动
                    JsonArray activityArray = settingsBody.get("activity").getAsJsonArray();
                    LinkedList<HomeBannerBean> linkedList = new Gson()
                            .fromJson(activityArray.toString(), new TypeToken<LinkedList<HomeBannerBean>>() {
                            }.getType());
                    mHomeBannerBeanArrayList.clear();
                    mHomeBannerBeanArrayList.addAll(linkedList);
                    if (mHomeBannerBeanArrayList.size() > 0) {
                        // Banners whose expiretime in seconds is already below
                        // currentTimeMillis/1000 are removed before the banner is filled.
                        for (Iterator<HomeBannerBean> iterator = mHomeBannerBeanArrayList.iterator(); iterator.hasNext(); ) {
                            HomeBannerBean next = iterator.next();
                            String expiretime = next.getExpiretime();
                            if (Long.parseLong(expiretime) < System.currentTimeMillis() / 1000) {
                                iterator.remove();
                            }
                        }

                        // The banner shows only in bike mode and auto-plays only with more than
                        // one entry; an empty list hides it.
                        if (isNearBike) {
                            mAlphaBanner.setVisibility(View.VISIBLE);
                        } else {
                            mAlphaBanner.setVisibility(View.GONE);
                        }
                        mAlphaBanner.setAutoPlayAble(mHomeBannerBeanArrayList.size() > 1);
                        //假设里面的View和实体类都不需要，请传null
                        mAlphaBanner.setData(R.layout.item_home_banner, mHomeBannerBeanArrayList, null);
                    } else {
                        mAlphaBanner.setVisibility(View.GONE);
                    }
                    break;

                case "index.php?r=bicycle/bicycle-info": //　-- 选中车辆后的车辆信息
                    JsonObject bikeInfoBody = results.get("body").getAsJsonObject();
                    // surplusJou times 0.001, truncated by the int cast, is shown on the battery
                    // view: 23500 gives 23.
                    double journeyDouble = bikeInfoBody.get("surplusJou").getAsFloat();
                    bikeStatus = bikeInfoBody.get("status").getAsInt(); //80车表示在区域外
                    tvBattery.setValue(String.valueOf((int) (journeyDouble * 0.001)));

                    bikeFrameId = bikeInfoBody.get("frameID").getAsString();

                    if (PrefUtils.getIsShowParkPoints(MainActivity.this) == 1) {
                        int distance = bikeInfoBody.get("distance").getAsInt();
                        int parkOut = bikeInfoBody.get("parkOut").getAsInt();
                        // With park points shown the bike counts as parked when its distance is at
                        // most parkOut, e.g. distance 30 and parkOut 50 gives true. With them off
                        // isBikeInPark keeps its previous value.
                        if (distance > parkOut) {
                            isBikeInPark = false;
                        } else {
                            isBikeInPark = true;
                        }
                    }

                    break;
                case "index.php?r=parks/park-coords": //请求停车点数据

                    JsonArray jsonArray = results.get("body").getAsJsonArray();
                    // Existing markers are cleared even when the reply is empty; the park icon
                    // bitmap is decoded once and reused for every park marker.
                    cleanMarker();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        if (normalParkBitmap == null) {
                            normalParkBitmap = BitmapFactory
                                    .decodeResource(getResources(), R.mipmap.ic_park);
                        }

                        ParkingPoint[] parkPointBeens = new Gson().fromJson(jsonArray, ParkingPoint[].class);
                        int length = parkPointBeens.length;
                        ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>(); //停车点标记MarkerOptions的集合
                        BitmapDescriptor descriptorNormal = BitmapDescriptorFactory
                                .fromBitmap(normalParkBitmap);
                        LatLng latLng;
                        for (int i = 0; i < length; i++) {
                            ParkingPoint parkPointBean = parkPointBeens[i];
                            latLng = new LatLng(parkPointBean.getLat(), parkPointBean.getLng());
                            MarkerOptions parkMarker = new MarkerOptions();
                            // The title encodes park_<address>_<img>_<lat>_<lng>; getInfoWindow
                            // reads index 1 as the name and index 2 as the image url, and
                            // onInfoWindowClick passes both on.
                            parkMarker.title("park_" + parkPointBean.getAddress()
                                    + "_" + parkPointBean.getImg() + "_" + parkPointBean.getLat()
                                    + "_" + parkPointBean.getLng());
                            parkMarker.position(latLng).icon(descriptorNormal);
                            parkMarker.anchor(0.5f, 0.85f);//设置锚点
                            markerOptionsList.add(parkMarker);

                        }
                        allParkMarkers = aMap.addMarkers(markerOptionsList, false);
                        for (int i = 0, size = allParkMarkers.size(); i < size; i++) {
                            Marker marker = allParkMarkers.get(i);
                            startGrowAnimation(marker);
                        }
                    } else {
                        showToast("附近暂无停车点");
                    }
                    centerMarkerStopAnim();

                    break;
                case "index.php?r=region/recommend-dock": //请求推荐停靠点数据集合

                    JsonArray dockArray = results.get("body").getAsJsonArray();
                    Gson recommendDockgson = new Gson();
                    Type dockType = new TypeToken<List<RecommendDockBean>>() {
                    }.getType();
                    List<RecommendDockBean> recommendDockList = recommendDockgson.fromJson(dockArray, dockType);
                    // The previous dock polygons and their outlines are removed before the new set is drawn.
                    mDockBeanLinkedList.clear();
                    // The stored list is what showRecommendFence draws below.
                    mDockBeanLinkedList.addAll(recommendDockList);//将取得的实体类集合添加到链表中
                    //清空地图上的recommendDock fence
                    if (recommentPolygons != null) { //清空全部多边形
                        for (Polygon polygon : recommentPolygons) {
                            polygon.remove();
                        }
                        recommentPolygons.clear();
                    }
                    for (Polyline outline : recommendOutlines) {
                        outline.remove();
                    }
                    recommendOutlines.clear();
                    showRecommendFence(mDockBeanLinkedList); //解析推荐停靠点并加到地图上显示
                    break;

                case "index.php?r=order/is-have-order": // 用户是否有订单接口
                    // Order redirects happen only while the screen is resumed; a reply that
                    // arrives after onPause is ignored.
                    if (isOnResume) {
                        JsonObject jsonObjectIsOrder = results.get("body").getAsJsonObject();
                        // Status 0 opens the reservation countdown, 10 and 15 open riding (15
                        // passes true for the temporary lock) and 20 opens payment; each stores
                        // the order fields and finishes this screen. 30 and 40 clear the stored
                        // order, and other values do nothing.
                        switch (jsonObjectIsOrder.get("status").getAsInt()) {
                            case 0: //预约中的订单
                                String reservedFrameId = deployOrderInfo(jsonObjectIsOrder);
                                ReservationBikeActivity.actionStart(MainActivity.this,
                                        jsonObjectIsOrder.get("nowTime").getAsLong() * 1000,
                                        jsonObjectIsOrder.get("expireTime").getAsLong() * 1000,
                                        reservedFrameId);
                                finish();
                                break;
                            case 10: //骑行中的订单
                            case 15: //临时锁车中的订单
                                deployOrderInfo(jsonObjectIsOrder);
                                RidingActivity.actionStart(MainActivity.this, jsonObjectIsOrder.get("status").getAsInt() == 15,
                                        jsonObjectIsOrder.get("frameID").getAsString());
                                finish();
                                break;
                            case 20: //待支付的订单
                                deployOrderInfo(jsonObjectIsOrder);
                                HashMap<String, Object> dataMap = new HashMap<>();
                                String orderId = jsonObjectIsOrder.get("orderId").getAsString();
                                String frameId = jsonObjectIsOrder.get("frameID").getAsString();
                                dataMap.put("orderId", orderId);
                                dataMap.put("frameId", frameId);
                                PayOrderActivity.actionViewUrl(MainActivity.this, dataMap);
                                finish();
                                break;
                            case 30:
                            case 40: //清除本地订单信息
                                PrefUtils.setOrderTimestamp(MainActivity.this, 0);
                                PrefUtils.setOrderId(MainActivity.this, null);
                                PrefUtils.setFrameIdInOrder(MainActivity.this, null);
                                break;
                        }
                    }
                    break;
            }
        } else { //error情况的处理

            // Any failure stops the center animation and the loading dialog before the error is
            // reported.
            centerMarkerStopAnim();
            dismissLoadingDialog();
            if (TextUtils.isEmpty(serverResponseBean.error)) {
                if (results != null) {
                    // ret is read as a string here, so "00001" is matched exactly and logs the
                    // user out.
                    String code = results.get("ret").getAsString();
                    switch (code) {
                        case "00001":
                            //token失效，执行登出重登流程
                            loginOut();
                            break;
                        case "303":
                            // 303 from the reservation call opens the balance dialog; from any
                            // other call it falls through to the default message toast.
                            if ("index.php?r=order/subscribe".equals(apiName)) {
                                showBalanceSuggest();
                                break;
                            }
                            //其他接口返回303时按普通错误提示
                        default:
                            String message = results.get("message").getAsString();
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                            break;
                    }

                }
            } else {
                //网络错误
                String error = serverResponseBean.error;
                if (error != null) {
                    // The raw error text is matched by substring to choose a connection, timeout
                    // or generic service toast.
                    if (error.contains("connect")
                            | error.contains("No address associated with hostname")) {
                        showToast(getString(R.string.connect_failed_please_check));
                    } else if (error.contains("timeout") | error.contains("timed out")) {
                        showToast(getString(R.string.connect_network_timeout));
                    } else {
                        //其他错误
                        showToast(getString(R.string.service_error));
                    }
                }
            }
        }
    }

    /**
     * Resumes the map, restarts location when connected and arms the settings refresh for the next
     * location result. For a logged-in user with a locally flagged riding order it asks the server
     * which order screen to open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (NetworkUtils.isConnected(this)) { //若是状态正常
            locationClient.startLocation();
        }
        isOnResume = true;
        isOnResumeGetAgain = true;
        if (PrefUtils.getLoginStatus(MainActivity.this)) {
            //本地记录有骑行订单时查询订单状态
            if (PrefUtils.getIsHaveRidingOrder(MainActivity.this)) {
                queryIsHaveOrder();
            }
        }

    }

    /**
     * Clears isOnResume so late order replies and region toasts are ignored, and hides any visible
     * region toast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        isOnResume = false;
        if (outRegionToast != null) {
            outRegionToast.cancel();
        }
    }

    /**
     * Location stops while the screen is hidden and onResume restarts it; purge only drops
     * cancelled tasks from the timer's queue.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
        }
        if (cameraTimer != null) {
            cameraTimer.purge();
        }
    }

    @Override
    protected void netBadHandler(String message) {
        super.netBadHandler(message);
    }

    //从user/my的接口中获取用户骑行信息
    public void getUserRideInfo() {
        // The reply is handled under user/my in returnData, which fills the wallet row, the ride
        // counters and the stored user status.
        ApiService apiService = RetrofitHelper.getService(this);
        Observable observable = apiService.getUserMy(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this));
        new RxHelp(observable, "index.php?r=user/my", this).request();
    }

    /**
     * 设置侧边栏（个人中心的信息滚动那块）
     */
    private void fillDataNav() {
        // Row order matters: onItemClick switches on positions 0 to 4, and the user/my reply
        // writes the balance into index 1.
        mNavBeanList = new LinkedList<>();
        mNavBeanList.add(CommonBean.create()
                .setIntOne(R.mipmap.main_side_journey)
                .setStrOne(getString(R.string.my_journey))
                .builder());
        mNavBeanList.add(CommonBean.create()
                .setIntOne(R.mipmap.main_side_wallet)
                .setStrOne(getString(R.string.my_wallet))
                .builder());
        mNavBeanList.add(CommonBean.create()
                .setIntOne(R.mipmap.main_side_red_packet)
                .setStrOne(getString(R.string.my_red_envelope))
                .builder());
        mNavBeanList.add(CommonBean.create()
                .setIntOne(R.mipmap.main_side_help)
                .setStrOne(getString(R.string.use_help))
                .builder());
        mNavBeanList.add(CommonBean.create()
                .setIntOne(R.mipmap.main_side_setting)
                .setStrOne(getString(R.string.setting))
                .builder());
        mNavAdapter = new NavAdapter(this, mNavBeanList);
        flvNav.setAdapter(mNavAdapter);
    }


    /**
     * 区域请求（按当前定位的经纬度）
     */
    public void requestGetRegion() {
        // Reads myLatLonPoint, so it is first called after the first successful location; type and
        // cityId are fixed values.
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", PrefUtils.getUserUid(this));
        paramsMap.put("token", PrefUtils.getUserToken(this));
        paramsMap.put("lng", String.valueOf(myLatLonPoint.getLongitude()));
        paramsMap.put("lat", String.valueOf(myLatLonPoint.getLatitude()));
        paramsMap.put("type", "2");
        paramsMap.put("cityId", "1");
        Observable observable = apiService.regionSearch(paramsMap);
        new RxHelp(observable, "index.php?r=region/search", this).request();
    }

    /**
     * 初始化进来的定位成功之后的操作
     */
    private void getMyLatLngAndInit(double latitude, double longitude) {
        //定位成功
        LatLng myLatLng = new LatLng(latitude, longitude);
        //首次定位时添加我的位置标记，否则更新位置
        if (!mNotFirstFix) {
            // The first call adds the location marker and later calls move it. Either way the
            // walking route is removed, the bike card folded and the center marker rebuilt at
            // myLatLonPoint, which also resets lastCenterLatLng.
            mNotFirstFix = true;
            addMyLocationMarker(myLatLng);
        } else {
            mLocMarker.setPosition(myLatLng);
        }
        //如果已经有过路径的情况下 清除路径
        if (walkOverlay != null) {
            walkOverlay.remove();
        }
        foldBikeInfoLayout();
        initCenterMarker();
    }

    private void searchBikeByLatLng(double latitude, double longitude) {
        // Sends the bike query and starts the center marker's frame animation, which the
        // bicycle-coords reply or the error branch stops.
        ApiService apiService = RetrofitHelper.getService(this);
        Observable observable = apiService.getBikeByCoord(String.valueOf(latitude),
                String.valueOf(longitude), null);
        new RxHelp(observable, "index.php?r=bicycle/bicycle-coords", MainActivity.this).request();

        //中心点动画开始
        setCenterMarkAnim();
    }

    /**
     * 初次开定位时，显示我的位置
     */
    private void addMyLocationMarker(LatLng latLng) {
        // Any previous location marker is removed so only one exists; anchor 0.5, 0.5 centres the
        // icon on the position.
        if (mLocMarker != null) {
            mLocMarker.remove();
        }
        Bitmap myLocationBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.navi_map_gps_locked);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(myLocationBitmap);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(bitmapDescriptor);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        mLocMarker = aMap.addMarker(markerOptions);
    }

    /**
     * 折叠车辆信息布局
     */
    private void foldBikeInfoLayout() {
        // Slides up only when the card is at or below its shown position, so folding a hidden card
        // does nothing.
        if (layoutBikeInfo.getTranslationY() >= 0) { //车辆信息卡片正在显示,收缩回去
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutBikeInfo, "translationY",
                    new float[]{0, -layoutBikeInfoHeight});
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    /**
     * 初始化地图中心点
     */
    private void initCenterMarker() {
        // Recreated at myLatLonPoint with title center_indicator, which contains neither "bike"
        // nor "park", so onMarkerClick takes no branch for it.
        if (centerMarker != null) {
            centerMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        Bitmap mMarkerFlagBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_indicator);
        LatLng myLocation = new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
        markerOptions
                .title("center_indicator")
                .position(myLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(mMarkerFlagBitmap));
        centerMarker = aMap.addMarker(markerOptions);
        centerMarker.setToTop(); //显示在最上面
        lastCenterLatLng = myLocation;
    }

    /**
     * 设置中心点动画
     */
    private void setCenterMarkAnim() {
        if (centerMarker != null) {
            ArrayList<BitmapDescriptor> imagesList = new ArrayList<>();
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_01)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_02)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_03)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_04)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_05)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_06)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_07)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_08)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_09)));
            imagesList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_10)));
            // Ten frames cycled with period 2 while a search runs; centerMarkerStopAnim puts the
            // single indicator icon back.
            centerMarker.setIcons(imagesList);
            centerMarker.setToTop();
            centerMarker.setPeriod(2);
            centerMarker.startAnimation();
        }
    }


    /**
     * All buttons share this handler; several cases check the network, location permission or
     * login before acting.
     */
    @OnClick({R.id.ll_search_parks, R.id.tv_login, R.id.img_click_location, R.id.iv_message,
            R.id.ll_park_tip, R.id.ll_click_unlock, R.id.iv_report, R.id.tv_near_bike, R.id.tv_near_park,
            R.id.btn_order})
    public void onClick(View view) {
        int id = view.getId();
        if (AntiShakeUtil.check()) {
            return;
        }
        switch (id) {
            case R.id.tv_login: //--未登录时点击跳转登录界面
                if (!PrefUtils.getLoginStatus(MainActivity.this)) {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.img_click_location: //点击定位图标
                if (!NetworkUtils.isConnected(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                    return;
                }
                // Once a location result has come back as denied, location-based actions show the
                // permission dialog instead.
                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                }
                //重新定位,并将地图移动至我的位置
                if (ifNeedKeepCenterMarker) {
                    ifNeedKeepCenterMarker = false;
                }
                isSellectMarker = false;
                if (locationClient != null) {
                    locationClient.startLocation();
                }

                // Without a first location there is nothing to center on; the location request
                // above has still been started.
                if (myLatLonPoint == null) {
                    return;
                }
                // clickLocEvent lets a failed location show its error; clickSearchEvent stops the
                // debounced search so only the animation callback below searches.
                clickLocEvent = true;
                clickSearchEvent = true;
                getMyLatLngAndInit(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude()); //获取初始化
                final LatLng myLatLng = new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude());
                //移动到本地的位置
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(myLatLng,
                        17, 0, 0));
                // Camera goes to zoom 17 on the user's position; when the animation finishes the
                // search runs in the current mode, and when it is cancelled only the flag is
                // cleared.
                aMap.animateCamera(update, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        clickSearchEvent = false;
                        //判断是要查询附近车辆还是附近停车点
                        if (isNearBike) { //附近车
                            searchBikeByLatLng(myLatLng.latitude, myLatLng.longitude);
                        } else {
                            searchNearPark(myLatLng.latitude, myLatLng.longitude);
                        }
                    }

                    @Override
                    public void onCancel() {
                        clickSearchEvent = false;
                    }
                });
                break;


            case R.id.iv_message: //--点击小铃铛
                if (PrefUtils.getLoginStatus(MainActivity.this)) {
                    openActivity(MyMessageActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(MainActivity.this);
                }
                break;

            case R.id.ll_search_parks: //搜索停车点,
                // The search is centred on the user, so the bar waits for a first fix.
                if (myLatLonPoint == null) {
                    return;
                }
                // The chosen destination comes back through onActivityResult under
                // REQUEST_MAIN_SET_DESTINATION.
                SetDestinationActivity.actionStartForResult(this, myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude(), REQUEST_MAIN_SET_DESTINATION, "");
                break;
            case R.id.ll_park_tip://停车点使用方式
                WebViewActivity.actionViewUrl(this, Api.API_HOST + "index.php?r=public/parks", "");
                break;
            case R.id.ll_click_unlock: //--扫码解锁
                //统计扫码解锁点击事件
                StatService.onEvent(this, "main_scan_unlock", "eventLabel");
                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                }
                if (judgeUserStatus()) {
                    // Unlocking needs a verified user (status 20) and a balance of at least
                    // startPrice; e.g. a balance of 1.5 with startPrice 2 opens the recharge
                    // dialog.
                    if (PrefUtils.getUserBalance(MainActivity.this) < startPrice) {
                        showBalanceSuggest();
                    } else {
                        ScanBikeActivity.actionStart(MainActivity.this);
                    }
                }
                break;
            case R.id.iv_report://举报
                WebViewActivity.actionViewUrl(this,"index.php?r=public/service","",WebViewActivity.INTENT_TYPE_SERVICE);
                break;
            case R.id.tv_near_bike: //点击附近单车

                mAlphaBanner.setVisibility(View.VISIBLE); //附近单车显示出banner
                llParkTab.setVisibility(View.GONE);
                vBike.setVisibility(View.VISIBLE);
                vParking.setVisibility(View.GONE);
                // Switching to bikes clears both marker sets and any selection, then searches
                // around the center marker's current position when online.
                isNearBike = true;
                cleanMarker();
                if (!NetworkUtils.isConnected(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                    return;
                }
                if (centerMarker != null) {
                    LatLng lastLatLng = centerMarker.getPosition();
                    searchBikeByLatLng(lastLatLng.latitude, lastLatLng.longitude);
                }
                break;

            case R.id.tv_near_park: //点击附近停车点

                mAlphaBanner.setVisibility(View.GONE);//访问停车点隐藏掉banner
                vBike.setVisibility(View.GONE);
                vParking.setVisibility(View.VISIBLE);
                llParkTab.setVisibility(View.VISIBLE);
                llParkInfo.setVisibility(View.VISIBLE);
                llSearchParks.setVisibility(View.VISIBLE);
                // Park mode shows the park tab, hint and search bar and hides the banner before
                // searching around the center marker.
                isNearBike = false;
                cleanMarker(); //清除单车
                if (!NetworkUtils.isConnected(this)) {
                    showToast(getString(R.string.connect_failed_please_check));
                    return;
                }
                if (centerMarker != null) {
                    LatLng lastLatLng = centerMarker.getPosition();
                    searchNearPark(lastLatLng.latitude, lastLatLng.longitude);
                }
                break;
            case R.id.btn_order: //预约
                //预约数据埋点
                if (PrefUtils.getLoginStatus(this)) {
                OperationLogUploadUtils.saveLogInfo2File("点击预约");
                }
                //统计预约点击事件
                StatService.onEvent(this, "main_immediately_reservation", "eventLabel");

                if (isNoAllowLocation && locationFinish) {
                    showLocRequestDialog();
                    return;
                }

                if (judgeUserStatus()) {
                    if (PrefUtils.getUserBalance(MainActivity.this) < startPrice) {
                        showBalanceSuggest();
                    } else if (bikeStatus == 80) {
                        UnlockOutRegionDialog(outRegionTitleHint, outRegionContentHint);
                    } else if (isBikeInPark) {  //车是在停车点上
                        if (selectedBikeMarker!=null){
                            // Index 1 of the bike title is the bike id; without a selected marker
                            // nothing is sent.
                            String bikeId = selectedBikeMarker.getTitle().split("_")[1];
                            subscribeOrder(bikeId);
                        }
                    } else { //车辆不在停车点上
                        if (PrefUtils.getIsShowParkPoints(MainActivity.this) == 1) {
                            showBikeNotInParkDialog();
                        }else {
                            if (selectedBikeMarker!=null){
                                String bikeId = selectedBikeMarker.getTitle().split("_")[1];
                                subscribeOrder(bikeId);
                            }
                        }

                    }
                }
                break;

        }

    }

    /**
     * 没有获取定位权限时，提示用户需要打开定位提示
     */
    public void showLocRequestDialog() {
        // Built once and reused; confirming calls LocRequestUtils.locRequest and closes the
        // dialog.
        if (locRequestDialog == null) {
            CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
            builder.setMessage(getString(R.string.app_name) + "需要您授予定位权限,请允许。")
                    .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LocRequestUtils.locRequest(MainActivity.this);
                            locRequestDialog.dismiss();
                        }
                    });
            locRequestDialog = builder.create();
        }
        locRequestDialog.show();
    }

    /**
     * 判断用户是否实名认证了(此处的判断只有在实名认证后才有运行到下一步)
     *
     * @return 返回用户是否已实名认证
     */
    private boolean judgeUserStatus() {
        // Status 0 opens verification, 10 or 30 open the deposit page and 20 returns true; any
        // other status or a missing user returns false without a prompt. Logged-out users are sent
        // to login.
        boolean authenticationStatus = false;//判断用户是否实名认证了
        if (PrefUtils.getLoginStatus(MainActivity.this)) {
            User user = DBHelper.queryUser();
            if (user != null && user.getStatus() == 0) {
                showToast("请进行实名认证!");
                openActivity(AuthenticationActivity.class);
            } else if (user != null && user.getStatus() == 10 || (user != null && user.getStatus() == 30)) {
                openActivity(PayDepositActivity.class);
            } else if (user != null && user.getStatus() == 20) {
                authenticationStatus = true;
            }
        } else {
            showToast("请先登录!");
            openActivity(LoginActivity.class);
        }
        return authenticationStatus;
    }

    /**
     * 余额不足的提示
     */
    public void showBalanceSuggest() {
        // Built once and reused; recharge opens RechargeActivity with this class as the caller.
        if (balanceTipDialog == null) {
            CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(MainActivity.this);
            builder.setMessage(getString(R.string.no_balance_please_recharge));
            builder.setPositiveButton(getString(R.string.recharge), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    balanceTipDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(RechargeActivity.class, bundle);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    balanceTipDialog.dismiss();
                }
            });
            balanceTipDialog = builder.create();
        }
        balanceTipDialog.show();
    }

    private void UnlockOutRegionDialog(String title, String message) {
        // Built once on the first call and reused. The view-region text is appended to the message
        // as a bold green clickable span, and confirming still reserves the selected bike.
        if (mOutRegionAlertDialog == null) {
            CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(this);
            String text = getString(R.string.click_look_region);
            String messageText = message + text;
            SpannableStringBuilder messageStyle = new SpannableStringBuilder(messageText);
            int startPosition = messageText.indexOf(text);
            NoLineClickSpan noLineClickSpan = new NoLineClickSpan(this, text, "index.php?r=public/delivery-notice");
            noLineClickSpan.setBold(true);
            noLineClickSpan.setFontColor(getResources().getColor(R.color.color_green_5fc369));
            messageStyle.setSpan(noLineClickSpan, startPosition, startPosition + text.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.setMessage(messageStyle);
            builder.setTopBgRes(R.mipmap.dialog_head_bg);
            builder.setLogoRes(R.mipmap.ic_yellow_tip);
            builder.setTitle(title);
            builder.setNegativeButton(R.drawable.btn_gray_195_bg_selector,
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOutRegionAlertDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.drawable.btn_green_195_bg_selector,
                    getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedBikeMarker != null) {
                                String bikeId = selectedBikeMarker.getTitle().split("_")[1];
                                subscribeOrder(bikeId);
                            }
                            mOutRegionAlertDialog.dismiss();
                        }
                    });
            mOutRegionAlertDialog = builder.create();
        }
        mOutRegionAlertDialog.show();
    }

    /**
     * 查询用户是否有订单（预约中，骑行中，未支付）
     */
    public void queryIsHaveOrder() {
        // The reply is routed in returnData to the order status switch, which may leave this
        // screen.
        ApiService apiService = RetrofitHelper.getService(this);
        Observable observable = apiService.isHaveOrder(PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this));
        new RxHelp(observable, "index.php?r=order/is-have-order", this)
                .request();
    }


    private String deployOrderInfo(JsonObject jsonObjectIsOrder) {
        // Stores the order id, frame id and created time (seconds times 1000) for later screens,
        // and returns the frame id.
        String orderId = jsonObjectIsOrder.get("orderId").getAsString();
        String frameId = jsonObjectIsOrder.get("frameID").getAsString();
        PrefUtils.setOrderTimestamp(MainActivity.this, jsonObjectIsOrder.get("created").getAsLong() * 1000);
        PrefUtils.setOrderId(MainActivity.this, orderId);
        PrefUtils.setFrameIdInOrder(MainActivity.this, frameId);

        return frameId;
    }

    /**
     * 清空车和停车点的 markers
     */
    private void cleanMarker() {
        // Removes both marker sets and resets any selection; each reset also animates the camera
        // back to the center marker.
        if (allBikeMarkers != null) {
            for (Marker marker : allBikeMarkers) {
                marker.remove();
            }
            cleanSelectBike();
        }
        if (allParkMarkers != null) {
            for (Marker marker : allParkMarkers) {
                marker.remove();
            }
            cleanSelectPark();
        }
    }

    private void searchNearPark(double latitude, double longitude) {
        // Park query by latitude and longitude that also starts the center animation the
        // park-coords reply stops.
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("lat", String.valueOf(latitude));
        paramsMap.put("lng", String.valueOf(longitude));
        Observable observable = apiService.getNearPark(paramsMap);
        new RxHelp(observable, "index.php?r=parks/park-coords", MainActivity.this)
                .request();

        //中心点动画开始
        setCenterMarkAnim();
    }

    /**
     * 清除选中的单车
     */
    private void cleanSelectBike() {
        // Resets the selected bike's icon from the type and value in its title, hiding its info
        // window for types 2 and 3, then removes the route, returns the camera to the center
        // marker at zoom 17 and folds the card.
        selectedBikePosition = null; //选择的单车地址,用于预约,
        isSellectMarker = false;
        if (selectedBikeMarker != null) {
            Bitmap bmp = null;
            String markerTitle = selectedBikeMarker.getTitle();

            if (markerTitle.contains("bike")) {
                String[] Title = selectedBikeMarker.getTitle().split("_");
                int discountType = Integer.valueOf(Title[3]);
                int discountValue = Integer.valueOf(Title[4]);
                if (discountType == 0) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bike_normal);
                } else if (2 == discountType) { //红包车
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_redbag_bike_normal);
                    selectedBikeMarker.hideInfoWindow();
                } else if (3 == discountType) { //折扣车
                    if (discountValue == 50) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_five_discount);
                    } else if (discountValue == 60) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_six_discount);
                    } else if (discountValue == 70) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seven_discount);
                    } else if (discountValue == 80) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eight_discount);
                    } else if (discountValue == 90) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nine_discount);
                    }
                    selectedBikeMarker.hideInfoWindow();

                }

            }

            // The camera move below ends in onCameraChangeFinish, which reads this flag and
            // clears ifNeedKeepCenterMarker.
            ifNeedChangeKeepCenterField = true;

            selectedBikeMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
            selectedBikeMarker = null;
        }
        if (walkOverlay != null) {
            walkOverlay.remove();
        }
        //点击回原位置
        if (centerMarker != null) {
            // Zoom 17 is the same level the locate button uses.
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(centerMarker.getPosition()
                    , 17, 0, 0));
            aMap.animateCamera(update);
        }
        //收起详情布局
        foldBikeInfoLayout();
    }

    /**
     * 清除选中的停车点
     */
    private void cleanSelectPark() {
        // Same reset for a selected parking point: unselected icon, hidden info window, no route
        // and the camera back to the center marker.
        selectParkPosition = null;
        if (selectParkMarker != null) {
            ifNeedChangeKeepCenterField = true;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_park);
            selectParkMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
            selectParkMarker.hideInfoWindow();
            selectParkMarker = null;
        }
        if (walkOverlay != null) {
            walkOverlay.remove();
        }
        //点击回原位置
        if (centerMarker != null) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(centerMarker.getPosition()
                    , 17, 0, 0));
            aMap.animateCamera(update);
        }
    }

    /**
     * 折叠停车点信息布局
     */
    @SuppressWarnings("unused")
    private void foldParkInfoLayout() {
        // Slides the park card up by its measured height when it is at or below its shown
        // position.
        int h = rlParkInfo.getMeasuredHeight();
        if (rlParkInfo.getTranslationY() >= 0) {
            ObjectAnimator mActionShowAnim = ObjectAnimator.ofFloat(
                    rlParkInfo, "translationY",
                    new float[]{0, -h});
            mActionShowAnim.setDuration(500);
            mActionShowAnim.start();
        }

    }


    /**
     * 地图上放大
     */
    public void scaleMap(float distance) {
        // Animates over 500 ms to the given zoom level around myLatLonPoint.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(myLatLonPoint.getLatitude(), myLatLonPoint.getLongitude()), distance, 0, 0));
        aMap.animateCamera(update, 500, null);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then clears a selection, and only with nothing selected
        // counts toward the double-press exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (selectedBikePosition == null && selectParkPosition == null) {
                long time = System.currentTimeMillis();
                // Presses 600 ms apart exit; presses 1500 ms apart only show the hint again and
                // restart the window.
                if (time - lastBackClickTime < 1000) {
                    closeApp();
                } else {
                    lastBackClickTime = time;
                    showToast("再按一次退出青禾出行");
                }
            } else {
                onMapClick(null);
            }
        }
    }

    //    onNewIntent调用时机：MainActivity已存在且以single_top方式再次启动时不会重新创建，
//    而是调用onNewIntent(intent)，传进来的新intent替换原有的intent。
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which the kick_out check below reads.
        setIntent(intent);
        if (NetworkUtils.isAvailable(this)) { //如果网络正常
            //设置用户信息
            if (PrefUtils.getLoginStatus(MainActivity.this)) {
                String phone = PrefUtils.getUserMobile(this);
                if (!TextUtils.isEmpty(phone)) {
                    String formatPhone = String.format(getString(R.string.hide_mobile),
                            phone.substring(0, 3), phone.substring(7, 11));
                    tvLogin.setText(formatPhone);
                    tvLogin.setBackgroundResource(R.mipmap.main_login_bg);
                    tvLogin.setPadding(0, 0, 0, 0);
                    tvLogin.setGravity(Gravity.CENTER);
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLogin.getLayoutParams();
                    layoutParams.width = SizeUtils.dp2px(MainActivity.this, 140);
                    layoutParams.height = SizeUtils.dp2px(MainActivity.this, 50);
                    tvLogin.setLayoutParams(layoutParams);
                    tvLogin.postInvalidate();
                    tvLogin.setTextColor(getResources().getColor(R.color.color_black_3a3a3a));
                    ivLogo.setImageResource(R.mipmap.main_side_login);

                }
                toolbar.setNavigationIcon(R.mipmap.main_drawer);
                //我的钱包信息（钱包金额等）
                getUserRideInfo();
            } else {
                tvLogin.setText(getString(R.string.login_or_register));
                tvLogin.setBackground(ContextCompat.getDrawable(MainActivity.this, R.mipmap.main_side_unlogin_bg));
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLogin.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(MainActivity.this, 155);
                layoutParams.height = SizeUtils.dp2px(MainActivity.this, 65);
                tvLogin.setGravity(Gravity.CENTER);
                tvLogin.setPadding(0, 0, 0, SizeUtils.dp2px(MainActivity.this, 15));
                tvLogin.setLayoutParams(layoutParams);
                tvLogin.postInvalidate();
                tvLogin.setTextColor(getResources().getColor(R.color.color_white_ffffff));
                ivLogo.setImageResource(R.mipmap.main_side_logo_black);
                toolbar.setNavigationIcon(R.mipmap.main_drawer_black);
                tvRideDistance.setText(getString(R.string.two_dash));
                tvRideDistance.setDefault();
                tvEconomyCarbon.setText(getString(R.string.two_dash));
                tvEconomyCarbon.setDefault();
                tvCarbonUnit.setText(getString(R.string.g));
                mNavBeanList.get(1).setStrTwo("");
                mNavAdapter.notifyDataSetChanged();
            }
        } else {
            //网络不正常出现Toast
            showToast(getString(R.string.network_bed));
        }

        // Clears the selection flags so the next camera move lets the center marker follow again.
        ifNeedKeepCenterMarker = false;
        ifNeedChangeKeepCenterField = false;
        isSellectMarker = false;

        // A kick_out intent with something selected clears the selection after 500 ms through
        // onMapClick.
        if (getIntent() != null && getIntent().getBooleanExtra("kick_out", false)) {
            if (selectedBikePosition != null || selectParkPosition != null) {
                //有选中的车辆或停车点时被踢出后回原点
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onMapClick(null);
                    }
                }, 500);
            }
        }

        // Resetting mNotFirstFix makes the next location result repeat the first-time path:
        // location marker, center marker, search and camera move.
        mNotFirstFix = false;
        locationClient.startLocation();

    }

    //地图中的点击：取消当前选中
    @Override
    public void onMapClick(LatLng latLng) {
        // Clears the selection of the current mode; also called with null by back, the reservation
        // reply and the kick_out path.
        if (isNearBike) {
            cleanSelectBike();
        }else {
            cleanSelectPark();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops pending camera messages so cameraChangeFinishNext does not run after the map is
        // destroyed, and ends the camera timer's thread.
        mHandler.removeCallbacksAndMessages(null);
        if (cameraTimer != null) {
            cameraTimer.cancel();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
    }

    @Override
    public void onMyLocationChanged(AMapLocation aMapLocation) {
        // locationFinish is set on every result so the buttons can rely on isNoAllowLocation.
        locationFinish = true; //标记定位请求已经完成
        String errText = "";
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) { //若是定位成功
            isNoAllowLocation = false;
            final double myLatitude = aMapLocation.getLatitude();
            final double myLongitude = aMapLocation.getLongitude();
            // The first success creates myLatLonPoint and asks for regions once; later results
            // update it in place.
            if (myLatLonPoint == null) {
                myLatLonPoint = new LatLonPoint(myLatitude, myLongitude);
                requestGetRegion(); //首次定位成功时获取一次区域数据
            } else {
                myLatLonPoint.setLatitude(myLatitude);
                myLatLonPoint.setLongitude(myLongitude);
            }

            //onResume之后的第一次定位成功，请求系统设置接口
            if (isOnResumeGetAgain) {
                isOnResumeGetAgain = false;
                // Settings are requested on the first success after each resume.
                requestGetSettingsInfo(myLongitude, myLatitude);
            }

            if (!mNotFirstFix) { //若是第一次定位,初始化位置标记并查询附近
                getMyLatLngAndInit(myLatitude, myLongitude);
                // In bike mode the first success searches bikes and moves the camera to zoom 10
                // after Splash or Guide, to be zoomed in later, or to MAP_DEFAULT_LEVEL otherwise.
                // In park mode it searches parks without moving the camera.
                if (isNearBike){
                    searchBikeByLatLng(myLatitude, myLongitude); //请求我的位置附近单车的url
                    CameraUpdate update;
                    if (SplashActivity.CLASS_NAME.equals(intentFrom) ||
                            GuideActivity.CLASS_NAME.equals(intentFrom)) {
                        update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(myLatitude, myLongitude), mapLevel, 0, 0));
                    } else {
                        update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(myLatitude, myLongitude), MAP_DEFAULT_LEVEL, 0, 0));
                    }
                    aMap.animateCamera(update);
                }else {
                    searchNearPark(myLatitude,myLongitude);
                }

            } else { //不是第一次定位,每次都更新我的位置
                LatLng myLatLng = new LatLng(myLatitude, myLongitude);
                // Later results only move the location marker; searches then follow camera moves.
                mLocMarker.setPosition(myLatLng);
            }
        } else { //若是定位失败
            if (aMapLocation != null) {
                int errorCode = aMapLocation.getErrorCode();
                // Codes 12 and 13 are treated as location denied and set isNoAllowLocation;
                // settings are still fetched once, with zero coordinates passed.
                if (errorCode == 12 || errorCode == 13) { //代表不允许定位
                    isNoAllowLocation = true;
                    if (!mOnceGetSetting) {
                        //获取系统配置信息
                        mOnceGetSetting = true;
                        requestGetSettingsInfo(0, 0);
                    }
                } else {
                    // Other failures are reported only before the first success or after a locate
                    // button press, and they also stop the location client.
                    if (!mNotFirstFix || clickLocEvent) {
                        showToast("定位失败!");
                        locationClient.stopLocation();
                        errText = "onLocationChanged: " + aMapLocation.getErrorCode() + "," + aMapLocation.getErrorInfo();
                        Log.e(TAG, errText);
                    }
                }
            }
        }

        //每次定位一次之后重置（确保按下定位之后，都重置）
        if (clickLocEvent) {
            clickLocEvent = false;
        }


    }

    /**
     * 获取系统配置
     */
    public void requestGetSettingsInfo(double longitude, double latitude) {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        if (PrefUtils.getLoginStatus(this)) {
            paramsMap.put("uid", PrefUtils.getUserUid(this));
            paramsMap.put("token", PrefUtils.getUserToken(this));
        }
        // The coordinates sent are the phone location stored in PrefUtils; uid and token are added
        // only when logged in.
        paramsMap.put("lng", PrefUtils.getPhoneLocationLng(this));
        paramsMap.put("lat", PrefUtils.getPhoneLocationLat(this));

        Observable observable = apiService.getSettings(paramsMap);
        new RxHelp(observable, "index.php?r=user/get-settings", MainActivity.this)
                .request();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isHaveRequestNotice is set only by a successful notice reply, so a failed request is
        // repeated on a later focus gain.
        if (hasFocus && !isHaveRequestNotice) { //获得焦点且未请求过公告，则请求
            requestNotice();
        }

    }


    /**
     * 单车预约
     */
    public void subscribeOrder(String bikeId) {
        // Reservation uses the stored phone location; the subscribe reply or the error branch
        // dismisses the loading dialog shown below.
        ApiService service = RetrofitHelper.getService(this);
        Observable observable = service.orderBike(PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this), bikeId,
                PrefUtils.getPhoneLocationLat(this), PrefUtils.getPhoneLocationLng(this));
        new RxHelp(observable, "index.php?r=order/subscribe", MainActivity.this)
                .request();
        showLoadingDialog("正在预约中...");
    }

    /**
     * 初始化进来获取系统公告
     */
    public void requestNotice() {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        // lastId is the id saved from the previous reply's first notice of type 20.
        paramsMap.put("lastId", PrefUtils.getUserNoticeId(this));
        if (PrefUtils.getLoginStatus(this)) {
            paramsMap.put("uid", PrefUtils.getUserUid(this));
            paramsMap.put("token", PrefUtils.getUserToken(this));
        }
        paramsMap.put("lat", PrefUtils.getPhoneLocationLat(this));
        paramsMap.put("lng", PrefUtils.getPhoneLocationLng(this));
        Observable observable = apiService.publicNotice(paramsMap);
        new RxHelp(observable, "index.php?r=public/notice", paramsMap, MainActivity.this)
                .request();
    }


    //保存地图当前的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Forwarded so the map view saves its own state with the activity's.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a connection any result is dropped with a toast.
        if (!NetworkUtils.isConnected(this)) {
            showToast(getString(R.string.connect_failed_please_check));
            return;
        }
        switch (requestCode) {
            case REQUEST_MAIN_SET_DESTINATION:
                if (resultCode == RESULT_OK) { //成功返回选择的目的地经纬度
                    double lat = data.getDoubleExtra("destination_lat", 0);
                    double lng = data.getDoubleExtra("destination_lng", 0);
                    // A zero for either coordinate counts as no destination. Otherwise the center
                    // marker moves there, the camera zooms to 15 and parks are searched around it.
                    if (lat != 0 && lng != 0) {
                        setDestinationPosition = new LatLng(lat, lng);
                        centerMarker.setPosition(setDestinationPosition);
                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(lat, lng), 15, 0, 0));
                        aMap.animateCamera(update);
                        searchNearPark(lat, lng);
                    }

                }
                break;
        }
    }


    /**
     * 中心点动画结束
     */
    private void centerMarkerStopAnim() {
        // Puts the static indicator icon back, ending the frame cycle started by
        // setCenterMarkAnim.
        if (centerMarker != null) {
            Bitmap mMarkerFlagBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_center_indicator);
            centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerFlagBitmap));
        }
    }


    /**
     * marker添加一个grow的动画
     */
    private void startGrowAnimation(Marker marker) {
        if (marker != null) {
            // Scales from 0 to 1 on both axes over 200 ms with acceleration.
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }

    /**
     * 地图的中心位置发生改变时回调
     */
    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // While a marker is selected the center marker stays put; otherwise it follows the camera
        // target. Cancelling cameraTimer drops a pending search so only the last settled position
        // is queried.
        if (!ifNeedKeepCenterMarker && centerMarker != null) {
            centerMarker.setPosition(cameraPosition.target); //中心点标记跟随地图移动
        }
        if (cameraTimer != null) {
            cameraTimer.cancel();
        }

    }

    /**
     * 地图移动结束后回调：
     * 没有选中车辆或停车点时显示区域，并延时200毫秒处理后续查询
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // Selecting a marker sets ifNeedKeepCenterMarker so the center marker stays put while the
        // camera frames the route. Deselecting sets ifNeedChangeKeepCenterField, and the camera
        // move back ends here, letting the center marker follow the camera again.
        if (ifNeedChangeKeepCenterField) {
            ifNeedKeepCenterMarker = false;
            ifNeedChangeKeepCenterField = false;
        }
        // With nothing selected the region shading is updated and the search is delayed 200 ms on
        // a new Timer, then handed to mHandler; onCameraChange cancels it if the camera moves
        // again first.
        if (selectedBikePosition == null && selectParkPosition == null) {
            showFence(cameraPosition.target); //显示区域

            if (clickSearchEvent) { //点击定位引起的地图移动,查询在动画结束回调中进行
                return;
            }
            cameraTimer = new Timer();
            cameraTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.obj = cameraPosition;
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }, 200);
        }
    }

    /**
     * 根据中心点是否在区域内切换区域填充色，在区域外时提示
     */
    private void showFence(LatLng target) {
        // Scale per pixel rises as the map zooms out. Above 7.5 or with the target outside every
        // region the regions are filled, otherwise their fill is cleared.
        float scalePerPixel = aMap.getScalePerPixel();
        if (polygons != null && polygons.size() > 0) {
            boolean inRegion = false;
            for (int i = 0, size = polygons.size(); i < size; i++) {
                inRegion = polygons.get(i).contains(target);
                if (inRegion) {
                    break;
                }
            }
            if (scalePerPixel > 7.5 || !inRegion) {
                if (polygons.get(0).getFillColor() != Color.argb(100, 10, 212, 0)) {
                    addFence(true);
                }
            } else if (polygons.get(0).getFillColor() != 0) {
                addFence(false);
            }
            //不在区域内时提示，2.1秒内只提示一次
            if (!inRegion && showOutZone) {
                // The out-of-region hint shows at most once per 2100 ms through the static
                // showOutZone flag.
                showOutRegionToast(this, getString(R.string.out_region));
                showOutZone = false;
                final Timer outZoneTimer = new Timer();
                outZoneTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showOutZone = true;
                        outZoneTimer.cancel();
                    }
                }, 2100);
            }
        }
    }

    /**
     * 已有区域时只修改填充色，否则根据区域数据把区域加到地图上
     */
    private void addFence(boolean fill) {
        // With polygons present only their fill is switched between argb(40, 10, 212, 0) and
        // transparent. Otherwise each stored region is drawn as a transparent-stroked polygon plus
        // a separate 7 dp green outline.
        if (polygons != null && polygons.size() > 0) {
            for (int i = 0, size = polygons.size(); i < size; i++) {
                Polygon polygon = polygons.get(i);
                if (polygon != null) {
                    if (fill) {
                        polygon.setFillColor(Color.argb(40, 10, 212, 0));
                    } else {
                        polygon.setFillColor(0);
                    }
                }
            }
        } else {
            LinkedList<LinkedList<LatLng>> latLngs = DataStorage.getDataStorage().getLatLngs();
            if (latLngs != null && latLngs.size() > 0) {
                for (int i = 0, size = latLngs.size(); i < size; i++) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    PolygonOptions polygonOptions = new PolygonOptions();
                    LinkedList<LatLng> region = latLngs.get(i);
                    int pointCount = region.size();
                    //首尾相连
                    LatLng[] points = new LatLng[pointCount + 1];
                    // The first point is repeated at the end so the outline closes: a region A, B,
                    // C is drawn as A, B, C, A.
                    for (int j = 0; j < pointCount; j++) {
                        points[j] = region.get(j);
                        polylineOptions.add(points[j]);
                    }
                    points[pointCount] = region.get(0);
                    polylineOptions.add(points[0]);
                    if (fill) {
                        polygonOptions.add(points).fillColor(Color.argb(40, 10, 212, 0))
                                .strokeColor(getResources().getColor(R.color.color_transparent_00000000))
                                .strokeWidth(1);
                    } else {
                        polygonOptions.add(points).fillColor(0)
                                .strokeColor(getResources().getColor(R.color.color_transparent_00000000))
                                .strokeWidth(1);
                    }
                    Polygon polygon = aMap.addPolygon(polygonOptions);
                    List<Integer> colors = new ArrayList<>();
                    colors.add(getResources().getColor(R.color.color_green_5fc369));
                    // The outline polyline is not stored, so recoloring the polygons leaves it as
                    // drawn.
                    aMap.addPolyline(polylineOptions.width(SizeUtils.dp2px(this, 7)).colorValues(colors).useGradient(true));
                    if (polygons == null) {
                        polygons = new LinkedList<>();
                    }
                    polygons.add(polygon);
                }
            }
        }
    }

    /**
     * 把推荐停靠点区域加到地图上
     */
    private void showRecommendFence(LinkedList<RecommendDockBean> dockList) {
        if (dockList != null && dockList.size() > 0) {
            int size = dockList.size();
            LinkedList<LinkedList<LatLng>> dockRegions = new LinkedList<>();
            for (int i = 0; i < size; i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                PolygonOptions polygonOptions = new PolygonOptions();
                String[] split = dockList.get(i).getRegion_list().split(";");
                LinkedList<LatLng> region = new LinkedList<>();
                for (String site : split) {
                    //坐标点格式为 经度,纬度
                    String[] lngLat = site.split(",");
                    // Dock points are "lng,lat", so index 1 is the latitude: "120.2,30.1" gives
                    // LatLng(30.1, 120.2).
                    region.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                }
                dockRegions.add(region);
                // dockRegions.get(i) is the region just added, since exactly one region is added
                // per dock.
                LinkedList<LatLng> currentRegion = dockRegions.get(i);
                int pointCount = currentRegion.size();
                LatLng[] points = new LatLng[pointCount + 1];
                for (int j = 0; j < pointCount; j++) {
                    points[j] = currentRegion.get(j);
                    polylineOptions.add(points[j]);
                }
                points[pointCount] = currentRegion.get(0);
                polylineOptions.add(points[0]);
                // Docks get a light yellow fill with alpha 33 and a 5 dp dotted yellow outline
                // that is kept in recommendOutlines.
                polygonOptions.add(points).fillColor(Color.argb(33, 255, 255, 0))
                        .strokeColor(getResources().getColor(R.color.color_transparent_00000000)).strokeWidth(1);
                Polygon polygon = aMap.addPolygon(polygonOptions);
                List<Integer> colors = new ArrayList<>();
                colors.add(getResources().getColor(R.color.color_yellow_fed650));
                recommendOutlines.add(aMap.addPolyline(polylineOptions.width(SizeUtils.dp2px(this, 5)).colorValues(colors).setDottedLine(true)));
                if (recommentPolygons == null) {
                    recommentPolygons = new LinkedList<>();
                }
                recommentPolygons.add(polygon);
            }
        }
    }

    /**
     * 不在区域内的提示（侧边栏打开时不显示）
     */
    private void showOutRegionToast(Context context, String text) {
        // Shown only while resumed and with the drawer closed; the view and its text are built on
        // first use and reused.
        if (isOnResume) {
            if (outRegionToast == null) {
                outRegionToast = new CustomToast(this);
                outRegionToast.setGravity(Gravity.CENTER, 0, 0);
                View view = LayoutInflater.from(context).inflate(R.layout.toast_out_region, null);
                ((TextView) view.findViewById(R.id.text)).setText(text);
                outRegionToast.setView(view);
                outRegionToast.setDuration(Toast.LENGTH_SHORT);
            }
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                outRegionToast.show();
            }
        }
    }

    /**
     * 地图停止移动后：中心点移动超过1000米时重新查询附近车辆或停车点，
     * 并按配置请求可视范围内的推荐停靠点
     */
    private void cameraChangeFinishNext(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        // Distance is measured from lastCenterLatLng: a 1200 m pan searches again and moves the
        // anchor, while an 800 m pan does not.
        float distanceToLastMarker = AMapUtils.calculateLineDistance(target, lastCenterLatLng);
        if (distanceToLastMarker >= 1000) {
            lastCenterLatLng = target;
            if (isNearBike) {
                searchBikeByLatLng(target.latitude, target.longitude);
            }else {
                searchNearPark(target.latitude,target.longitude);
            }

        }

        //向服务器查询是否要显示推荐停放区域
        if (CODE_NUM_ONE == PrefUtils.getIsShowRecommendDock(MainActivity.this)) {
            // Docks are requested only when the setting is 1 and zoom is above 13, for the box
            // from far-left (west, north) to near-right (east, south).
            if (cameraPosition.zoom > 13) { //zoom是地图放大比例
                //屏幕显示的地理范围
                VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
                String lngMin = String.valueOf(visibleRegion.farLeft.longitude); //左边经度最小
                String lngMax = String.valueOf(visibleRegion.nearRight.longitude); //右边经度最大
                String latMax = String.valueOf(visibleRegion.farLeft.latitude);//上边纬度最高（北）
                String latMin = String.valueOf(visibleRegion.nearRight.latitude);//下边纬度最低（南）
                requestRecommendDock(lngMax, lngMin, latMax, latMin);
            }
        }
    }

    /**
     * 请求停靠点接口
     */
    public void requestRecommendDock(String lngMax, String lngMin, String latMax, String latMin) {
        // Bounds are sent as strings; the reply replaces every drawn dock shape.
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("lngMax", lngMax); //右边经度最大
        paramsMap.put("lngMin", lngMin);//左边经度最小
        paramsMap.put("latMax", latMax); //上边纬度最高（北）
        paramsMap.put("latMin", latMin); //下边纬度最低（南）
        Observable observable = apiService.getRecommendDock(paramsMap);
        new RxHelp(observable, "index.php?r=region/recommend-dock", this)
                .request();
    }

    /**
     * 点击marker回调，此时已经开始了寻路
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every path returns true, so the map's default marker handling is skipped; offline clicks
        // only show a toast.
        if (!NetworkUtils.isConnected(this)) {
            showToast(getString(R.string.connect_failed_please_check));
            return true;
        }
        String[] Title = null;
        String frameID = null;
        String markerTitle = marker.getTitle();

        // Markers are told apart by substrings of their titles; the center marker matches neither
        // branch.
        if (markerTitle != null && markerTitle.contains("bike")) {
            Title = marker.getTitle().split("_");
            frameID = Title[2];
            int discountTyp = Integer.valueOf(Title[3]); //discountType -为0时没优惠
            int discountValue = Integer.valueOf(Title[4]);
            // Keeping the center marker fixed lets the route framing move the camera without
            // dragging the marker along.
            ifNeedKeepCenterMarker = true;//地图保持中心的单车图标
            isSellectMarker = true;
            expandBikeInfoLayout(); //显示车辆信息的动画
            Bitmap bmp = null;
            // The previously selected bike gets its unselected icon back before the new one takes
            // over.
            if (selectedBikeMarker != null) {
                //点击另外一辆自行车时候恢复上辆车
                String lastTitle = selectedBikeMarker.getTitle();
                String[] lastTitles = lastTitle.split("_");
                int preBikeDiscountType;
                int preBikeDiscountValue;
                preBikeDiscountType = Integer.valueOf(lastTitles[3]);
                preBikeDiscountValue = Integer.valueOf(lastTitles[4]);
                Bitmap bit = null;
                if (preBikeDiscountType == 0) { //没有优惠折扣
                    bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bike_normal);
                } else if (2 == preBikeDiscountType) { //红包车恢复未选中图标
                    bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_redbag_bike_normal);
                    selectedBikeMarker.hideInfoWindow();
                } else if (3 == preBikeDiscountType) { //折扣车恢复未选中图标
                    if (preBikeDiscountValue == 50) {
                        bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_five_discount);
                    } else if (preBikeDiscountValue == 60) {
                        bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_six_discount);
                    } else if (preBikeDiscountValue == 70) {
                        bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seven_discount);
                    } else if (preBikeDiscountValue == 80) {
                        bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eight_discount);
                    } else if (preBikeDiscountValue == 90) {
                        bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nine_discount);
                    }
                    selectedBikeMarker.hideInfoWindow();
                }
                selectedBikeMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bit));
            }

            selectedBikeMarker = marker;//单车图标

            // Type 0 gets the selected bike icon and type 2 the selected red-packet icon, while
            // discount bikes keep their discount icon; types 2 and 3 show their info window.
            if (discountTyp == 0) { //若当前点击的车没有优惠折扣
                bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bike_selected);
            } else if (2 == discountTyp) {
                bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_redbag_bike_selected);
                //显示优惠提示
                marker.showInfoWindow();
            } else if (3 == discountTyp) { //折扣车
                if (discountValue == 50) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_five_discount);
                } else if (discountValue == 60) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_six_discount);
                } else if (discountValue == 70) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seven_discount);
                } else if (discountValue == 80) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eight_discount);
                } else if (discountValue == 90) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nine_discount);
                }
                marker.showInfoWindow();
            }

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

            selectedBikePosition = marker.getPosition(); //选中车辆的位置

            // Walking route from the location marker to the bike with mode 0; onWalkRouteSearched
            // gets the result and dismisses the loading dialog.
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            //起点
            LatLonPoint startPoint = new LatLonPoint(mLocMarker.getPosition().latitude, mLocMarker.getPosition().longitude);
            //终点
            LatLonPoint endPoint = new LatLonPoint(selectedBikePosition.latitude,selectedBikePosition.longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);

            showLoadingDialog(getString(R.string.route_searching));

            //逆地址解析,获取自行车的地址
            if (geocodeSearch == null) {
                // Reverse geocoding within 200 m of the bike fills tvBikePosition.
                geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(this);
            }
            LatLonPoint latLonPoint = new LatLonPoint(selectedBikePosition.latitude, selectedBikePosition.longitude);
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200.0f, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);

            // A null frameID becomes the text "null" in the title, so that string is checked too.
            // The bike-info reply sets battery, status and parked state.
            if (frameID != null && !"null".equals(frameID)) {
                ApiService apiService = RetrofitHelper.getService(this);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("frameID", frameID);
                if (PrefUtils.getIsShowParkPoints(this) == 1) { //需要返回与停车点的距离
                    paramsMap.put("getParkDis", "1");
                }
                Observable observable = apiService.getBikeInfo(paramsMap);
                new RxHelp(observable, "index.php?r=bicycle/bicycle-info", this).request();
            } else {
                showToast("车辆信息获取错误!");
            }
        } else if (markerTitle != null && markerTitle.contains("park")) {
            // A park selection swaps icons the same way, keeps the center marker fixed and plans a
            // route; the info window shown now is rebuilt once the route distance is known.
            if (selectParkMarker != null) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_park);
                selectParkMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
            }
            selectParkMarker = marker;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_parking_point_select);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));

            ifNeedKeepCenterMarker = true;
            selectParkPosition = marker.getPosition();//获取当前点击的停车点的位置

            marker.showInfoWindow();//显示infowindowAdapter中的布局

            //步行路线规划
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            //起点
            LatLonPoint startPoint = new LatLonPoint(mLocMarker.getPosition().latitude, mLocMarker.getPosition().longitude);
            //终点
            LatLonPoint endPoint = new LatLonPoint(selectParkPosition.latitude,selectParkPosition.longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);

            showLoadingDialog(getString(R.string.route_searching));
        }

        return true;
    }

    /**
     * 展开车辆信息布局
     */
    private void expandBikeInfoLayout() {
        // Slides from fully hidden to 0 whenever the card is not already at 0.
        if (layoutBikeInfo.getTranslationY() != 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutBikeInfo, "translationY",
                    new float[]{-layoutBikeInfoHeight, 0});
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

    }


    /**
     * 步行路线规划回调：显示距离，画出路线并把路线移到屏幕范围内
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {


        dismissLoadingDialog();
        if (AMapException.CODE_AMAP_SUCCESS == errorCode) {
            List<WalkPath> paths = walkRouteResult.getPaths();
            // Only the first path is used; its distance feeds the bike card and the park info
            // window.
            if (paths.size() > 0) {//若是路径大于零
                if (walkOverlay != null) {
                    walkOverlay.remove();
                }
                WalkPath walkPath = paths.get(0);
                fromUserToSelectMarkerDistance = walkPath.getDistance(); //用户到选中标记的距离
                if (selectParkMarker != null) {
                    selectParkMarker.showInfoWindow(); // made again, now with this distance
                }
                tvDistance.setValue(String.valueOf(fromUserToSelectMarkerDistance));
                List<WalkStep> walkSteps = walkPath.getSteps();
                LinkedList<LatLng> list = new LinkedList<>();
                for (Iterator<WalkStep> iterator = walkSteps.iterator(); iterator.hasNext(); ) {
                    WalkStep step = iterator.next();
                    List<LatLonPoint> polyline = step.getPolyline();
                    for (Iterator<LatLonPoint> pointIterator = polyline.iterator(); pointIterator.hasNext(); ) {
                        LatLonPoint point = pointIterator.next();
                        double latitude = point.getLatitude();
                        double longitude = point.getLongitude();
                        LatLng latLng = new LatLng(latitude, longitude);
                        list.add(latLng);
                    }
                }
                // The route points are bracketed by the user's position and the selected target so
                // the line reaches both markers.
                list.addFirst(mLocMarker.getPosition()); //addFirst起点
                if (isNearBike){
                    list.addLast(selectedBikePosition);  //终点
                }else {
                    list.addLast(selectParkPosition);
                }

                /*最终在地图上划线*/

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(list).width(10).color(ContextCompat.getColor(this, R.color.color_blue_0085f5));
                walkOverlay = aMap.addPolyline(polylineOptions);

                //路线定位到屏幕的范围
                LatLngBounds.Builder builder = LatLngBounds.builder();
                // The bounds include every route point. In bike mode the top padding adds
                // layoutBikeInfoHeight plus 250 px so the route stays clear of the card sliding
                // down from the top; park mode pads 40 dp on every side.
                for (int i = 0, size = list.size(); i < size; i++) {
                    builder.include(list.get(i));
                }
                LatLngBounds latLngBounds = builder.build();
                int padding = SizeUtils.dp2px(this, 40);
                if (isNearBike) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, padding, padding,
                            layoutBikeInfoHeight + 250, padding);
                    aMap.animateCamera(update);
                }else {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
                    aMap.animateCamera(update);
                }


            } else {
                showToast("未查询到可规划路径!");
            }


        } else {
            showToast("路径规划失败!");
        }
    }

    /**
     * Only walking routes are requested in this class, so the bus, drive and ride callbacks stay
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    /**
     * 逆地理编码回调,显示车辆地址
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        // A successful search without a formatted address shows an unknown-location text; a failed
        // search shows the numeric error code as a toast.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (null != regeocodeResult && null != regeocodeResult.getRegeocodeAddress()
                    && null != regeocodeResult.getRegeocodeAddress().getFormatAddress()) {
                String fomatAddress = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress();
                tvBikePosition.setText(fomatAddress);


            } else {
                tvBikePosition.setText("未知位置");

            }
        } else {
            showToast(String.valueOf(errorCode));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        //空实现
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the row order built in fillDataNav; journey, wallet and red packet need
        // login, while help and settings do not.
        switch (position) {
            case 0: //我的行程
                if (PrefUtils.getLoginStatus(MainActivity.this)) { //若是登陆了
                    openActivity(MyJourneyActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(MainActivity.this);
                }
                break;
            case 1: //我的钱包
                if (PrefUtils.getLoginStatus(MainActivity.this)) { //若是登陆了
                    openActivity(MyWalletActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(MainActivity.this);
                }
                break;
            case 2: //我的红包
                //若是登陆状态
                if (PrefUtils.getLoginStatus(MainActivity.this)) { //若是登陆了
                    openActivity(MyRedEnvelopeActivity.class);
                } else {
                    showToast(getString(R.string.please_advance_login));
                    LoginActivity.loginPage(MainActivity.this);
                }
                break;
            case 3: //使用帮助(跳转到url内部)
            {
                //统计使用帮助点击事件
                StatService.onEvent(this, "main_side_help", "eventLabel");
                WebViewActivity.actionViewUrl(this, "index.php?r=public/use-guide", "使用指南");
                break;
            }
            case 4: //设置
                openActivity(SettingActivity.class);
                break;
        }
    }


    /**
     * 实际车辆不在停车点内的dialog提示
     */
    private void showBikeNotInParkDialog() {
        CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(this);
        String unfee = String.valueOf(PrefUtils.getNoFixPointFee(MainActivity.this));
        // The message is the not-in-park text, the fee from getNoFixPointFee and the currency
        // suffix; the fee is enlarged to 30 dp and colored red. A new dialog is built on every
        // call.
        String message = getString(R.string.not_in_park_content)+unfee+getString(R.string.yuan);
        TextStyleVariety textStyleVariety = new TextStyleVariety(message);
        TextStyleVariety.TextStyleBuilder textStyleBuilder = new TextStyleVariety.TextStyleBuilder()
                .setChangeContent(unfee)
                .setFontSize(SizeUtils.dp2px(this,30))
                .setFontColor(getResources().getColor(R.color.color_red_ff5a4b));
        textStyleVariety.appendTextStyle(textStyleBuilder);
        builder.setMessage(textStyleVariety.textStyleChange());
        builder.setTopBgRes(R.mipmap.dialog_head_bg);
        builder.setLogoRes(R.mipmap.ic_yellow_tip);
        builder.setTitle(getString(R.string.now_bike_not_in_park));
        builder.setTitleColor(getResources().getColor(R.color.color_red_ff5a4b));
        builder.setNegativeButton(R.drawable.btn_gray_195_bg_selector,
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.drawable.btn_green_195_bg_selector,
                getString(R.string.order_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedBikeMarker != null) {
                            String bikeId = selectedBikeMarker.getTitle().split("_")[1];
                            subscribeOrder(bikeId);
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // In bike mode a bike that is not the nearest gets the discount layout when its discount
        // type is non-zero and null otherwise; the nearest bike gets the discount layout only
        // while a bike is selected and it has a discount, else the plain layout. Park mode
        // inflates the park layout.
        View view = null;
        if (isNearBike) {
            String title = marker.getTitle();
            String discount = title.split("_")[3]; //discount是优惠类型
            if (!"the_nearest".equals(marker.getSnippet())) {
                if (!"0".equals(discount)) { //有优惠的车辆显示优惠提示布局
                    view = LayoutInflater.from(this).inflate(R.layout.redbag_info_window, null);
                    TextView tv_info_window_tips = view.findViewById(R.id.tv_info_window_tips);
                    for (CommonBean commonBean : mCommonBeanList) {
                        if (commonBean.getIntOne() == Integer.valueOf(discount)) {
                            tv_info_window_tips.setText(commonBean.getStrOne());
                        }
                    }

                }
            } else {
                if (isSellectMarker) {
                    if (!"0".equals(discount)) {
                        view = LayoutInflater.from(this).inflate(R.layout.redbag_info_window, null);
                        TextView tv_info_window_tips = view.findViewById(R.id.tv_info_window_tips);
                        for (CommonBean commonBean : mCommonBeanList) {
                            if (commonBean.getIntOne() == Integer.valueOf(discount)) {
                                tv_info_window_tips.setText(commonBean.getStrOne());
                            }
                        }

                    } else {
                        view = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
                    }
                } else { //最近的单车
                    view = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
                }
            }
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.item_ride_parking_points_info, null);
            ImageView ivParkPointImg = view.findViewById(R.id.iv_ride_parking_point_img);
            TextView tvParkName = view.findViewById(R.id.tv_parking_points_address);
            TextView tvParkDistance = view.findViewById(R.id.tv_ride_parking_distance);
            String markerTitle = marker.getTitle();
            if (markerTitle.contains("park")) {
                String[] park = marker.getTitle().split("_");
                tvParkName.setText(park[1]);
                // Over 1000 the distance is shown through some_km divided by 1000, so 1500 gives
                // 1.5; otherwise the raw value goes through some_m.
                if (fromUserToSelectMarkerDistance > 1000) {
                    tvParkDistance.setText(getResources()
                            .getString(R.string.some_km, fromUserToSelectMarkerDistance / 1000));
                } else {
                    tvParkDistance.setText(getResources()
                            .getString(R.string.some_m, String.valueOf(fromUserToSelectMarkerDistance)));
                }
                Glide.with(MainActivity.this).load(park[2]).into(ivParkPointImg);
            }

        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only in park mode: opens the details with the image url (index 2), route distance and
        // address (index 1) from the park title.
        if (!isNearBike) {
            if (marker.getTitle().contains("park")) {
                String[] strings = marker.getTitle().split("_");
                ParkingPointDetailsActivity.actionStart(this, strings[2],
                        String.valueOf(fromUserToSelectMarkerDistance), strings[1]);
            }
        }
    }

    @Override
    public void onDismiss() {
        //添加popupWindow 时候 会把 白色遮罩变成灰色遮罩
        //清除popupWindow 时候 会把灰色遮罩变成白色遮罩
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Removes the dim-behind flag from the window when the popup is dismissed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


}
