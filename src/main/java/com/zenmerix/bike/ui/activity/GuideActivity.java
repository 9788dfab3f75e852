/*
 * Shows a three-page intro pager and then decides where the user goes next. initData reads which
 * screen opened it and starts location updates; fillData builds one GuideFragment per image and
 * records that the guide was shown. Tapping the start button just closes the guide when opened
 * from settings; otherwise a logged-out user goes to MainActivity, and for a logged-in user the
 * open order is fetched first. returnData then routes by order status to reservation, riding,
 * payment or main, saving or clearing the order fields in preferences and finishing the guide in
 * each handled case.
 */
package com.zenmerix.bike.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.adapter.CommonFragmentPagerAdapter;
import com.zenmerix.bike.ui.fragment.GuideFragment;
import com.zenmerix.bike.ui.fragment.GuidePageTransformer;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.ViewPagerScroll;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 引导页面：GuideActivity.
 */

public class GuideActivity extends LocActivity implements ViewPager.OnPageChangeListener {
    private static String TAG = LogUtils.makeLogTag(GuideActivity.class);
    public static String CLASS_NAME = GuideActivity.class.getSimpleName();

    /**
     * Set in fillData; its length fixes the number of pages, and the tip arrays are read at the
     * same positions.
     */
    private int[] imgResUp;
    private String[] tipOnes; //上文本集合
    private String[] tipTwos;  //下文本集合

    private LinkedList<Fragment> mFragmentList;

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.tv_start_tide)
    TextView tvStartRide;

    @BindView(R.id.indicator)
    ViewPagerScroll indicator;

    /**
     * Stays null when no extras were passed; onClick compares it with SettingActivity.CLASS_NAME.
     */
    private String intentFrom;

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
        }

        // Location starts while the pages are shown; onMyLocationChanged ignores the updates in
        // this screen.
        initLocation(false); //先启动定位
        locationClient.startLocation();
    }

    @Override
    public void initView() {
        setInitTop(false);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {

        imgResUp = new int[]{R.mipmap.slide_img_01, R.mipmap.slide_img_02, R.mipmap.slide_img_03};
        tipOnes = getResources().getStringArray(R.array.tipOnes);
        tipTwos = getResources().getStringArray(R.array.tipTwos);

        mFragmentList = new LinkedList<>();
        // parseFragment reads imgResUp and the tip arrays, so it must come after they are set and
        // before the adapter is built from mFragmentList.
        parseFragment();
        vpGuide.setAdapter(new CommonFragmentPagerAdapter(getFragmentManager(), mFragmentList));
        vpGuide.addOnPageChangeListener(this);
        vpGuide.setPageTransformer(true, new GuidePageTransformer()); //画廊效果
        indicator.setViewPager(vpGuide);

        // Both flags are written as soon as the pages are built, before the user reaches the last
        // page.
        PrefUtils.setVersionCodeForGuide(this, "2.1.0");
        PrefUtils.setIsHaveShowWelcome(this, true);

    }

    @Override
    public void onMyLocationChanged(AMapLocation location) {

    }


    @Override
    public void returnData(ServerResponseBean result) {

        String apiName = result.apiName;
        JsonObject results = result.results;

        // A String switch throws NullPointerException if apiName is null.
        switch (apiName) {
            case "index.php?r=order/is-have-order":
                JsonObject jsonBody = results.get("body").getAsJsonObject();

                // Only statuses 0, 10, 15, 20, 30 and 40 are acted on.
                int status = jsonBody.get("status").getAsInt();

                //检测是否存在订单
                switch (status) {
                    case 0: //预约
                        // deployOrderInfo saves the order before the jump; the server times below
                        // come in seconds and are multiplied by 1000, so 60 becomes 60000
                        // milliseconds.
                        String frameIdInReservation = deployOrderInfo(jsonBody);
                        // 跳转到正在预定页面
                        ReservationBikeActivity.actionStart(this,
                                jsonBody.get("nowTime").getAsLong() * 1000,
                                jsonBody.get("expireTime").getAsLong() * 1000,
                                frameIdInReservation);
                        finish();
                        break;
                    case 10: //骑行中
                        String frameIdInRiding = deployOrderInfo(jsonBody);
                        RidingActivity.actionStart(this, frameIdInRiding);
                        finish();
                        break;
                    case 15: //待锁车
                        RidingActivity.actionStart(this, true, deployOrderInfo(jsonBody));
                        finish();
                        break;
                    case 20: //待支付
                        // The returned frame id is not used here because frameID is read again
                        // from jsonBody into the map.
                        deployOrderInfo(jsonBody);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("orderId", jsonBody.get("orderId").getAsString());
                        map.put("frameId", jsonBody.get("frameID").getAsString());
                        PayOrderActivity.actionViewUrl(this, map);
                        finish();
                        break;
                    case 30: //已支付
                    case 40: //已关闭
                        // Paid and closed orders share this branch, which wipes the three saved
                        // order fields before going to MainActivity.
                        PrefUtils.setOrderTimestamp(this, 0); //设置订单时间为0
                        PrefUtils.setOrderId(this, null); //清除保存的订单
                        PrefUtils.setFrameIdInOrder(this, null);
                        MainActivity.actionStart(this, CLASS_NAME); //跳转到Main页面
                        finish();
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last of the three pages, where the start button replaces the
        // indicator; swiping back to an earlier page shows the indicator again.
        if (position == 2) {
            tvStartRide.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        } else {
            tvStartRide.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.tv_start_tide)
    public void onClick(View v) {
        if (R.id.tv_start_tide == v.getId()) {

            // Opened from settings, the guide only closes and skips the order check.
            if (SettingActivity.CLASS_NAME.equals(intentFrom)) {
                finish();
            } else {

                if (PrefUtils.getLoginStatus(GuideActivity.this)) { //已登录
                    //判断是否存在订单
                    ApiService apiService = RetrofitHelper.getService(this);
                    // The reply reaches returnData under this route string; the guide stays open
                    // until a handled status arrives.
                    RxHelp rxHelp = new RxHelp(apiService.isHaveOrder(
                            PrefUtils.getUserUid(this),
                            PrefUtils.getUserToken(this)
                            ), "index.php?r=order/is-have-order", this);
                    rxHelp.request();
                } else { //未登录，无订单，引导页时跳转到Main页面
                    MainActivity.actionStart(GuideActivity.this, CLASS_NAME);
                    finish();
                }
            }
        }
    }

    public void parseFragment() {
        // Without images the pager gets no pages; fillData sets imgResUp before calling this.
        if (imgResUp == null) {
            return;
        }
        int sum = imgResUp.length;
        // tipOnes and tipTwos need at least as many entries as imgResUp, or the indexing below
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sum; i++) {
            //初始化每一页的图片和下方的文字，给每一页new一个Fragment
            GuideFragment uiGuideFragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("imgRes", imgResUp[i]);
            bundle.putString("tipOne", tipOnes[i]);
            bundle.putString("tipTwo", tipTwos[i]);
            uiGuideFragment.setArguments(bundle);
            mFragmentList.add(uiGuideFragment);
        }
    }

    /**
     * 保存返回的订单信息
     *
     * @param body 订单信息
     * @return frameID
     */
    private String deployOrderInfo(JsonObject body) {
        String orderId = body.get("orderId").getAsString(); //OrderId
        String frameId = body.get("frameID").getAsString(); //frameID
        // For example created 1500 is stored as 1500000; getAsLong keeps the multiplication in
        // long arithmetic.
        PrefUtils.setOrderTimestamp(this, body.get("created").getAsLong() * 1000); //时间戳由秒转化为毫秒
        PrefUtils.setOrderId(this, orderId);
        PrefUtils.setFrameIdInOrder(this, frameId);
        return frameId;
    }
}
