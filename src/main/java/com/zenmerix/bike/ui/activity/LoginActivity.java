/*
 * Runs the login screen, which signs a user in either with a phone number plus SMS verification
 * code or with a WeChat authorization, then routes them to the next screen based on the account
 * and order state the server returns. Button clicks in onClick validate input and start requests
 * through RxHelp, tagging each with an API name. Every reply comes back to returnData, which
 * branches on that name. A successful login stores the user in the database and in preferences,
 * optionally fetches settings, then calls handlerAfterLogin. That method either opens an
 * onboarding screen or queries for an open order, whose status picks the final destination. Two
 * handlers drive the code countdown and the post-authorization WeChat request, and location
 * callbacks set the flags that can block phone login.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.other.NoLineClickSpan;
import com.zenmerix.bike.ui.utils.LocRequestUtils;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.CryptoUtils;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.MiSystemUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.corelib.utils.RegexUtils;
import com.zenmerix.corelib.utils.UiUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import rx.Observable;

/**
 * 登陆界面
 */
public class LoginActivity extends LocActivity implements PlatformActionListener {

	/**
	 * Sent as the api_from value when requesting a verification code.
	 */
	public static String CLASS_NAME = "LoginActivity";
	private static String TAG = LogUtils.makeLogTag(LoginActivity.class);
	/**
	 * Seconds left on the resend countdown; reset to 60 on each code request and decremented once
	 * per handler tick.
	 */
	private int time = 60;

	@BindView(R.id.tv_login)
	TextView tvLogin;

	@BindView(R.id.toolbar_title)
	TextView tvTitle;

	@BindView(R.id.et_telephone)
	EditText etTelephone;

	@BindView(R.id.et_check_code)
	EditText etCheckCode;

	@BindView(R.id.tv_check_code)
	TextView tvCheckCode;

	@BindView(R.id.tv_protocol)
	TextView tvProtocol;

	@BindView(R.id.iv_wechat_login)
	ImageView ivWeChatLogin;

	@BindView(R.id.ll_telephone)
	LinearLayout llTelephone;

	/**
	 * Set only when a location result carries error code 12 or 13, and cleared only by a
	 * successful fix; any other failure leaves it as it was.
	 */
	private boolean isNoAllowLocation;
	/**
	 * Becomes true after the first location callback, so a login tap before any callback is never
	 * blocked by the permission dialog.
	 */
	private boolean locationFinish;
	private String intentFrom;
	private static String EXTRA_TELEPHONE = "telephone";
	private static String EXTRA_CHECK_CODE = "check_code";
	private String strTel;
	private String strCode;
	/**
	 * Replaced with a fresh map by getVCode and userLogin; the order branch of returnData declares
	 * its own local map of the same name.
	 */
	private HashMap<String, String> params;
	private String wechatUnionid;
	private String wechatUsername;
	private String wechatImgUrl;
	private CustomDefaultDialog locRequestDialog;
	/**
	 * The what value mLoginHandler checks to start the WeChat login request.
	 */
	public static final int WECHAT_LOGIN_SUCCESS = 0x000001;

	/**
	 * 跳转到登陆页面
	 *
	 * @param cxt
	 */
	public static void loginPage(Context cxt) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing login screen on the back stack is brought
		// forward and the activities above it are closed, instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cxt.startActivity(intent);
	}

	@Override
	public void restore(Bundle savedInstanceState) {
		super.restore(savedInstanceState);
		// Values are restored only into the fields; the edit texts are not refilled here.
		if (savedInstanceState != null) {
			strTel = savedInstanceState.getString(EXTRA_TELEPHONE);
			strCode = savedInstanceState.getString(EXTRA_CHECK_CODE);
		}
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Records which screen opened login, which onBackPressed uses to decide where back
			// navigation goes.
			intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
	}

	@Override
	public void initTop() {
		setInitTop(false);
		super.initTop();
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black);
		tvTitle.setText(getString(R.string.login_and_register));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void fillData() {

		setHandlerNetworkError(false);

		//定位
		initLocation(true);

		String strProtocol = getString(R.string.zenmerix_protocol);
		//将要展示的内容如下
		SpannableStringBuilder ssb = new SpannableStringBuilder(strProtocol);

		//找到要点击的内容的位置
		int softwareProtocol = strProtocol.indexOf("《小鹿单车软件协议及隐私政策》");
		int useProtocol = strProtocol.indexOf("《小鹿单车使用协议》");

		NoLineClickSpan softwareProtocolSpan = new NoLineClickSpan(this, "《小鹿单车软件协议及隐私政策》", "index.php?r=public/software");
		NoLineClickSpan useProtocolSpan = new NoLineClickSpan(this, "《小鹿单车使用协议》", "index.php?r=public/usetreaty");
		ssb.setSpan(softwareProtocolSpan, softwareProtocol, softwareProtocol + "《小鹿单车软件协议及隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(useProtocolSpan, useProtocol, useProtocol + "《小鹿单车使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvProtocol.setText(ssb);
		// Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
		tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void requestData() {
		super.requestData();
	}

	/**
	 * Receives every reply, with apiName matching the name given to RxHelp when the request was
	 * made. The first branch is a ret of "200" with no transport error. The second is no transport
	 * error but a non-200 ret or no results. The third is a transport error. A successful
	 * bind-device-id reply matches no inner branch and is not acted on.
	 */
	@Override
	public void returnData(ServerResponseBean serverResponseBean) {

		String apiName= serverResponseBean.apiName;
		JsonObject results = serverResponseBean.results;

		if (TextUtils.isEmpty(serverResponseBean.error) && results != null && results.get("ret").getAsString().equals("200")) {//没有报错且ret不为空且返回码无误

			if ("index.php?r=user/vcode-yx".equals(apiName)) {
				String message = results.get("message").getAsString();
				// On success, the server message is shown and the code field is made focusable
				// again.
				if (!TextUtils.isEmpty(message)){
					showToast(message);
					UiUtils.restoreFocusable(etCheckCode);
				}
			}else if ("index.php?r=user/login".equals(apiName) || "index.php?r=user/w-login".equals(apiName)){//用户登陆请求
				JsonObject jsonObject = results.get("body").getAsJsonObject();
				Gson gson = new Gson();//存库
				User user = gson.fromJson(jsonObject, User.class);

				//如果没有当前用户信息 则直接insert
				if(DBHelper.queryUser() == null){
					DBHelper.addUser(user);
				}else {
					//如果有则先删再加
					DBHelper.clearUserData();
					DBHelper.addUser(user);
				}
				LogUtils.LOGD(TAG,"---before---uid" + PrefUtils.getUserUid(LoginActivity.this));
				PrefUtils.setLoginStatus(LoginActivity.this, true);
				PrefUtils.setUserUid(LoginActivity.this, String.valueOf(user.getUid()));
				PrefUtils.setUserToken(LoginActivity.this, user.getToken());
				PrefUtils.setUserMobile(LoginActivity.this, user.getMobile());

				if (!TextUtils.isEmpty(user.getWechatId())){
					PrefUtils.setisHaveWechatLogin(LoginActivity.this, true);
					PrefUtils.setUserWechatId(LoginActivity.this, user.getWechatId());
					PrefUtils.setUserWechatName(LoginActivity.this, user.getWechatName());
				}
				LogUtils.LOGD(TAG,"---after---uid" + PrefUtils.getUserUid(LoginActivity.this));

				int status = user.getStatus();
				// A user with status 20 goes straight to handlerAfterLogin. Any other status first
				// fetches settings, and the loading dialog stays up until that reply arrives,
				// where handlerAfterLogin runs with the fresh status.
				if (status == 20){
					dismissLoadingDialog();
					handlerAfterLogin(user.getStatus());
				}else {
					//获取押金信息 在如下操作中（不需要dismiss dialog）
					getAppSettings();
				}

				//设备绑定
				bindDevice();

			}else if ("index.php?r=user/get-settings".equals(apiName)){
				dismissLoadingDialog();
				JsonObject jsonObject = results.get("body").getAsJsonObject();
				// The deposit arrives in hundredths. For example, 29900 becomes 299.0, the string
				// "299.0" loses its trailing zero to give "299.", and then loses the dot to give
				// "299". A value of 150 becomes "1.5", which has nothing to strip.
				float data = jsonObject.get("deposit").getAsFloat()/ 100;
				String deposit = String.valueOf(data).replaceAll("0+?$", "").replaceAll("\\.+?$", "");//去掉多余的0和点
				PrefUtils.setIsNeedDeposit(LoginActivity.this, deposit);

				//再进行状态跳转
				int status = jsonObject.get("status").getAsInt();
				handlerAfterLogin(status);
			}else if ("index.php?r=order/is-have-order".equals(apiName)){
				dismissLoadingDialog();
				JsonObject bodyObject = results.get("body").getAsJsonObject();
				int orderStatus = bodyObject.get("status").getAsInt();
				//关于订单状态
				switch (orderStatus) {
					case 0://预约中
						String reservationFrameId = deployOrderInfo(bodyObject);
						// The server times are in seconds and are scaled to milliseconds before
						// being passed to the reservation screen.
						long nowMillis = bodyObject.get("nowTime").getAsLong() * 1000L;
						long expiredMillis = bodyObject.get("expireTime").getAsLong() * 1000L;

						//跳转到预约页
						Intent intentReservation = new Intent(LoginActivity.this, ReservationBikeActivity.class);
						intentReservation.putExtra("bike_frame_id", reservationFrameId);
						intentReservation.putExtra("now_time", nowMillis);
						intentReservation.putExtra("expire_time", expiredMillis);
						// NEW_TASK with CLEAR_TASK makes the reservation screen the only activity
						// in a new task.
						intentReservation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intentReservation);
						break;
					case 10://骑行中
						deployOrderInfo(bodyObject);
						//跳转到骑行页
						RidingActivity.actionStart(LoginActivity.this, bodyObject.get("frameID").getAsString());
						break;
					case 15:
						deployOrderInfo(bodyObject);
						String frameId = bodyObject.get("frameID").getAsString();
						//跳转到骑行页
						RidingActivity.actionStart(LoginActivity.this, true, frameId);
						break;
					case 20://已完成(20)跳转到待付款界面
						String frameIdPay = bodyObject.get("frameID").getAsString();//车架号
						String orderIdPay = bodyObject.get("orderId").getAsString();
						HashMap<String, Object> params = new HashMap<>();
						params.put("orderId", orderIdPay);
						params.put("frameId", frameIdPay);
						PayOrderActivity.actionViewUrl(LoginActivity.this, params);
						break;
					case 30://已支付(30) 回到主界面
					case 40://订单已取消(40)
						// For a paid or cancelled order, the stored order timestamp, id and frame
						// id are cleared before returning to the main screen.
						PrefUtils.setOrderTimestamp(LoginActivity.this, 0L);
						PrefUtils.setOrderId(LoginActivity.this, null);
						PrefUtils.setFrameIdInOrder(LoginActivity.this, null);

						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
				}
				finish();
			}
		} else if (TextUtils.isEmpty(serverResponseBean.error)){//有报错

			if (results !=null) {
				String retCode = results.get("ret").getAsString();

				// Ret "00001" calls loginOut without dismissing the loading dialog here.
				if ("00001".equals(retCode)){//retCode == 00001表示用户登陆验证不通过 需要重新登录
					loginOut();
				}else if ("index.php?r=user/w-login".equals(apiName) && "00002".equals(retCode)){
					dismissLoadingDialog();
					if (!TextUtils.isEmpty(wechatUnionid)|| !TextUtils.isEmpty(wechatUsername)){
						WechatBindActivity.actionStart(LoginActivity.this, wechatUsername, wechatImgUrl,wechatUnionid);
					} else {
						showToast("未获取到您的微信信息，请重新登录");
					}
				}else {
					dismissLoadingDialog();
					String message = results.get("message").getAsString();
					if (!TextUtils.isEmpty(message)){
						showToast(message);
					}
				}
			}
		}else {//有报错
			dismissLoadingDialog();
			//当错误为网络错误时
			String error = serverResponseBean.error;

			if (error != null){
				// Error text is classified by substring. Text mentioning a connection or host
				// lookup reports a connection failure, text mentioning a timeout reports a
				// timeout, and anything else reports a service error.
				if(error.contains("connect") | error.contains("No address associated with hostname")) {
					showToast(getString(R.string.connect_failed_please_check));
				} else if(error.contains("timeout") | error.contains("timed out")) {
					showToast(getString(R.string.connect_network_timeout));
				} else {
					showToast(getString(R.string.service_error));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location restarts on every resume, so the permission flags are refreshed after the user
		// returns from the settings screen opened by the permission dialog.
		locationClient.startLocation();
	}

	/**
	 * Works from the locally stored user, and simply dismisses the dialog if none is stored.
	 * Status 0 opens authentication and status 10 or 30 opens the deposit screen, each finishing
	 * this screen. Status 20 asks the server for an open order, whose reply is handled in
	 * returnData. Any other status leaves the user on this screen with the dialog dismissed.
	 */
	private void handlerAfterLogin(int status) {
		User user = DBHelper.queryUser();
		if (user == null){
			dismissLoadingDialog();
			return;
		}
		user.setStatus(status);//此处注意（因为查询出来的user的status为该用户最开始登录时的身份验证状态 此处需要更新）
		DBHelper.updateUser(user);
		dismissLoadingDialog();
		//根据状态码判定应该执行的操作 跳转的页面
		if (user.getStatus() == 0){//没有认证
			//进行认证的操作
			openActivity(AuthenticationActivity.class);
			finish();
		}else if (user.getStatus() == 10 || user.getStatus() == 30){//没有交押金 审核中
			//没有交押金
			openActivity(PayDepositActivity.class);
			finish();
		}else if (user.getStatus() == 20){//已认证
			//发送请求 解决订单中的状态
			ApiService apiServiceOrder = RetrofitHelper.getService(LoginActivity.this);
			Observable<ServerResponseBean> serverResponseBeanObservableOrder = apiServiceOrder.isHaveOrder(PrefUtils.getUserUid(LoginActivity.this), PrefUtils.getUserToken(LoginActivity.this));
			new RxHelp(serverResponseBeanObservableOrder, "index.php?r=order/is-have-order", this)
					.request();
		}
	}

	/**
	 * 获取app押金，并查询tag状态用来进行跳转
	 */
	public void getAppSettings(){
		// Location from preferences is sent along with the credentials. The reply supplies both
		// the deposit amount and the current status used for routing.
		ApiService apiService = RetrofitHelper.getService(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtils.getUserUid(this));
		params.put("token", PrefUtils.getUserToken(this));
		params.put("lng", PrefUtils.getPhoneLocationLng(this));
		params.put("lat", PrefUtils.getPhoneLocationLat(this));
		Observable<ServerResponseBean> serverResponseBeanObservable = apiService.getSettings(params);

		new RxHelp(serverResponseBeanObservable, "index.php?r=user/get-settings", this)
				.request();
	}

	/**
	 * 绑定设备id
	 */
	public void bindDevice(){
		// Sends the push registration id for this device under one of two keys: xiaomiPush on a Mi
		// system, using the Mi push registration id, or pushId elsewhere, using the PushManager
		// client id. A missing id is sent as an empty string rather than omitted.
		String pushId="";
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtils.getUserUid(this));
		params.put("token", PrefUtils.getUserToken(this));

		if (MiSystemUtils.isMiSystem()){
			pushId = MiPushClient.getRegId(this);
			if (TextUtils.isEmpty(pushId)){
				pushId = "";
			}
			params.put("xiaomiPush", pushId);
			LogUtils.LOGD(TAG,"--- reg  id  xiao mi"+ pushId);
		}else {
			pushId = PushManager.getInstance().getClientid(this);
			if (TextUtils.isEmpty(pushId)){
				pushId = "";
			}
			params.put("pushId", pushId);
		}
		LogUtils.LOGD(TAG,"---reg id other" + pushId);

		ApiService apiService = RetrofitHelper.getService(this);
		Observable<ServerResponseBean> serverResponseBeanObservable = apiService.bindDevice(params);
		new RxHelp(serverResponseBeanObservable, "index.php?r=user/bind-device-id", this)
				.request();
	}


	/**
	 * order存在时属性的初始化
	 * @param bodyObject
	 * @return
 	 */
	private String deployOrderInfo(JsonObject bodyObject) {
		//切换属性
		String orderId= bodyObject.get("orderId").getAsString();
		String reservationFrameId = bodyObject.get("frameID").getAsString();//车架号
		// The order creation time is normalized to milliseconds by digit count. For example,
		// 1500000000 has 10 digits and becomes 1500000000000, while a 13-digit value is kept
		// unchanged.
		long nowTime = bodyObject.get("created").getAsLong();
		//兼容接口返回时间戳长度问题
		if (String.valueOf(nowTime).length() < 13){
			nowTime = nowTime * 1000L;
		}

		PrefUtils.setOrderTimestamp(LoginActivity.this, nowTime);
		PrefUtils.setOrderId(LoginActivity.this, orderId);
		PrefUtils.setFrameIdInOrder(LoginActivity.this, reservationFrameId);

		return reservationFrameId;
	}

	/**
	 * When opened from the settings screen, back simply returns there. Otherwise, the main screen
	 * is brought forward with the activities above it cleared, and this screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if(SettingActivity.CLASS_NAME.equals(intentFrom)){
			super.onBackPressed();
		}else {
			//未登陆情况下(需要先清除栈内活动)
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks and WeChat login messages are dropped, so neither touches views
		// or starts requests after the activity is gone.
		mLoginHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}


	/**
	 * Only updates the two flags that onClick reads to decide whether phone login must wait for
	 * location permission. A null location changes nothing beyond marking the callback as
	 * received.
	 */
	@Override
	public void onMyLocationChanged(AMapLocation aMapLocation) {
		locationFinish = true;
		if (aMapLocation !=null){
			if (aMapLocation.getErrorCode() == 0) {// 定位成功
				isNoAllowLocation = false;//定位成功

			} else {
				// ErrCode是错误码
				int errorCode = aMapLocation.getErrorCode();
				if (errorCode == 12 || errorCode == 13){
					isNoAllowLocation = true;//没有权限定位
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_TELEPHONE, strTel);
		outState.putString(EXTRA_CHECK_CODE, strCode);
	}

	/**
	 * The trimmed phone number is read on every click, including the WeChat button, and is kept in
	 * strTel for getVCode, userLogin and state saving.
	 */
	@OnClick({R.id.tv_check_code, R.id.tv_login, R.id.iv_wechat_login})
	public void onClick(View view) {

		strTel = etTelephone.getText().toString().trim();

		switch (view.getId()){
			case R.id.tv_login://登陆
				// Login is blocked with the permission dialog only after a location callback has
				// reported a permission error.
				if (isNoAllowLocation && locationFinish){
					showLocRequestDialog();
					return;
				}

				if(TextUtils.isEmpty(strTel)){
					showToast(getString(R.string.please_input_telephone));
					return;
				}
				if (!RegexUtils.isMobileSimple(strTel)){
					showToast(getString(R.string.please_input_true_telephone));
					return;
				}

				// The code is not trimmed, and the only check on it is that it is non-empty.
				strCode = etCheckCode.getText().toString();
				if (!TextUtils.isEmpty(strCode)){
					userLogin();
				}else {
					showToast(getString(R.string.please_input_check_code));
				}
				break;
			case R.id.tv_check_code://验证码获取
				if(TextUtils.isEmpty(strTel)){
					showToast(getString(R.string.please_input_telephone));
					return;
				}
				if (!RegexUtils.isMobileSimple(strTel)){
					showToast(getString(R.string.please_input_true_telephone));
					return;
				}
				if (!NetworkUtils.isAvailable(LoginActivity.this)){//网络是否可用
					showToast(getString(R.string.connect_failed_please_check));
					return;
				}
				// The button is disabled before the countdown starts, so repeated taps cannot
				// start parallel countdowns or requests; the handler re-enables it when time drops
				// below zero.
				tvCheckCode.setEnabled(false);
				tvCheckCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_green_5fc369));
				tvCheckCode.setBackground(LoginActivity.this.getResources().getDrawable(R.drawable.rectangle_gray_white_four_shape));
				//倒计时
				time = 60;
				handler.sendEmptyMessageDelayed(1,1000);
				getVCode();
				break;
			case R.id.iv_wechat_login://使用微信登陆
				Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
				if (weChat.isClientValid()){//判断是否安装微信客户端
					// Any stored account is removed before authorize(), so each tap goes through a
					// new WeChat authorization.
					weChat.removeAccount(true);
					weChat.setPlatformActionListener(this);
					weChat.authorize();
				}else {
					showToast("未安装微信客户端");
					return;
				}
				break;
		}

	}

	/*设置倒计时*/
	private Handler handler = new Handler(){
		// Each tick decrements time and reschedules itself while time is still zero or above.
		// Starting from 60, the first tick after one second shows 59, the tick showing 0 still
		// schedules one more, and the next tick reaches -1 and restores the button. Re-enabling
		// therefore happens about 61 seconds after the tap.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1){
				time --;
				if (time >= 0) {
					handler.sendEmptyMessageDelayed(1, 1000);
					String afterTime = String.format(getString(R.string.after_get_check_code), time);
					tvCheckCode.setText(afterTime);
				} else {
					handler.removeMessages(1);// 一定要去掉handler
					tvCheckCode.setText(getString(R.string.afresh_get));
					tvCheckCode.setBackground(LoginActivity.this.getResources().getDrawable(R.drawable.rectangle_black_one_shape));
					tvCheckCode.setTextColor(ContextCompat.getColor(LoginActivity.this,R.color.color_white_ffffff));

					tvCheckCode.setEnabled(true);
				}
			}
		}
	};

	private void getVCode() {
		ApiService apiService = RetrofitHelper.getService(this);
		params = new HashMap<>();
		params.put("mobile", strTel);
		params.put("api_from", CLASS_NAME);
		Observable<ServerResponseBean> serverResponseBeanObservable = apiService.getVcode(params);
		new RxHelp(serverResponseBeanObservable, "index.php?r=user/vcode-yx", this)
				.request();
	}

	/**
	 * 没有授予定位权限时，跳转到授权界面
	 */
	public void showLocRequestDialog() {
		// The dialog is built once and reused on later blocked logins.
		if (locRequestDialog == null) {
			CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(this);
			builder.setMessage(getString(R.string.app_name)+"需要您授予定位权限,请允许。")
					.setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO)
					.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {//点击授权按钮后跳转到授权界面
							LocRequestUtils.locRequest(LoginActivity.this);
							locRequestDialog.dismiss();
						}
					});
			locRequestDialog = builder.create();
		}
		locRequestDialog.show();
	}

	/**
	 * The typed code is never sent as is: the access key is appended and the MD5 of the combined
	 * string goes out as vcode. For example, a code of 1234 is hashed together with the appended
	 * key. The loading dialog opens once the request has been started.
	 */
	private void userLogin() {
		ApiService apiService = RetrofitHelper.getService(this);
		String accessKeyVcode = Api.getAccessKey(this);
		String vCode = strCode + accessKeyVcode;
		String vCodeHash = CryptoUtils.HASH.md5(vCode);
		LogUtils.LOGD(TAG,"---tel" + strTel);
		params = new HashMap<>();
		params.put("mobile", strTel);
		params.put("vcode", vCodeHash);
		params.put("lng", PrefUtils.getPhoneLocationLng(this));
		params.put("lat", PrefUtils.getPhoneLocationLat(this));
		Observable<ServerResponseBean> serverResponseBeanObservable = apiService.userLogin(params);
		new RxHelp(serverResponseBeanObservable, "index.php?r=user/login", this)
				.request();
		showLoadingDialog(getString(R.string.logining));
	}

	/**
	 * ShareSDK授权成功回调
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// The union id, name and icon are stored in fields for the w-login request and the binding
		// screen. The request itself is handed to mLoginHandler, which belongs to the thread that
		// created the activity, so it and the loading dialog start there whichever thread delivers
		// this callback.
		LogUtils.LOGD(TAG,"----onComplete" + platform.getDb().getUserName() + "---" + platform.getDb().getUserIcon() );
		wechatUnionid = platform.getDb().get("unionid");
		wechatUsername = platform.getDb().getUserName();
		wechatImgUrl = platform.getDb().getUserIcon();
		Message message = new Message();
		message.obj = wechatUnionid;
		message.what = WECHAT_LOGIN_SUCCESS;
		mLoginHandler.sendMessage(message);
	}

	/**
	 * ShareSDK授权错误回调
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		showToast("微信登录授权失败");
	}

	/**
	 * 取消ShareSDK授权回调
	 */
	@Override
	public void onCancel(Platform platform, int i) {
		showToast("取消微信登录");
	}

	/**
	 * 微信授权成功后发起微信登录请求
	 */
	private Handler mLoginHandler = new Handler() {
		// Reads wechatUnionid from the field rather than msg.obj. The reply goes to returnData
		// under the w-login name, where success follows the same path as phone login.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WECHAT_LOGIN_SUCCESS){
				ApiService apiService = RetrofitHelper.getService(LoginActivity.this);
				Observable<ServerResponseBean> serverResponseBeanObservable = apiService.getWechatLogin(wechatUnionid);
				new RxHelp(serverResponseBeanObservable, "index.php?r=user/w-login", LoginActivity.this)
						.request();
				showLoadingDialog(getString(R.string.logining));
			}
		}
	};

}
