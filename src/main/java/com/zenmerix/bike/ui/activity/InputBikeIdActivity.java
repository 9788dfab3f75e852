/*
 * Runs the screen where a user types a bike frame ID by hand, with two flows chosen by the intent
 * type read from the launch extras. In the repair-report flow, confirming asks the server for that
 * bike's info and hands the frame ID back to the calling screen through setResult. In every other
 * flow, confirming first checks for an existing order, then fetches bike info, then either unlocks
 * the reserved bike or opens a confirmation screen. Every server reply, tagged with its API path
 * string, comes back through returnData, which chains the next request. The flashlight toggle and
 * onPause share isLightOn and whichever one of the two flashlight helpers was created.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.utils.FlashLight;
import com.zenmerix.bike.ui.utils.FlashlightController;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;

import java.util.HashMap;

import rx.Observable;

/**
 * description：手动输入车牌编号页面
 */

public class InputBikeIdActivity extends BaseActivity implements UnlockingInterface {
    public static final String TAG = LogUtils.makeLogTag(InputBikeIdActivity.class);

    @BindView(R.id.img_click_flashlight)
    ImageView imgFlashlight;// 闪光灯
    @BindView(R.id.tv_flashlight)
    TextView tvFlashlight;// 闪光灯Text
    @BindView(R.id.edit_bike_id)
    EditText editBikeId;// 车牌号输入框
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;// toolbar标题
    @BindView(R.id.tv_scan)
    TextView tvScan;// 底部二维码按钮text
    @BindView(R.id.tv_billing_hint)
    TextView tvBillingHint;// 计费规则

    /**
     * Set from the input box each time confirm is pressed; every later response handler in
     * returnData reads it, so they all act on the ID from the most recent confirm.
     */
    private String inputBikeFrameId;
    /**
     * Stays null when the launch intent has no extras. Every comparison puts the constant first,
     * so a null value simply selects the non-repair flow.
     */
    private String intentType;
    private boolean isLightOn = false;// 是否开启闪光灯（默认未开）
    /**
     * Created only when an unlock reply arrives; onCheckUnlockStatus dereferences it, so that
     * callback relies on this dialog being the one that fires it.
     */
    private UnlockingDialog unlockingDialog;// 开锁中dialog
    /**
     * Only one of these two helpers is ever created in initView; the flashlight code tests
     * flashLight for null to pick which one to call.
     */
    private FlashlightController flashlightController;// 闪光灯控制
    private FlashLight flashLight;// 闪光灯工具类


    @Override
    public void initData() {
        super.initData();
        // actionStart launches with no extras, so in that case the bundle is null and the screen
        // runs the unlock flow.
        Bundle myBundle = getIntent().getExtras();
        if (myBundle != null) {
            intentType = myBundle.getString(UiConstants.EXTRA_INTENT_TYPE);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_input_bike_id);
        ButterKnife.bind(this);

        // 按系统版本选择闪光灯实现，API 21 及以上使用 FlashlightController
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashlightController = new FlashlightController(this);
        } else {
            flashLight = new FlashLight();
        }
    }

    @Override
    public void fillData() {
        setHandlerNetworkError(false);
        // Only the repair flow relabels the title and the scan button; otherwise the layout's own
        // text stays.
        if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
            toolbarTitle.setText(R.string.input_bike_id_by_yourself);
            tvScan.setText(R.string.scan_qrcode);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // With no network the settings request is skipped, so the billing hint keeps its layout
        // text.
        if (NetworkUtils.isAvailable(this)) {
            getAppSettings();
        }
    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {
        // An empty error means a parsed reply arrived; "ret" is then read as a string code and
        // dispatched, and the API path decides which branch handles a 200.
        if (TextUtils.isEmpty(serverResponseBean.error)) {
            JsonObject jsonObject = serverResponseBean.results;
            final String reCode = jsonObject.get("ret").getAsString();
            String apiName = serverResponseBean.apiName;
            switch (reCode) {
                // This code is checked before the API path, so it logs the user out whichever
                // request produced it.
                case "00001":
                    dismissLoadingDialog();
                    loginOut();
                    break;
                case "200":// 成功
                    switch (apiName) {
                        case "index.php?r=user/get-settings":// 计费规则布局设置
                            JsonObject settingsBody = jsonObject.get("body").getAsJsonObject();
                            JsonObject tollStandardObject = settingsBody.get("tollStandard")
                                    .getAsJsonObject();
                            String title = tollStandardObject.get("title").getAsString();
                            String content = tollStandardObject.get("content").getAsString();
                            // For a title "A" and content "B" the hint reads "A ：B".
                            tvBillingHint.setText(title + " ：" + content);
                            break;
                        case "index.php?r=order/is-have-order": {// 是否有订单，随后查询车辆信息
                            JsonObject body = serverResponseBean.results.get("body").getAsJsonObject();
                            int status = body.get("status").getAsInt();
                            // Status 0 stores the open order, 30 and 40 clear any stored order,
                            // and any other status leaves the stored values untouched. After this
                            // switch the bike-info request is sent in every case.
                            switch (status) {
                                case 0:
                                    String orderId = body.get("orderId").getAsString();
                                    String frameId = body.get("frameID").getAsString();
                                    long orderTimestamp = body.get("created").getAsLong();
                                    String timestamp = String.valueOf(orderTimestamp);
                                    // Times with fewer than 13 digits are treated as seconds: a
                                    // created value of 1500000000 (10 digits) becomes
                                    // 1500000000000 ms, while a 13-digit value is kept as it is.
                                    if (timestamp.length() < 13) {
                                        orderTimestamp = orderTimestamp * 1000;
                                    }

                                    PrefUtils.setOrderTimestamp(this, orderTimestamp);
                                    PrefUtils.setOrderId(this, orderId);
                                    PrefUtils.setFrameIdInOrder(this, frameId);
                                    break;

                                case 30:
                                case 40:
                                    PrefUtils.setOrderTimestamp(this, 0L);
                                    PrefUtils.setOrderId(this, null);
                                    PrefUtils.setFrameIdInOrder(this, null);
                                    break;
                            }
                            ApiService service = RetrofitHelper.getService(this);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("uid", PrefUtils.getUserUid(this));
                            params.put("token", PrefUtils.getUserToken(this));
                            params.put("lat", String.valueOf(PrefUtils.getPhoneLocationLat(this)));
                            params.put("lng", String.valueOf(PrefUtils.getPhoneLocationLng(this)));
                            params.put("scan", "0");
                            // The bike-info branch reads the distance and parkOut fields only
                            // under this same setting, so the request asks for them only then.
                            if (PrefUtils.getIsShowParkPoints(this) == 1) {
                                params.put("getParkDis", "1");
                            }
                            params.put("frameID", inputBikeFrameId);
                            Observable bikeInfo = service.getBikeInfo(params);
                            new RxHelp(bikeInfo, "index.php?r=bicycle/bicycle-info", this).request();
                            break;
                        }
                        // Saves the returned order ID together with the typed frame ID, then shows
                        // the unlocking dialog with this activity as its callback, which leads to
                        // onCheckUnlockStatus.
                        case "index.php?r=order/unlock": {// 开锁消息返回
                            dismissLoadingDialog();
                            JsonObject body = serverResponseBean.results.get("body").getAsJsonObject();
                            String orderId = body.get("orderId").getAsString();
                            PrefUtils.setOrderId(this, orderId);
                            PrefUtils.setFrameIdInOrder(this, inputBikeFrameId);
                            unlockingDialog = new UnlockingDialog(this, this, false, false);
                            unlockingDialog.show();
                            break;
                        }
                        case "index.php?r=bicycle/bicycle-info":// 获取相应车牌号车辆信息
                            // Repair flow: a successful lookup returns the typed frame ID to the
                            // caller under the success code and closes this screen.
                            if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                                Intent intent = new Intent(this, ScanBikeActivity.class);
                                Bundle myBundle = new Bundle();
                                myBundle.putString("frameId", inputBikeFrameId);
                                intent.putExtras(myBundle);
                                setResult(UiConstants.EXTRA_RETURN_SUCCESS_CODE, intent);
                                finish();
                            } else {
                                String frameIdInOrder = PrefUtils.getFrameIdInOrder(this);
                                // A non-null stored frame means an order already exists, as set by
                                // status 0 of the order check. Both IDs are compared as integers,
                                // so "007" matches "7".
                                if (frameIdInOrder != null) {
                                    if (Integer.valueOf(frameIdInOrder).intValue() == Integer.valueOf(inputBikeFrameId).intValue()) {
                                        // The typed bike is the one in the existing order, so the
                                        // unlock is sent right away. Its reply arrives in the
                                        // order/unlock branch.
                                        Observable observable = RetrofitHelper.getService(this).unlockBike(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this),
                                                inputBikeFrameId, Double.valueOf(PrefUtils.getPhoneLocationLat(this)), Double.valueOf(PrefUtils.getPhoneLocationLng(this)));
                                        new RxHelp(observable, "index.php?r=order/unlock", this).request();
                                    } else {
                                        // A different bike than the one in the order: a one-button
                                        // dialog explains this and goes back when confirmed.
                                        dismissLoadingDialog();
                                        CustomDefaultDialog.Builder builder = new CustomDefaultDialog
                                                .Builder(this);
                                        builder.setMessage("主人，您预约的不是这辆车。可以用寻车铃找车哦!")
                                                .setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                                                .setPositiveButton(getString(R.string.sure),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                onBackPressed();
                                                            }
                                                        });
                                        CustomDefaultDialog mCustomDefaultDialog = builder.create();
                                        mCustomDefaultDialog.show();
                                    }
                                } else {
                                    // No stored order: the bike's status decides whether to move
                                    // on to the confirmation screen or just show a message.
                                    dismissLoadingDialog();
                                    JsonObject body = jsonObject.get("body").getAsJsonObject();
                                    int status = body.get("status").getAsInt();
                                    boolean appIsShowParkPoints = (PrefUtils.getIsShowParkPoints(this) == 1) ?
                                            true : false;
                                    // 仅在显示停车点时才读取距离字段
                                    boolean bikeIsInParkPoints = appIsShowParkPoints && body.get("distance").getAsInt() <= body.get
                                            ("parkOut").getAsInt();
                                    // True only when the park-point setting is 1 and distance does
                                    // not exceed parkOut; for example distance 120 with parkOut
                                    // 100 gives false, while 80 with 100 gives true.
                                    boolean isShowParkPoints = appIsShowParkPoints && bikeIsInParkPoints;
                                    switch (status) {
                                        // Statuses 80 and 20 both open the confirm screen, unless
                                        // the bike's latitude is JSON null; then only a message is
                                        // shown.
                                        case 80:
                                        case 20:
                                            String frameId = body.get("frameID").getAsString();
                                            JsonElement latJson = body.get("lat");
                                            if (latJson.isJsonNull()) {
                                                showToast("车辆无位置信息,请反馈报修!");
                                            } else {
                                                double latitude = latJson.getAsDouble();
                                                double longitude = body.get("lng")
                                                        .getAsDouble();
                                                float remainingMileage = body.get("surplusJou").getAsFloat();
                                                EnsureBikeInfoActivity.actionStart(this, latitude, longitude, frameId, remainingMileage, status,
                                                        isShowParkPoints);
                                            }
                                            break;
                                        case 30:
                                            showToast("我已经被别人预约啦，请选择其它小鹿单车吧!");
                                            break;
                                        default:
                                            showToast("车辆暂无法使用!");
                                            break;
                                    }
                                    // Runs after every status, so this screen closes whether or
                                    // not the confirm screen was opened.
                                    onBackPressed();
                                }
                            }
                            break;
                    }
                    break;
                // Any code other than 200 or 00001 ends here, and the reply must carry a "message"
                // field.
                default:
                    dismissLoadingDialog();
                    String message = jsonObject.get("message").getAsString();
                    // In the repair flow a 422 from the bike-info lookup still returns the typed
                    // frame ID to the caller as a success, in the same way as a 200.
                    if ("422".equals(reCode) && "index.php?r=bicycle/bicycle-info".equals(apiName) && ReportRepairActivity
                            .CLASS_NAME.equals(intentType)) {
                        Intent intent = new Intent(this, ScanBikeActivity.class);
                        Bundle myBundle = new Bundle();
                        myBundle.putString("frameId", inputBikeFrameId);
                        intent.putExtras(myBundle);
                        setResult(UiConstants.EXTRA_RETURN_SUCCESS_CODE, intent);
                        finish();
                        break;
                    }
                    // ret非200错误
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                    // A failed bike-info lookup closes the screen, while a failed settings or
                    // order request leaves it open.
                    if ("index.php?r=bicycle/bicycle-info".equals(apiName)) {
                        onBackPressed();
                    }
                    break;
            }
        } else {
            dismissLoadingDialog();
            String error = serverResponseBean.error;
            // Picks the message by substrings of the transport error: connection and host-lookup
            // failures first, then timeouts, and anything else as a service error.
            if (error != null) {
                if (error.contains("connect") | error.contains("No address associated with hostname")) {
                    showToast(getString(R.string.connect_failed_please_check));
                } else if (error.contains("timeout") | error.contains("timed out")) {
                    showToast(getString(R.string.connect_network_timeout));
                } else {
                    showToast(getString(R.string.service_error));
                }
            }
            // Every transport failure closes the screen, including a failure of the settings
            // request sent at startup.
            finish();
        }
    }


    /**
     * The three views are wired to this method through the binding class, which debounces clicks.
     */
    @OnClick({R.id.ll_click_flashlight, R.id.btn_confirm, R.id.ll_go_scan_bike})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_click_flashlight:// 闪光灯clickView
                // The flag flips before the branch, so it always holds the state the light was
                // just set to.
                isLightOn = !isLightOn;
                if (isLightOn) {
                    if (flashLight != null) {
                        flashLight.turnOnFlashLight();
                    } else {
                        flashlightController.setFlashlight(true);
                    }
                    imgFlashlight.setImageResource(R.mipmap.flashlight_black_on);
                    tvFlashlight.setText(getString(R.string.close_flashlight));
                } else {
                    if (flashLight != null) {
                        flashLight.turnOffFlashLight();
                    } else {
                        flashlightController.killFlashlight();
                    }
                    imgFlashlight.setImageResource(R.mipmap.flashlight_black_off);
                    tvFlashlight.setText(getString(R.string.open_flashlight));
                }
                break;
            case R.id.btn_confirm:// 确认bikeId输入是否正确
                // Trimmed and stored in the field because the response handlers reuse it after the
                // request returns.
                inputBikeFrameId = editBikeId.getText().toString().trim();
                if (!TextUtils.isEmpty(inputBikeFrameId)) {
                    // The repair flow sends only frameID and shows no loading dialog. The other
                    // flow starts the order-check chain and shows a loading dialog, which a later
                    // reply in returnData dismisses.
                    if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                        ApiService service = RetrofitHelper.getService(this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("frameID", inputBikeFrameId);
                        Observable bikeInfo = service.getBikeInfo(params);
                        new RxHelp(bikeInfo, "index.php?r=bicycle/bicycle-info", this).request();
                    } else {
                        ApiService service = RetrofitHelper.getService(this);
                        Observable observable = service.isHaveOrder(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this));
                        new RxHelp(observable, "index.php?r=order/is-have-order", this).request();
                        showLoadingDialog("查询中...");
                    }
                } else {
                    showToast("请输入车牌号!");
                }
                break;
            case R.id.ll_go_scan_bike:// 扫码
                // In the repair flow the caller gets the marker "scan" in place of a frame ID.
                // Otherwise the scanner screen is started and this one closes.
                if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                    Intent intent = new Intent(this, ScanBikeActivity.class);
                    Bundle myBundle = new Bundle();
                    myBundle.putString("frameId", "scan");
                    intent.putExtras(myBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    setResult(UiConstants.EXTRA_RETURN_SUCCESS_CODE, intent);
                    finish();
                } else {
                    ScanBikeActivity.actionStart(this);
                    finish();
                }
                break;
        }
    }

    /**
     * Starts the screen without extras, so it runs the unlock flow rather than the repair flow.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, InputBikeIdActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The light is switched off only if it was on, but the icon and text are reset every time,
        // so the screen matches isLightOn being false.
        if (isLightOn) {
            if (flashLight != null) {
                flashLight.turnOffFlashLight();
            } else {
                flashlightController.killFlashlight();
            }
            isLightOn = false;
        }
        imgFlashlight.setImageResource(R.mipmap.flashlight_black_off);
        tvFlashlight.setText(getString(R.string.open_flashlight));
    }

    @Override
    public void onCheckUnlockStatus(String code, boolean isOpen, boolean isLock) {
        // Only a 200 reply with isOpen set moves on: after 500 ms the dialog closes, the riding
        // screen opens with the typed frame ID, and this screen finishes. Any other code except
        // 00001 is ignored.
        if ("200".equals(code)) {
            if (isOpen) {
                // The view's postDelayed runs the task on the main thread, so the dialog and the
                // navigation run there.
                tvFlashlight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (unlockingDialog.isShowing()) {
                            unlockingDialog.dismiss();
                        }
                        RidingActivity.actionStart(InputBikeIdActivity.this, inputBikeFrameId);
                        showToast(getString(R.string.unlock_success));
                        finish();
                    }
                }, 500);
            }
        } else if ("00001".equals(code)) {
            loginOut();
        }
    }

    /**
     * 应用设置
     */
    public void getAppSettings() {
        // The reply is handled in returnData's get-settings branch, which fills the billing hint
        // from the tollStandard title and content.
        ApiService service = RetrofitHelper.getService(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("lng", PrefUtils.getPhoneLocationLng(this));
        params.put("lat", PrefUtils.getPhoneLocationLat(this));
        Observable appSettings = service.getSettings(params);
        new RxHelp(appSettings, "index.php?r=user/get-settings", this).request();
    }
}
