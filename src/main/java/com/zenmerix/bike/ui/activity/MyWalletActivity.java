/*
 * Wallet screen: shows the balance and deposit, and starts recharge, deposit refund, bank-card
 * submission and deposit-to-balance conversion. Every network call goes through RxHelp with an API
 * tag, and returnData branches on that tag. The replies update the deposit and balance prefs, the
 * stored user's status and the refundStatus field. setDepositUi then reads the deposit pref and
 * refundStatus to decide which deposit views to show. onClick also handles sure_but, deposit_but
 * and conversion_fare_but, which belong to none of the bound views; the dialogs are constructed
 * with this activity as their listener argument.
 */
package com.zenmerix.bike.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.utils.TextStyleVariety;
import com.zenmerix.bike.ui.widgets.CustomDialogOne;
import com.zenmerix.bike.ui.widgets.NumberTextView;
import com.zenmerix.bike.ui.widgets.RefundBankCardDialog;
import com.zenmerix.bike.ui.widgets.RefundOptionDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(MyWalletActivity.class);
    public static final String CLASS_NAME = MyWalletActivity.class.getSimpleName();
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.tv_money)
    NumberTextView tvMoney;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_deposit_return)
    TextView tvDepositReturn;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;

    private CustomDialogOne mAlertDialog;
    private RefundBankCardDialog mCardDialog;
    private RefundOptionDialog mRefundOptionDialog;
    /**
     * Stays -1 until a user/my reply sets it. The value 1 selects the "refund processing" text in
     * setDepositUi and sends a tv_deposit_return click straight to the bank-card dialog.
     */
    int refundStatus = -1;

    /**
     * Runs when an intent reaches an existing instance. It redraws the deposit views from prefs at
     * once, then re-queries user/my, whose reply refreshes them again with server values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setDepositUi();
        getUserMoney();
    }

    @Override
    public void initTop() {
        toolbar = findViewById(R.id.toolbar);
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
        setContentView(R.layout.activity_my_wallet);

        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {
        toolbarTitle.setText(getString(R.string.my_wallet));
        toolbarMenu.setText(getString(R.string.detail));
        toolbarMenu.setVisibility(View.VISIBLE);

        setDepositUi();
    }

    /**
     * Reads the deposit from prefs, not from a field: a number string such as "0", "299" or
     * "299.5".
     */
    private void setDepositUi() {
        Log.d(TAG, "----押金金额" + Float.parseFloat(PrefUtils.getUserDeposit(this)));
        // Example: "299" parses to 299 > 0, so the description and the "return deposit" button
        // show. With "0", refundStatus 1 shows only the processing text; any other status hides
        // both views.
        if (Float.parseFloat(PrefUtils.getUserDeposit(this)) > 0) {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDepositReturn.setVisibility(View.VISIBLE);
            tvDescribe.setText(getString(R.string.deposit_user_money, PrefUtils.getUserDeposit(this)));
            tvDepositReturn.setText(getString(R.string.return_deposit));
        } else {// 退件申请正在处理
            if (1 == refundStatus) {
                tvDepositReturn.setText(getString(R.string.refund_processing));
                tvDescribe.setVisibility(View.GONE);
                tvDepositReturn.setVisibility(View.VISIBLE);
            } else {
                tvDescribe.setVisibility(View.GONE);
                tvDepositReturn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        getUserMoney();
    }

    @Override
    public void returnData(ServerResponseBean response) {
        String apiName = response.apiName;
        JsonObject results = response.results;

        // The dialog is dismissed up front for every tag, because several requests below
        // (getAppSettings among them) end here without dismissing it in their own branch.
        dismissLoadingDialog();

        if ("index.php?r=payment/add".equals(apiName)) {
            int ret = results.get("ret").getAsInt();
            // On ret 200 the deposit pref becomes "0" whether or not a local user exists. Status
            // 20, the pay-deposit flag and the toast apply only when one does. On 330 the
            // bank-card dialog opens. Any other ret does nothing more.
            if (200 == ret) {
                User user = DBHelper.queryUser();
                if (user != null) {
                    user.setStatus(20);
                    DBHelper.updateUser(user);
                    showToast("退款成功");
                    PrefUtils.setIsPayDeposit(this, false);
                }
                PrefUtils.setUserDeposit(this, "0");
                getUserMoney();
                dismissLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                openActivity(DepositReturnActivity.class, bundle);
            } else if (330 == ret) {
                if (mCardDialog == null) {
                    mCardDialog = new RefundBankCardDialog(this, this);
                }
                mCardDialog.show();
            }
        } else if ("index.php?r=user/my".equals(apiName)) {
            JsonObject body = results.get("body").getAsJsonObject();
            // The server amounts are divided by 100 before display, e.g. a balance of 29900
            // becomes 299.0f.
            float fbalance = body.get("balance").getAsFloat() / 100;
            float fdeposit = body.get("deposit").getAsFloat() / 100;
            int status = body.get("status").getAsInt();
            // Stored before setDepositUi runs at the end of this branch, so the deposit views use
            // the new status.
            refundStatus = body.get("refundStatus").getAsInt();

            PrefUtils.setUserBalance(this, fbalance);
            String strBalance = String.valueOf(fbalance);
            String strDeposit = String.valueOf(fdeposit);
            // Trims trailing zeros, then a trailing dot. For example, "299.0" becomes "299." and
            // then "299". "100.0" keeps its integer zeros, because the dot separates them from the
            // end, and ends as "100". "12.5" has nothing to trim.
            String strBalanceone = strBalance.replaceAll("0+?$", "");
            String strDepositone = strDeposit.replaceAll("0+?$", "");
            LogUtils.LOGD(TAG, "---str balance one" + strBalanceone);
            strBalanceone = strBalanceone.replaceAll("\\.+?$", "");
            strDepositone = strDepositone.replaceAll("\\.+?$", "");
            // The trimmed string is what setDepositUi later parses, so it must stay a plain number
            // such as "299" or "0".
            PrefUtils.setUserDeposit(this, strDepositone);
            LogUtils.LOGD(TAG, "---str balance two" + strBalanceone);
            tvMoney.setValue(strBalanceone);
            // The server status is copied into the stored user; the tv_recharge branch of onClick
            // reads it back (0 sends the user to authentication, 20 to recharge).
            final User user = DBHelper.queryUser();
            if (user != null) {
                user.setStatus(status);
                DBHelper.updateUser(user);
            }
            setDepositUi();
            dismissLoadingDialog();
        } else if ("index.php?r=payment/add-debit-card".equals(apiName)) {
            int ret = results.get("ret").getAsInt();
            // mCardDialog is the dialog whose sure_but sent this request, so it is closed only on
            // success. On failure it stays open and the server message is shown as a toast.
            if (200 == ret) {
                PrefUtils.setUserDeposit(this, "0");
                setDepositUi();
                showToast("操作成功");
                mCardDialog.dismiss();
            } else {
                showToast(results.get("message").getAsString());
            }
        } else if ("index.php?r=payment/deposit-to-balance".equals(apiName)) {
            dismissLoadingDialog();
            int ret = results.get("ret").getAsInt();
            // After a successful conversion the deposit pref is cleared and user/my is re-queried,
            // which refreshes the balance and the deposit views.
            if (200 == ret) {
                PrefUtils.setUserDeposit(this, "0");
                showToast("操作成功");
                getUserMoney();
            } else {
                showToast(results.get("message").getAsString());
            }
        } else if ("index.php?r=user/get-settings".equals(apiName)) {
            dismissLoadingDialog();
            JsonObject body = results.get("body").getAsJsonObject();
            // The settings deposit is also divided by 100 before comparing. A positive amount
            // opens the refund confirmation dialog, exactly zero opens the refund option dialog,
            // and a negative amount opens neither.
            float fdeposit = body.get("deposit").getAsFloat() / 100;
            String strDeposit = String.valueOf(fdeposit);
            BigDecimal bigDecimal = new BigDecimal(strDeposit);
            if (bigDecimal.compareTo(new BigDecimal(0)) == 1) {
                showDepositDialog();
            } else if (bigDecimal.compareTo(new BigDecimal(0)) == 0) {
                if (mRefundOptionDialog == null) {
                    mRefundOptionDialog = new RefundOptionDialog(this, this);
                }
                mRefundOptionDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started with CLEAR_TOP and SINGLE_TOP,
        // so an existing MainActivity instance is brought forward and the activities above it are
        // removed.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.tv_recharge, R.id.tv_deposit_return, R.id.toolbar_menu})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                // Only status 0 (to authentication) and status 20 (to recharge) act; any other
                // stored status ignores the click.
                int status = DBHelper.queryUser().getStatus();
                if (status == 0) {
                    showToast("请进行实名认证!");
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(AuthenticationActivity.class, bundle);
                    return;
                } else if (20 == status) {
                    Bundle bundle = new Bundle();
                    bundle.putString(UiConstants.EXTRA_INTENT_FROM, CLASS_NAME);
                    openActivity(RechargeActivity.class, bundle);
                }
                break;
            case R.id.tv_deposit_return:
                // While a refund is processing, the bank-card dialog opens directly. Otherwise the
                // settings request is sent, and its reply picks the dialog by deposit amount.
                if (refundStatus == 1) {
                    if (mCardDialog == null) {
                        mCardDialog = new RefundBankCardDialog(this, this);
                    }
                    mCardDialog.show();
                } else
                    getAppSettings();
                break;
            // The ids from here down come from the dialogs, which were given this activity as
            // their listener, not from the bound views.
            case R.id.sure_but:
                setAddCard(mCardDialog.getBankNmae(), mCardDialog.getBankNumber());
                break;
            case R.id.deposit_but:
                showDepositDialog();
                break;
            case R.id.conversion_fare_but:
                getDepositToBalance();
                break;
            case R.id.toolbar_menu:
                openActivity(PaymentDetailActivity.class);
                break;
        }
    }

    /**
     * The dialog is built on first use and reused afterwards. Its positive button sends the refund
     * request through quitDeposit; both buttons log a statistics event and dismiss it.
     */
    public void showDepositDialog() {
        if (null == mAlertDialog) {
            CustomDialogOne.Builder builder = new CustomDialogOne.Builder(this);
            builder.setTopBgRes(R.mipmap.dialog_head_bg);
            TextStyleVariety textStyleVariety =
                    new TextStyleVariety(getString(R.string.deposit_will_return_after_seven_day));
            textStyleVariety.appendTextStyle(new TextStyleVariety.TextStyleBuilder().setChangeContent
                    (getString(R.string.seven_day)).setFontColor(getResources().getColor(R.color.color_red_ff5a4b)));
            builder.setMessage(textStyleVariety.textStyleChange());
            builder.setLogoRes(R.mipmap.ic_logo_circle_green);
            builder.setNegativeButton(R.mipmap.ic_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatService.onEvent(MyWalletActivity.this, "my_wallet_deposit_cancel", "eventLabel"); // 统计我的钱包【取消】点击
                    mAlertDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.drawable.btn_green_195_bg_selector, getString(R.string.return_deposit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quitDeposit();
                            StatService.onEvent(MyWalletActivity.this, "my_wallet_return_deposit", "eventLabel"); // 统计我的钱包【退款】点击
                            mAlertDialog.dismiss();
                        }
                    });
            mAlertDialog = builder.create();
            mAlertDialog.setCancelable(true);
        }
        mAlertDialog.show();
    }

    /**
     * Sends a withdraw payment with a fixed money value of "299". The reply comes back under the
     * payment/add tag, where ret 200 or 330 decides the next step.
     */
    public void quitDeposit() {

        final ApiService services = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token", PrefUtils.getUserToken(this));
        map.put("relate_type", "withdraw");
        map.put("money", "299");
        map.put("title", "押金退款");
        RxHelp rxHelp =
                new RxHelp(services.paymentAdd(map), "index.php?r=payment/add", this);
        rxHelp.request();
        // The loading dialog opens after the request is started; returnData dismisses it when the
        // reply arrives.
        showLoadingDialog("退款中...");
    }

    /**
     * The reply is handled under user/my, which sets the balance, the deposit, the user status and
     * refundStatus.
     */
    public void getUserMoney() {

        showLoadingDialog(getString(R.string.query));
        ApiService services = RetrofitHelper.getService(this);
        RxHelp rxHelp = new RxHelp(
                services.getUserMy(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this)),
                "index.php?r=user/my", this);
        rxHelp.request();
    }

    public void setAddCard(String bankNmae, String bankNumber) {
        showLoadingDialog(getString(R.string.requesting));
        ApiService services = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token", PrefUtils.getUserToken(this));
        map.put("bankName", bankNmae);
        map.put("cardNumber", bankNumber);
        RxHelp rxHelp = new RxHelp(services.addDebitcard(map), "index.php?r=payment/add-debit-card", this);
        rxHelp.request();
    }

    public void getDepositToBalance() {
        showLoadingDialog(getString(R.string.requesting));
        ApiService services = RetrofitHelper.getService(this);
        RxHelp rxHelp =
                new RxHelp(services.depositToBalance(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this)),
                        "index.php?r=payment/deposit-to-balance", this);
        rxHelp.request();
    }

    /**
     * Sends the stored phone location with uid and token. Unlike the other requests, it opens no
     * loading dialog.
     */
    public void getAppSettings() {
        ApiService services = RetrofitHelper.getService(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token", PrefUtils.getUserToken(this));
        map.put("lng", PrefUtils.getPhoneLocationLng(this));
        map.put("lat", PrefUtils.getPhoneLocationLat(this));
        RxHelp rxHelp = new RxHelp(services.getSettings(map), "index.php?r=user/get-settings", this);
        rxHelp.request();
    }
}
