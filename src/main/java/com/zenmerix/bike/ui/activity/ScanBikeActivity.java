/*
 * Runs the bike QR scan screen: a barcode capture manager decodes the camera view and hands each
 * result to onScanResult, which accepts only links carrying a d (frame) or h (head) query
 * parameter. In repair-report mode the frame ID goes straight back to the caller through
 * setResult, after a head-ID lookup if only h was given. Otherwise a chain of requests runs: the
 * open-order check, then the bike-info lookup, then the unlock. returnData dispatches each reply
 * on the API name the request was given. The parsed frame and head IDs are fields shared by these
 * callbacks, while preferences hold the current order's ID, frame ID and start time.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ScanHelper;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.interfaces.UnlockingInterface;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.UnlockingDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.util.HashMap;

import rx.Observable;

/**
 * 扫描二维码
 */
public class ScanBikeActivity extends BaseActivity implements View.OnClickListener, ScanHelper, UnlockingInterface {

    public static final String TAG = LogUtils.makeLogTag(ScanBikeActivity.class);

    @BindView(R.id.img_click_flashlight)
    ImageView imgFlashlight;
    @BindView(R.id.tv_flashlight)
    TextView tvFlashlight;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private CaptureManager capture;
    /**
     * Tracks whether the torch is on; onClick flips it and onPause forces it back to false.
     */
    private boolean isLightOn = false;
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * 获取跳过来的类名 intent
     */
    private String intentType;
    private UnlockingDialog unlockingDialog;
    /**
     * Filled from the scan's d parameter, from the bike-info reply's frameID, or from a
     * manual-input result; empty means the bike must be looked up by head ID.
     */
    private String parseBikeFrameId;
    private String parseBikeHeadId;


    /**
     * 获取bundle传递过来的值
     */
    @Override
    public void initData() {
        // With no extras intentType stays null, which selects the normal rent flow everywhere
        // below.
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentType = bundle.getString(UiConstants.EXTRA_INTENT_TYPE);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_scan_bike);
        ButterKnife.bind(this);
        //1.获取zxing发布的view
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        //2.生成扫码活动，并用第1步中获得的view替换掉activity中的view
        capture = new CaptureManager(this, barcodeScannerView);
        //3.让修改过的activity同时拥有扫码功能
        capture.setScanHelper(this);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        //开始解析二维码
        capture.decode();
    }

    /**
     * 填充数据
     */
    @Override
    public void fillData() {
        setHandlerNetworkError(false);
        // Only repair-report mode changes the toolbar title.
        if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
            toolbarTitle.setText(getString(R.string.scan_qrcode));
        }
    }

    /**
     * A non-empty error string is a transport failure: it shows a toast and finishes. Otherwise
     * the "ret" code decides: "00001" logs out, "200" dispatches on apiName, and anything else
     * shows the server message.
     */
    @Override
    public void returnData(ServerResponseBean response) {
        //先判断response error
        if (TextUtils.isEmpty(response.error)) {
            JsonObject results = response.results;
            String ret = results.get("ret").getAsString();
            if ("00001".equals(ret)) {
                dismissLoadingDialog();
                loginOut();
                return;
            }
            String apiName = response.apiName;
            if ("200".equals(ret)) {
                JsonObject body;
                String frameId;
                switch (apiName) {
                    case "index.php?r=bicycle/bicycle-info":
                        body = results.get("body").getAsJsonObject();
                        frameId = body.get("frameID").getAsString();
                        // Kept so the unlock request and reportReturn use the server's frame ID,
                        // even when the scan only gave a head ID.
                        parseBikeFrameId = frameId;
                        if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                            reportReturn();
                            return;
                        }
                        //截取订单中的Id 号，判断是否为同一辆车
                        String frameIdInOrder = PrefUtils.getFrameIdInOrder(ScanBikeActivity.this);
                        // A stored order frame ID means the user holds a reservation, and only
                        // that bike may then be unlocked.
                        if (frameIdInOrder != null) {
                            // Compared as integers, so a stored "007" and a returned "7" both
                            // parse to 7 and count as the same bike.
                            if (Integer.valueOf(frameIdInOrder).intValue() != Integer.valueOf(frameId).intValue()) {
                                dismissLoadingDialog();
                                CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(ScanBikeActivity.this);
                                builder.setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
                                        .setMessage("主人，您预约的不是这辆车。可以用寻车铃找车哦!")
                                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                onBackPressed();
                                            }
                                        });
                                builder.create().show();
                            } else {
                                // The loading dialog stays up here; it is dismissed when the
                                // "index.php?r=order/unlock" reply reaches returnData.
                                Observable unlockBike = RetrofitHelper.getService(ScanBikeActivity.this).unlockBike(PrefUtils.getUserUid(ScanBikeActivity.this), PrefUtils.getUserToken(ScanBikeActivity.this),
                                        frameId, Double.valueOf(PrefUtils.getPhoneLocationLat(ScanBikeActivity.this)), Double.valueOf(PrefUtils.getPhoneLocationLng(ScanBikeActivity.this)));
                                RxHelp rxHelp = new RxHelp(unlockBike, "index.php?r=order/unlock", this);
                                rxHelp.request();
                            }
                            // This break skips the onBackPressed below, so the screen stays open
                            // during the unlock or while the mismatch dialog is shown.
                            break;
                        } else {
                            // No reservation: the bike's info is shown instead of unlocking it.
                            dismissLoadingDialog();
                            /**
                             * 20、80：可查看车辆信息
                             * 30：已被其他用户预约
                             * 其它：暂时无法使用
                             */
                            int status = body.get("status").getAsInt();
                            //是否显示停车点：开启停车点显示且距离不大于parkOut
                            boolean isShowParkPoints = PrefUtils.getIsShowParkPoints(ScanBikeActivity.this) == 1
                                    && body.get("distance").getAsInt() <= body.get("parkOut").getAsInt();
                            if (status == 20 || status == 80) {
                                JsonElement latObj = body.get("lat");
                                // The reply must have a "lat" key; a JSON null there means the
                                // bike has no position, so the info screen is not opened.
                                if (latObj.isJsonNull()) {
                                    showToast("车辆无位置信息,请反馈报修!");
                                } else {
                                    double lat = latObj.getAsDouble();
                                    double lng = body.get("lng").getAsDouble();
                                    EnsureBikeInfoActivity.actionStart(ScanBikeActivity.this, lat, lng, frameId, body.get("surplusJou").getAsFloat(), status, isShowParkPoints);
                                }
                            } else if (status == 30) {
                                showToast("我已经被别人预约啦，请选择其它小鹿单车吧!");
                            } else {
                                showToast("车辆暂无法使用!");
                            }
                        }
                        // Every no-reservation outcome leaves this screen, whether it launched the
                        // info screen or only showed a toast.
                        onBackPressed();
                        break;
                    case "index.php?r=order/is-have-order":
                        body = results.get("body").getAsJsonObject();
                        // Status 0 stores the reserved order and statuses 30 and 40 clear it; any
                        // other status leaves the stored values as they were.
                        switch (body.get("status").getAsInt()) {
                            case 0://等待中：预约状态
                                // 获取用户预约订单的车辆FrameID ， 开锁、停车会带到订单页，
                                String orderId = body.get("orderId").getAsString();
                                String orderFrameId = body.get("frameID").getAsString();
                                long timestamp = body.get("created").getAsLong();
                                // Seconds are turned into milliseconds by digit count: a 10-digit
                                // 1234567890 becomes 1234567890000, while a 13-digit value is kept
                                // as is.
                                if (String.valueOf(timestamp).length() < 13) {
                                    timestamp = timestamp * 1000;
                                }
                                PrefUtils.setOrderTimestamp(this, timestamp);
                                PrefUtils.setOrderId(this, orderId);
                                PrefUtils.setFrameIdInOrder(this, orderFrameId);
                                break;
                            case 30:
                            case 40:
                                // 清除订单开始时间戳，FrameId，订单ID
                                PrefUtils.setOrderTimestamp(this, 0L);
                                PrefUtils.setOrderId(this, null);
                                PrefUtils.setFrameIdInOrder(this, null);
                                break;
                        }
                        // Whatever the order status, the bike info is requested next, with scan=1,
                        // and getParkDis is added only when park points are enabled.
                        ApiService service = RetrofitHelper.getService(ScanBikeActivity.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", PrefUtils.getUserUid(this));
                        params.put("token", PrefUtils.getUserToken(this));
                        params.put("lat", String.valueOf(PrefUtils.getPhoneLocationLat(this)));
                        params.put("lng", String.valueOf(PrefUtils.getPhoneLocationLng(this)));
                        params.put("scan", "1");
                        if (PrefUtils.getIsShowParkPoints(this) == 1) {
                            params.put("getParkDis", "1");
                        }
                        // With no frame ID from the scan, the lookup goes by head ID, and the
                        // reply's frameID then fills parseBikeFrameId in the bike-info case.
                        if (TextUtils.isEmpty(parseBikeFrameId)) {
                            params.put("headID", parseBikeHeadId);
                            RxHelp rxHelp = new RxHelp(service.getBikeInfoByHeadID(params), "index.php?r=bicycle/bicycle-info", this);
                            rxHelp.request();
                        } else {
                            params.put("frameID", parseBikeFrameId);
                            RxHelp rxHelp = new RxHelp(service.getBikeInfo(params), "index.php?r=bicycle/bicycle-info", this);
                            rxHelp.request();
                        }
                        break;
                    case "index.php?r=order/unlock":
                        /** 启动开锁的状态查询*/
                        dismissLoadingDialog();
                        // The new order ID and the scanned frame ID are saved before the unlocking
                        // dialog opens; the dialog is given this activity, whose
                        // onCheckUnlockStatus handles the result.
                        JsonObject unlockBody = response.results.get("body").getAsJsonObject();
                        PrefUtils.setOrderId(ScanBikeActivity.this, unlockBody.get("orderId").getAsString());
                        PrefUtils.setFrameIdInOrder(this, parseBikeFrameId);
                        unlockingDialog = new UnlockingDialog(ScanBikeActivity.this, this, false, false);
                        unlockingDialog.show();
                        break;
                }
            } else {
                dismissLoadingDialog();
                // The message is read for every non-200 code and is only shown when it is
                // non-empty.
                String message = results.get("message").getAsString();
                //反馈报修时车辆信息查询参数错误，直接回调
                if ("422".equals(ret) && "index.php?r=bicycle/bicycle-info".equals(apiName) && ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                    reportReturn();
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                    // Only bike-info failures leave the screen; failed order checks and unlocks
                    // keep it open.
                    if ("index.php?r=bicycle/bicycle-info".equals(apiName)) {
                        onBackPressed();
                    }
                }
            }
        } else {
            dismissLoadingDialog();
            String error = response.error;
            if (error != null) {
                // Matched by substring in order, so "connect timed out" hits the first branch and
                // shows the connection-failed text, not the timeout one.
                if (error.contains("connect") | error.contains("No address associated with hostname")) {
                    showToast(getString(R.string.connect_failed_please_check));
                } else if (error.contains("timeout") | error.contains("timed out")) {
                    showToast(getString(R.string.connect_network_timeout));
                } else {
                    showToast(getString(R.string.service_error));
                }
            }
            // Every transport error closes the screen, whichever toast was shown.
            finish();
        }
    }

    // 请求码 和 onActivityResult()一致
    private static final int EXTRA_BIKE_ID = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras must hold "frameId"; the value "scan" keeps this screen open to scan again,
        // with no frame ID kept, so the next scan is read on its own.
        if (data != null) {
            Bundle bundle = data.getExtras();
            parseBikeFrameId = bundle.getString("frameId");
            if ("scan".equals(parseBikeFrameId)) {
                parseBikeFrameId = null;
                return;
            }
            // Any other frameId, null included, is passed straight on to this screen's caller.
            reportReturn();
        } else {
            // A result that carries no data intent also closes this screen.
            finish();
        }
    }

    /**
     * 0.判断是否为单车二维码（?h=车头号 或 ?d=车架号）
     * 1.解析地址,判断是否为订单中的单车
     * 2.解锁,获取车辆数据
     */
    @Override
    public void onScanResult(String result) {
        Log.d(TAG, "onActivityResult: " + result);
        // Anything that lacks the scan host or both parameters gets a toast and leaves the screen.
        if (result.contains("www.scan-host.example") && (result.contains("?d=") || result.contains("?h="))) {
            Uri parse = Uri.parse(result);
            // A link carrying both d and h sets both fields, and the frame ID then takes
            // precedence in the lookups.
            if (result.contains("?d=")) {
                parseBikeFrameId = parse.getQueryParameter("d");
            }
            if (result.contains("?h=")) {
                parseBikeHeadId = parse.getQueryParameter("h");
            }
            //反馈报修,回调
            if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                // In repair mode a frame ID is returned at once. A head-only scan sends a
                // bike-info lookup without uid or token, and the bike-info case in returnData then
                // calls reportReturn.
                if (!TextUtils.isEmpty(parseBikeFrameId)) {
                    reportReturn();
                } else {
                    ApiService service = RetrofitHelper.getService(ScanBikeActivity.this);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("headID", parseBikeHeadId);
                    RxHelp rxHelp = new RxHelp(service.getBikeInfoByHeadID(params), "index.php?r=bicycle/bicycle-info", this);
                    rxHelp.request();
                }
            } else {
                // The rent flow starts with the order check; the loading dialog shown after it is
                // dismissed in returnData.
                Observable isHaveOrder = RetrofitHelper.getService(this).isHaveOrder(
                        PrefUtils.getUserUid(this),
                        PrefUtils.getUserToken(this));
                RxHelp rxHelp = new RxHelp(isHaveOrder, "index.php?r=order/is-have-order", this);
                rxHelp.request();
                showLoadingDialog("查询中...");
            }
        } else {
            showToast("不是单车二维码哦!");
            onBackPressed();
        }
    }


    /**
     * 反馈报修回调
     */
    private void reportReturn() {
        // The caller reads the "frameId" extra under UiConstants.EXTRA_RETURN_SUCCESS_CODE; this
        // screen then finishes.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("frameId", parseBikeFrameId);
        data.putExtras(bundle);
        setResult(UiConstants.EXTRA_RETURN_SUCCESS_CODE, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The torch is switched off and its icon and label reset, so the UI matches isLightOn
        // being false when the screen returns.
        capture.onPause();
        if (isLightOn) {
            isLightOn = false;
            barcodeScannerView.setTorchOff();
            imgFlashlight.setImageResource(R.mipmap.flashlight_white_off);
            tvFlashlight.setText(getString(R.string.open_flashlight));
        }
    }


    @OnClick({R.id.ll_click_flashlight, R.id.ll_manual_input})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_click_flashlight:
                // 打开闪光灯
                isLightOn = !isLightOn;
                if (isLightOn) {
                    barcodeScannerView.setTorchOn();
                    imgFlashlight.setImageResource(R.mipmap.flashlight_white_on);
                    tvFlashlight.setText(getString(R.string.close_flashlight));
                } else {
                    barcodeScannerView.setTorchOff();
                    imgFlashlight.setImageResource(R.mipmap.flashlight_white_off);
                    tvFlashlight.setText(getString(R.string.open_flashlight));
                }
                break;
            case R.id.ll_manual_input:
                // Repair mode waits for the typed ID under request code 101, which
                // onActivityResult handles; CLEAR_TOP with SINGLE_TOP reuses an input screen
                // already on the stack.
                if (ReportRepairActivity.CLASS_NAME.equals(intentType)) {
                    Intent intent = new Intent(this, InputBikeIdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_TYPE, intentType);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, EXTRA_BIKE_ID);
                } else {
                    // Outside repair mode the input screen takes over the whole flow, so this one
                    // closes.
                    InputBikeIdActivity.actionStart(this);
                    finish();
                }
                break;
        }
    }

    /**
     * Passes no extras, so the started screen runs the rent flow with a null intentType.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ScanBikeActivity.class);
        context.startActivity(intent);
    }


    /**
     * The capture manager receives the same resume, destroy and save-state calls as this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the scanner view first; only keys it does not handle reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckUnlockStatus(String code, boolean isSuccess, boolean isLock) {
        // Only "200" together with isSuccess leads to riding; any other outcome leaves the dialog
        // and the screen as they are.
        if ("00001".equals(code)) {
            // "00001" logs out here, just as it does in returnData.
            loginOut();
        } else {
            if ("200".equals(code)) {
                if (isSuccess) {
                    // After a 500 ms delay posted through a view, the dialog closes if it is
                    // showing, the riding screen starts with the frame ID, and this screen
                    // finishes.
                    tvFlashlight.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (unlockingDialog.isShowing()) {
                                unlockingDialog.dismiss();
                            }
                            RidingActivity.actionStart(ScanBikeActivity.this, parseBikeFrameId);
                            showToast(getString(R.string.unlock_success));
                            finish();
                        }
                    }, 500);
                }
            }
        }
    }
}
