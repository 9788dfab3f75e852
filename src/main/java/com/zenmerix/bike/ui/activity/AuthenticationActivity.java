package com.zenmerix.bike.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.RegexUtils;
import com.zenmerix.corelib.utils.StringUtils;

import java.util.HashMap;

/**
 * Runs the real-name check. The user's name and ID number are validated on the device, then sent
 * with uid, token and location to the authentication endpoint. When the reply arrives, the stored
 * user's status and the certification flag are updated. The next screen is the deposit payment or
 * a recharge prompt, chosen by the stored deposit setting. The toolbar arrow and the back key both
 * return to MyWalletActivity if that screen opened this one, and to MainActivity otherwise. The
 * entered name and number are saved with the instance state and restored with it.
 */
public class AuthenticationActivity extends  BaseActivity{
    /**
     * Sent as EXTRA_INTENT_FROM to the wallet and recharge screens, so they know the user came
     * from here.
     */
    public static String CLASS_NAME = "AuthenticationActivity";
    private static String TAG = LogUtils.makeLogTag(AuthenticationActivity.class);
    /**
     * Bundle keys used for saved instance state. onSaveInstanceState and restore must use the same
     * keys.
     */
    private static String EXTRA_USER_NAME="user_name";
    private static String EXTRA_USER_CARD_NUM="user_card_num";
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card_num)
    EditText etCardNum;
    @BindView(R.id.tv_authentication)
    TextView tvAuthentication;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_pay_deposit)
    ImageView ivPayDeposit;
    @BindView(R.id.tv_pay_deposit)
    TextView tvPayDeposit;

    /**
     * The launching screen's name from the extras. It stays null when there were no extras, and
     * then back goes to MainActivity.
     */
    private String intentForm;
    private String strName;
    private String strCardNum;
    /**
     * Built on the first showBalanceSuggest call and reused after that.
     */
    private CustomDefaultDialog balanceTipDialog;
    @Override
    public void restore(Bundle bundle) {
        super.restore(bundle);
        strName = bundle.getString(EXTRA_USER_NAME);
        strCardNum = bundle.getString(EXTRA_USER_CARD_NUM);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle=getIntent().getExtras();
        // getExtras returns null when the activity starts without extras.
        if (bundle!=null){
            intentForm=bundle.getString(UiConstants.EXTRA_INTENT_FROM);
        }
    }

    @Override
    public void initTop() {
        setInitTop(false);
        super.initTop();
        toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backHandler();
            }
        });
        // tvTitle is a bound field, so this needs ButterKnife.bind in initView to have run
        // already.
        tvTitle.setText(getString(R.string.role_authentication));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);
        // The stored deposit setting is parsed as a float. Any value above zero, for example
        // "199", shows the deposit-step icon and label. "0" hides them but keeps their space,
        // because they are INVISIBLE, not GONE.
        if (Float.valueOf(PrefUtils.getIsNeedDeposit(this))>0){
            ivPayDeposit.setVisibility(View.VISIBLE);
            tvPayDeposit.setVisibility(View.VISIBLE);
        }else {
            ivPayDeposit.setVisibility(View.INVISIBLE);
            tvPayDeposit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void fillData() {

    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {
        String apiName = serverResponseBean.apiName;
        // The loading dialog closes for every reply, but only the authentication reply is acted
        // on.
        dismissLoadingDialog();
        // This must match the name passed to RxHelp in getAuthentication, because that name is how
        // the reply is routed back here.
        if ("index.php?r=user/authentication".equals(apiName)) {
            JsonObject resultsObject = serverResponseBean.results;
            JsonObject bodyObject = resultsObject.get("body").getAsJsonObject();
            String message= resultsObject.get("message").getAsString();
            Gson gson=new Gson();
            // Only the status from the reply is copied into the stored user; its other fields stay
            // as they were. This expects a user to be stored already.
            User user=gson.fromJson(bodyObject,User.class);
            User userTemp= DBHelper.queryUser();
            userTemp.setStatus(user.getStatus());
            DBHelper.updateUser(userTemp);
            PrefUtils.setNameCertification(this,true);
            // The same deposit check as in initView. A deposit above zero leads to payment;
            // otherwise the user is asked to recharge.
            if (Float.valueOf(PrefUtils.getIsNeedDeposit(this))>0){
                showToast("认证成功");
                openActivity(PayDepositActivity.class);
                finish();
            }else {
                showBalanceSuggest();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_USER_NAME,strName);
        outState.putString(EXTRA_USER_CARD_NUM,strCardNum);
    }
    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and removes the
     * activities above it, instead of creating a new one. This screen is finished in both
     * branches.
     */
    private void backHandler(){
        Intent intent;
        if (MyWalletActivity.CLASS_NAME.equals(intentForm)){
            intent = new Intent(this, MyWalletActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString(UiConstants.EXTRA_INTENT_FROM,CLASS_NAME);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
    @OnClick({R.id.tv_authentication})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_authentication) {
            strName=etName.getText().toString().trim();
            strCardNum=etCardNum.getText().toString().trim();
            if (TextUtils.isEmpty(strName)){
                showToast(getString(R.string.please_input_name));
                return;
            }
            if (!StringUtils.isChinese(strName)){
                showToast(R.string.name_not_have_enlish);
                return;
            }
            if (TextUtils.isEmpty(strCardNum)){
                showToast(getString(R.string.please_input_card_num));
                return;
            }
            if (!RegexUtils.isIDCard15(strCardNum)&&!RegexUtils.isIDCard18(strCardNum)){
                showToast(getString(R.string.plesse_input_true_card_num));
                return;
            }

            // The loading dialog is closed again in returnData.
            showLoadingDialog(getString(R.string.requesting));
            getAuthentication();
        }
    }

    @Override
    public void onBackPressed() {
        backHandler();
    }

    /**
     * The request uses the fields from the last submit. Its reply comes back to returnData under
     * the name given to RxHelp.
     */
    private void getAuthentication(){
        ApiService service= RetrofitHelper.getService(this);
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", PrefUtils.getUserUid(this));
        map.put("token",PrefUtils.getUserToken(this));
        map.put("lng",PrefUtils.getPhoneLocationLng(this));
        map.put("lat",PrefUtils.getPhoneLocationLat(this));
        map.put("userName",strName);
        map.put("IDnumber",strCardNum);
        new RxHelp(service.userAuthentication(map), "index.php?r=user/authentication",this).request();
    }

    /**
     * 充值提示
     */
    public void showBalanceSuggest() {
        // The dialog and its listeners are created once. Later calls only show it again.
        if (balanceTipDialog == null) {
            CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(
                    this);
            builder.setMessage(getString(R.string.please_recharge));

            /***
             * 进入充值页面
             */
            builder.setPositiveButton(getString(R.string.recharge),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The recharge screen gets CLASS_NAME as its caller, then this screen
                            // finishes.
                            balanceTipDialog.dismiss();
                            Bundle bundle=new Bundle();
                            bundle.putString(UiConstants.EXTRA_INTENT_FROM,CLASS_NAME);
                            openActivity(RechargeActivity.class,bundle);
                            finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel returns to MainActivity the same way backHandler's default
                            // branch does.
                            Intent intent = new Intent(AuthenticationActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });

            balanceTipDialog = builder.create();
        }
        balanceTipDialog.show();
    }
}
