/*
 * Shows the user's stored deposit amount on a confirmation screen. On creation it requests the
 * server settings so it can update the stored user's status in the local database. The extra read
 * in initData records which screen opened it. When that was MyWalletActivity, leaving by the
 * toolbar arrow, system Back or the confirm button brings the wallet screen forward and passes
 * this screen's name back to it.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.HashMap;

public class DepositReturnActivity extends BaseActivity {

    /**
     * Sent as the EXTRA_INTENT_FROM value, so the wallet screen can tell where the user returned
     * from.
     */
    public static final String CLASS_NAME = "DepositReturnActivity";

    @BindView(R.id.tv_sure)
    TextView tvSure;

    @BindView(R.id.tv_deposit_money)
    TextView tvDepositMoney;

    private String intentFrom;

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
        }
    }

    @Override
    public void initTop() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.deposit_return));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_deposit_return);
        ButterKnife.bind(this);
        tvDepositMoney.setText(getString(R.string.deposit_money, PrefUtils.getUserDeposit(this)));
    }

    @Override
    public void fillData() {
        getAppSettings();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened from the wallet, the wallet is started with CLEAR_TOP|SINGLE_TOP, so an
        // existing instance is brought forward instead of a new one being stacked.
        if (MyWalletActivity.CLASS_NAME.equals(intentFrom)) {
            Intent intent = new Intent(DepositReturnActivity.this, MyWalletActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString(UiConstants.EXTRA_INTENT_FROM, DepositReturnActivity.CLASS_NAME);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void returnData(ServerResponseBean bean) {
        String apiName = bean.apiName;
        JsonObject results = bean.results;
        if ("index.php?r=user/get-settings".equals(apiName)) {
            dismissLoadingDialog();
            int status = results.get("body").getAsJsonObject().get("status").getAsInt();
            User user = DBHelper.queryUser();
            user.setStatus(status);
            DBHelper.updateUser(user);
        }
    }

    @OnClick(R.id.tv_sure)
    public void onClick() {
        onBackPressed();
    }


    /**
     * 获取配置信息
     */
    public void getAppSettings() {
        ApiService apiService = RetrofitHelper.getService(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefUtils.getUserUid(this));
        params.put("token", PrefUtils.getUserToken(this));
        params.put("lng", PrefUtils.getPhoneLocationLng(this));
        params.put("lat", PrefUtils.getPhoneLocationLat(this));
        RxHelp rxHelp = new RxHelp(apiService.getSettings(params), "index.php?r=user/get-settings", this);
        rxHelp.request();
    }
}
