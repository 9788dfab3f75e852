/*
 * Shows a bike's frame number, padded to six digits, and its remaining battery with an animated
 * gauge pointer, then runs an unlock flow that depends on where the bike and the phone are.
 * actionStart packs the intent extras that fillData reads, so bike position, status and park flag
 * are known before the unlock button is tapped. The button either asks the server for
 * restricted-region text (status 80), warns about parking, or starts a location fix.
 * onMyLocationChanged compares the fix with the bike's position and then checks an existing order
 * or requests an unlock. Server replies come back to returnData by API name and open the
 * UnlockingDialog, and onCheckUnlockStatus moves on to RidingActivity.
 */
package com.zenmerix.bike.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.other.NoLineClickSpan;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.TextStyleVariety;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;
import com.zenmerix.bike.ui.widgets.NumberTextView;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.SizeUtils;

import java.util.HashMap;

import rx.Observable;

/**
 *  确认车辆信息展示
 */
public class EnsureBikeInfoActivity extends LocActivity implements UnlockingInterface{

    public static final String TAG = LogUtils.makeLogTag(EnsureBikeInfoActivity.class);
    @BindView(R.id.tv_remaining_battery)
    NumberTextView tvRemainingBattery;
    @BindView(R.id.tv_bike_id)
    TextView tvBikeFrameId;
    @BindView(R.id.iv_battery_pointer)
    ImageView ivBatteryPointer;


    /**
     * Raw frame id from the intent; it is sent in the unlock request, stored with the order in
     * prefs and passed to RidingActivity.
     */
    private String bikeFrameId;
    /**
     * Replaced with a new dialog on each unlock or "in progress" reply; the delayed success
     * runnable dismisses whichever one is current.
     */
    private UnlockingDialog unlockingDialog;
    /**
     * Set only by checkBikeStatus, so the back key can cancel a pending check-unlock request;
     * unlock requests are not kept here.
     */
    private RxHelp rxHelpCheckBikeStatus;
    /**
     * Window focus can change many times, so this flag keeps the pointer animation to a single
     * run.
     */
    private boolean isHaveAnim;
    //剩余电量
    private int remainBattery;
    /**
     * Built lazily once by UnlockOutRegionDialog and reused, so the title and content of later
     * replies are not applied.
     */
    private CustomDialogTwo mAlertDialog;
    //车辆位置
    private double bikeLat;
    /**
     * A bikeLat of exactly 0 (the extra's default) makes onClick treat the bike position as
     * unknown.
     */
    private double bikeLng;
    //车辆状态
    private int status;

    //是否在停车点内
    private boolean isBikeInPark;

    @Override
    public void initView() {
        setContentView(R.layout.activity_ensure_bike_info);
        ButterKnife.bind(this);
    }


    @Override
    public void fillData() {
        if (getIntent() != null) {
            // The extra must be present, because its length is used right away for padding.
            bikeFrameId = getIntent().getStringExtra("bike_frame_id");
            //补全0部分
            int complementCount = 6 - bikeFrameId.length();

            // Left-pads with zeros to six characters, e.g. "123" gives complementCount 3 and
            // "000123"; ids of six or more characters give a count of 0 or less, so the loop adds
            // nothing.
            StringBuilder cpBuilder = new StringBuilder("");
            for (int i = 0; i < complementCount; i++) {
                cpBuilder.append("0");
            }
            String finalCpStr = cpBuilder.append(bikeFrameId).toString();
            tvBikeFrameId.setText(finalCpStr);

            // The raw value is scaled by 0.001 and truncated, e.g. 45678.0 becomes 45.678 and then
            // 45; a missing extra gives 0.
            remainBattery = (int) (getIntent().getFloatExtra("remaining_battery", 0.0f) * 0.001);
            tvRemainingBattery.setText(String.valueOf(remainBattery));

            bikeLat = getIntent().getDoubleExtra("bike_lat", 0.0);
            bikeLng = getIntent().getDoubleExtra("bike_lng", 0.0);

            // A default of 0 means not restricted; onClick treats only 80 as the restricted-area
            // status.
            status = getIntent().getIntExtra("bike_status", 0);
            isBikeInPark = getIntent().getBooleanExtra("is_bike_in_park", false);

            initLocation();
        }
    }

    @Override
    protected void onStop() {
        // Stops location updates once the screen is hidden, so fixes don't trigger unlock steps in
        // the background.
        super.onStop();
        //停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Example: a battery of 40 gives 90 degrees and 80 gives 180; values above 80 turn the
        // pointer past 180.
        if (!isHaveAnim) {
            //将剩余电量换算为指针旋转角度，80对应180度
            float progress = remainBattery / 80f * 180f;
            LogUtils.LOGD(TAG, "---progress");
            ObjectAnimator oa = ObjectAnimator.ofFloat(ivBatteryPointer, "rotation", 0f, progress);
            // The pivot is at the right edge and the vertical middle, so the pointer swings around
            // its right end.
            ivBatteryPointer.setPivotX(ivBatteryPointer.getWidth());
            ivBatteryPointer.setPivotY(ivBatteryPointer.getHeight() / 2);
            oa.setInterpolator(new LinearInterpolator());
            // A 2 second linear sweep that starts after 50 ms.
            oa.setDuration(2000);
            oa.setStartDelay(50);
            oa.start();
            isHaveAnim = true;
        }
    }

    @Override
    public void returnData(ServerResponseBean object) {
        // Every reply closes the loading dialog first, whichever request it answers.
        dismissLoadingDialog();
        // Replies are matched by the API name string given to RxHelp when the request was made.
        if ("index.php?r=order/unlock".equals(object.apiName)) {
            dismissLoadingDialog();
            //开始开锁,请求检查车辆锁车状态接口
            PrefUtils.setOrderId(this, object.results.get("body").getAsJsonObject().get("orderId").getAsString());
            // The order id and frame id are saved so that a later checkBikeStatus can query this
            // order instead of starting a new one.
            PrefUtils.setFrameIdInOrder(this, bikeFrameId);
            unlockingDialog = new UnlockingDialog(this, this, false, false);
            unlockingDialog.show();
        } else if ("index.php?r=order/check-unlock".equals(object.apiName)) {
            // This local status hides the field; a value other than 10 starts a fresh unlock,
            // whose reply comes back through the first branch.
            int status = object.results.get("body").getAsJsonObject().get("status").getAsInt();
            if (status != 10) {
                //不在开锁中，重新请求开锁
                unlockBike();
            } else {
                //正在开锁
                unlockingDialog = new UnlockingDialog(this, this, false, false);
                unlockingDialog.show();
            }
        } else if ("index.php?r=user/get-settings".equals(object.apiName)) {
            // Reads body.outRegion.title and .content from the settings reply; this reply only
            // comes from getAppSettings, which is used for status 80.
            JsonObject outJsonObject = object.results.get("body").getAsJsonObject().get("outRegion").getAsJsonObject();
            String title = outJsonObject.get("title").getAsString();
            String content = outJsonObject.get("content").getAsString();
            //车处于禁止骑行区域
            UnlockOutRegionDialog(title, content);
        }
    }

    @Override
    public void onCheckUnlockStatus(String status, boolean isSuccess, boolean isLock) {
        // "200" with isSuccess moves on to RidingActivity after 500 ms and closes this screen.
        // "200" without isSuccess does nothing. "00001" logs the user out.
        if ("200".equals(status)) {
            if (isSuccess) {
                tvBikeFrameId.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked before dismissing because the dialog may already be closed when
                        // the delayed runnable runs.
                        if (unlockingDialog.isShowing()) {
                            unlockingDialog.dismiss();
                        }
                        RidingActivity.actionStart(EnsureBikeInfoActivity.this, bikeFrameId);
                        showToast(getString(R.string.unlock_success));
                        // Finishing removes this screen, so going back from the riding screen does
                        // not return to it.
                        finish();
                    }
                }, 500);
            }
        } else if ("00001".equals(status)) {
            loginOut();
        }

    }

    @OnClick(R.id.btn_unlock_bike)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unlock_bike:
                //开启定位开锁
                if (bikeLat != 0) {
                    // For status 80 no location is taken yet; the region dialog's agree button
                    // starts it, skipping the park-point check.
                    if (status == 80) {
                        //在禁区区域
                        getAppSettings();
                    } else {//不在禁区区域
                        if (isBikeInPark) {//在停车点内
                            // The fix arrives in onMyLocationChanged, which continues the flow
                            // while the loading dialog is shown.
                            locationClient.startLocation();
                            showLoadingDialog("请求开锁中...");
                        } else {
                            // A park-points setting of 1 shows the not-in-park warning first; any
                            // other value goes straight to locating.
                            if (PrefUtils.getIsShowParkPoints(this) == 1) {
                                //显示不在停车点弹框
                                showBikeNotInParkDialog();
                            } else {
                                locationClient.startLocation();
                                showLoadingDialog("请求开锁中...");
                            }
                        }
                    }
                } else {
                    // Reached only when bikeLat is exactly 0; bikeLng is not checked.
                    showToast("车辆位置信息错误!");
                }
                break;
        }
    }

    /**
     * 显示车辆不在停车点的对话框
     */
    private void showBikeNotInParkDialog() {
        CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(this);
        // The fee is turned into text once, so the same string can be both placed in the message
        // and matched for styling.
        String changeStr =String.valueOf(PrefUtils.getNoFixPointFee(this));
        String str=getString(R.string.not_in_park_content)+changeStr+getString(R.string.yuan);
        TextStyleVariety variety=new TextStyleVariety(str);
        // Restyles the fee substring at 30dp in red, so the fee stands out in the message.
        variety.appendTextStyle(new TextStyleVariety.TextStyleBuilder().setChangeContent(changeStr).setFontSize(SizeUtils.dp2px(this,30f)).setFontColor(getResources().getColor(R.color.color_red_ff5a4b)));

        builder.setMessage(variety.textStyleChange());
        builder.setTopBgRes(R.mipmap.dialog_head_bg);
        builder.setLogoRes(R.mipmap.ic_yellow_tip);
        builder.setTitle(getString(R.string.now_bike_not_in_park));
        builder.setTitleColor(getResources().getColor(R.color.color_red_ff5a4b));
        builder.setNegativeButton(R.drawable.btn_gray_195_bg_selector, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.unlock_bike), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing continues just like the in-park path: locate, then decide by distance.
                locationClient.startLocation();
                showLoadingDialog("请求开锁中...");
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading dialog is showing, back closes it, cancels any check-unlock request
        // and consumes the key, so the screen stays open; otherwise back works as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && (loadingDialog != null && loadingDialog.isShowing())) {
            loadingDialog.dismiss();
            if (rxHelpCheckBikeStatus != null) {
                rxHelpCheckBikeStatus.cancelRequest();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The extra keys must match the ones fillData reads; remainingBattery is the raw value that
     * fillData scales by 0.001.
     */
    public static void actionStart(Context context, double bikeLat, double bikeLng, String frameId, float remainingBattery,
                                   int status,boolean isBikeInPark) {
        Intent intent = new Intent(context, EnsureBikeInfoActivity.class);
        intent.putExtra("bike_frame_id", frameId);
        intent.putExtra("remaining_battery", remainingBattery);
        intent.putExtra("bike_lat", bikeLat);
        intent.putExtra("bike_lng", bikeLng);
        intent.putExtra("bike_status", status);
        intent.putExtra("is_bike_in_park",isBikeInPark);
        context.startActivity(intent);
    }

    /**
     * 定位回调
     *
     * @param amapLocation
     */
    @Override
    public void onMyLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 is a successful fix. Any other code, or a null location, shows a
        // toast, closes the loading dialog and logs the error.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            double mLat = amapLocation.getLatitude();//获取纬度
            double mLng = amapLocation.getLongitude();//获取经度
            //计算距离
            LatLng locationLatLng = new LatLng(mLat, mLng);
            LatLng bikeLatLng = new LatLng(bikeLat, bikeLng);
            //第二个位置点到第一个位置点的直线距离
            float distance = AMapUtils.calculateLineDistance(locationLatLng, bikeLatLng);
            // The distance is in metres and both limits come from prefs. With a minimum of 50 and
            // a maximum of 500, 30 m checks at once, 200 m asks for confirmation and 800 m says to
            // use another bike.
            if (distance <= PrefUtils.getUnlockMinDiatant(this)) {//开始开锁
                checkBikeStatus();
            } else if (distance > PrefUtils.getUnlockMinDiatant(this) && distance <= PrefUtils.getUnlockMaxDiatant(this)) {
                //提示是否确定开锁
                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
                builder.setMessage("和车辆距离较远，确定打开这辆车?")
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel also closes the loading dialog, which would otherwise
                                // stay up with no request running.
                                dismissLoadingDialog();
                            }
                        }).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkBikeStatus();
                    }
                });
                builder.create().show();
            } else {
                //距离车辆过远，提示换车
                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
                builder.setMessage("距车辆较远，请使用其它小鹿")
                        .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the loading dialog is closed here; no request is made.
                                dismissLoadingDialog();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else {
            // The loading dialog is closed so the user can tap unlock again.
            showToast("获取位置数据失败,请稍后尝试!");
            dismissLoadingDialog();
            if (amapLocation != null) {
                Log.e(TAG, "onLocationChanged: " + amapLocation.getErrorCode() + "," + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 开锁
     */
    private void unlockBike() {
        // The phone position is read from prefs as strings and parsed with Double.valueOf, which
        // throws if the stored text is not a number.
        Observable mObservable = RetrofitHelper.getService(EnsureBikeInfoActivity.this)
                .unlockBike(PrefUtils.getUserUid(EnsureBikeInfoActivity.this),
                        PrefUtils.getUserToken(EnsureBikeInfoActivity.this),
                        bikeFrameId,
                        Double.valueOf(PrefUtils.getPhoneLocationLat(EnsureBikeInfoActivity.this)),
                        Double.valueOf(PrefUtils.getPhoneLocationLng(EnsureBikeInfoActivity.this))
                );
        // The reply arrives in returnData under this same API name and opens the UnlockingDialog.
        new RxHelp(mObservable, "index.php?r=order/unlock", this).request();
    }


    /**
     * 获取禁骑区域项目设置项参考地址
     */
    public void getAppSettings() {
        // Sends uid, token and the stored phone position; the reply's outRegion text is shown by
        // UnlockOutRegionDialog through returnData.
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("uid", PrefUtils.getUserUid(this));
        mMap.put("token", PrefUtils.getUserToken(this));
        mMap.put("lng", PrefUtils.getPhoneLocationLng(this));
        mMap.put("lat", PrefUtils.getPhoneLocationLat(this));
        RxHelp getSettingsHelp = new RxHelp(apiService.getSettings(mMap), "index.php?r=user/get-settings", this);
        getSettingsHelp.request();
    }

    /**
     * 检查车锁状态
     */
    private void checkBikeStatus(){
        // A stored order id means an earlier unlock may still be under way, so its state is
        // checked first; with no order id a new unlock is requested.
        String orderId=PrefUtils.getOrderId(this);
        if(orderId!=null){
            Observable mObservable = RetrofitHelper.getService(this)
                    .checkUnlock(PrefUtils.getUserUid(EnsureBikeInfoActivity.this), PrefUtils.getUserToken(EnsureBikeInfoActivity.this),orderId,0);
            // Kept in the field so the back key can cancel this request.
            rxHelpCheckBikeStatus = new RxHelp(mObservable, "index.php?r=order/check-unlock", this);
            rxHelpCheckBikeStatus.request();
        }else{
            unlockBike();
        }

    }
    /**
     * 车辆处于电子围栏内需要用户确认是否继续骑行
     */
    private void UnlockOutRegionDialog(String title, String content) {
        // Only the first call builds the dialog; later calls reshow it as built.
        if (mAlertDialog == null) {
            CustomDialogTwo.Builder builder = new CustomDialogTwo.Builder(this);
            String clickStr = getString(R.string.click_look_region);
            String finalContent = content + clickStr;
            SpannableStringBuilder textSpan = new SpannableStringBuilder(finalContent);
            // indexOf finds the first occurrence, so the clickable span covers the appended text
            // only when content does not already contain that text.
            int startIndex = finalContent.indexOf(clickStr);
            NoLineClickSpan linkSpan = new NoLineClickSpan(
                    this, clickStr, "index.php?r=public/delivery-notice");
            linkSpan.setBold(true);
            linkSpan.setFontColor(getResources().getColor(R.color.color_green_5fc369));
            // INCLUSIVE_EXCLUSIVE means text inserted at the start of the range takes on the link
            // span, but text inserted at the end does not.
            textSpan.setSpan(linkSpan, startIndex, startIndex + clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setMessage(textSpan);
            builder.setTopBgRes(R.mipmap.dialog_head_bg);
            builder.setLogoRes(R.mipmap.ic_yellow_tip);
            builder.setTitle(title);
            builder.setNegativeButton(R.drawable.btn_gray_195_bg_selector, getString(R.string.not_ride), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the field rather than the callback's dialog; the field is set when the
                    // dialog is built, before any click can happen.
                    mAlertDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.agree_ride_goback), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Agreeing to ride starts the same location-then-distance flow as a normal
                    // unlock.
                    locationClient.startLocation();
                    EnsureBikeInfoActivity.this.showLoadingDialog("请求开锁中...");
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();

    }


}
