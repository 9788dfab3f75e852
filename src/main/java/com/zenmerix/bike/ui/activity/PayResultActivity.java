/*
 * Shows the receipt for a paid order. fillData shows the stored order id; requestData queries the
 * order-info endpoint with the order id, token and uid from preferences; returnData fills in the
 * amount, time and payment method, then reveals the root layout. The back key and the confirm
 * button both restart MainActivity in a fresh task, and the toolbar menu opens the repair report
 * screen tagged with this class name.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.TimeUtils;

import java.util.HashMap;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private static String CLASS_NAME = "PayResultActivity";
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;

    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_bill_num)
    TextView tvBillNum;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private HashMap<String, String> params;

    @Override
    public void initTop() {
        super.initTop();
        // The menu label is set and shown here; its clicks reach onClick through the @OnClick
        // binding.
        toolbarMenu.setText(getString(R.string.bike_repair));
        toolbarTitle.setText("支付成功");
        toolbarMenu.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_result);
        ButterKnife.bind(this);
        setInitTop(false);
    }

    @Override
    public void fillData() {
        tvBillNum.setText(PrefUtils.getOrderId(this));
    }

    @Override
    public void requestData() {
        super.requestData();
        ApiService apiService = RetrofitHelper.getService(this);
        params = new HashMap<>();
        // All three values come from preferences; the intent is not read.
        params.put("orderId", PrefUtils.getOrderId(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("uid", PrefUtils.getUserUid(this));
        new RxHelp(apiService.selectOrderInfo(params),
                "index.php?r=order/select-order-info", this).request();
    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {
        JsonObject results = serverResponseBean.results;
        if (results != null) {
            // The root stays hidden when results is null, as it is only made visible at the end of
            // this block.
            JsonObject data = results.get("body").getAsJsonObject();
            // money is divided by 100, so a value of 1250 shows as 12.5 in the some_yuan format.
            float money = data.get("money").getAsFloat() / 100.0f;
            // The time shown is the device clock when the response is handled, not a value from
            // the response.
            long lastTime = System.currentTimeMillis();
            tvPayMoney.setText(getString(R.string.some_yuan, money));
            tvPayTime.setText("" + TimeUtils.milliseconds2String(lastTime));
            // Any payType other than wechat shows the second label.
            if ("wechat".equals(data.get("payType").getAsString())) {
                tvPayWay.setText("微信支付");
            } else {
                tvPayWay.setText("支付宝");
            }
            llRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task and starts MainActivity as
        // the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.tv_sure, R.id.toolbar_menu})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_menu:    // 点击右上角直接进入报修界面
                StatService.onEvent(this, "pay_result_report_repair", "eventLabel");
                Bundle args = new Bundle();
                // As in PayOrderActivity, the frame id comes from preferences and the caller is
                // tagged with CLASS_NAME.
                args.putString("frameId", PrefUtils.getFrameIdInOrder(this));
                args.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                openActivity(ReportRepairActivity.class, args);
                break;
            case R.id.tv_sure:
                onBackPressed();
                break;
        }
    }
}
