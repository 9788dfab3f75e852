/*
 * Shows a bike repair report form: the user ticks labels in three category grids, photographs the
 * bike, may scan its id, and submits. A photo goes from takePhoto to the camera, which writes into
 * a file in private storage. onActivityResult previews that file, compresses it in place and
 * starts the upload. uploadFinish then sets imageStatus and imageUrl. submitReport checks frameId,
 * imageStatus and imageUrl in turn, builds the request, and sends it under an api name. returnData
 * matches that same name to go back to MainActivity. Label picks arrive through onItemClick as one
 * JSONArray per category.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.UiConstants;
import com.zenmerix.bike.ui.adapter.RepairItemAdapter;
import com.zenmerix.bike.ui.other.GlideRoundTransform;
import com.zenmerix.bike.ui.other.SpaceItemDecoration;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomScrollEditText;
import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.FileStatus;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.network.uploadFile.UploadListener;
import com.zenmerix.corelib.network.uploadFile.UploadSingleFile;
import com.zenmerix.corelib.utils.ImageUtils;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.PathUtils;
import com.zenmerix.corelib.utils.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修界面
 */
public class ReportRepairActivity extends BaseActivity implements UploadListener, View.OnLayoutChangeListener, RepairItemAdapter.setOnItemClickListenr {
    private static String TAG = LogUtils.makeLogTag(ReportRepairActivity.class);
    /**
     * Sent to the scan screen as the intent type so it knows which screen asked.
     */
    public static String CLASS_NAME = "ReportRepairActivity";

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.et_report_describe)
    CustomScrollEditText etReportDescribe;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_scan)
    RelativeLayout rlScan;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_bike_id)
    TextView tvBikeId;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.sv_contain)
    ScrollView svContain;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_take_photo)
    TextView tvTakePhoto;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.recycle_bike_damage)
    RecyclerView rvBikeDamage;
    @BindView(R.id.recycle_manipulation_of_the_fault)
    RecyclerView rvManipulationFault;
    @BindView(R.id.recycle_other)
    RecyclerView rvOther;

    private Uri mPhotoUri;
    private String imageUrl;
    /**
     * 图片是否在上传中 or 上传失败,1 上传中,-1 失败,2成功
     */
    private int imageStatus = 0;

    /**
     * The two request codes tell onActivityResult which started screen is returning a result.
     */
    private static final int REQUEST_SCAN_CODE = 102;
    private static int REQUEST_TAKE_PHOTO_NUM = 101;

    /**
     * Comes from the launch extras or from a scan result. submitReport refuses to send while it is
     * empty.
     */
    private String frameId;
    private static final String EXTRA_PHOTO_URI = "photo_uri";

    private String[] repairsInfoOne;
    private String[] repairsInfoTwo;
    private String[] repairsInfoThree;

    /**
     * Labels ticked in each category. Each one is replaced whole on every click in its grid and
     * stays null until that grid is first clicked.
     */
    private JSONArray mTagsBikeDamage;
    private JSONArray mTagsManipulationFault;
    private JSONArray mTagsOther;

    private int screenHeight = 0;//屏幕高度
    /**
     * Set in fillData to a third of the screen height. A root layout that shrinks or grows by more
     * than this counts as the soft keyboard opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    private String headId;
    private String address;

    /**
     * Simple class name of the launching screen. It decides whether scanning is allowed and
     * whether the report is tied to an order.
     */
    private String intentFrom;

    /**
     * Reused on every submit and cleared first, so categories from an earlier attempt are not sent
     * twice.
     */
    private List<JSONObject> strInfo = new ArrayList<>();
    private JSONArray arrayTags = null;

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        // Without extras, intentFrom and frameId stay null. The user then has to scan, and the
        // scan is only possible when intentFrom matches.
        if (bundle != null) {
            //获取Intent信息
            intentFrom = bundle.getString(UiConstants.EXTRA_INTENT_FROM);
            frameId = bundle.getString("frameId");
        }
    }

    /**
     * A screen rebuilt while the camera was open reads its extras again and gets back the photo's
     * file.
     */
    @Override
    public void restore(Bundle savedInstanceState) {
        initData();
        mPhotoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target so onActivityResult can still find the photo file if the screen
        // is rebuilt while the camera is open.
        outState.putParcelable(EXTRA_PHOTO_URI, mPhotoUri);
    }

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.bike_repair));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_report_repair);
        // Binding has to follow setContentView so the views exist. The layout listener is added
        // after binding because llRoot is filled by it.
        ButterKnife.bind(this);
        llRoot.addOnLayoutChangeListener(this);

    }

    @Override
    public void fillData() {
        screenHeight = SizeUtils.getScreenHeight(this);
        // For example, a 1920-pixel screen gives a 640-pixel threshold.
        keyHeight = screenHeight / 3;
        // When the launch already supplied an id, the arrow is hidden and the id shown. The scan
        // row still handles clicks.
        if (!TextUtils.isEmpty(frameId)) {
            ivArrow.setVisibility(View.GONE);
            tvBikeId.setText("车辆编号 : " + frameId);
        }

        repairsInfoOne = getResources().getStringArray(R.array.bike_damage);
        repairsInfoTwo = getResources().getStringArray(R.array.manipulation_of_the_fault);
        repairsInfoThree = getResources().getStringArray(R.array.other);

        //车辆损坏
        GridLayoutManager layoutManagerOne = new GridLayoutManager(this, 3);
        layoutManagerOne.setOrientation(GridLayoutManager.VERTICAL);
        rvBikeDamage.setLayoutManager(layoutManagerOne);
        rvBikeDamage.addItemDecoration(new SpaceItemDecoration(3, 30, true));
        // The number passed here, 1, 2 or 3, comes back as posFrom in onItemClick and chooses
        // which array is updated.
        RepairItemAdapter itemAdapterOne = new RepairItemAdapter(this, 1, Arrays.asList(repairsInfoOne), this);
        rvBikeDamage.setAdapter(itemAdapterOne);

        //车辆操作故障
        GridLayoutManager layoutManagerTwo = new GridLayoutManager(this, 3);
        layoutManagerTwo.setOrientation(GridLayoutManager.VERTICAL);
        rvManipulationFault.setLayoutManager(layoutManagerTwo);
        rvManipulationFault.addItemDecoration(new SpaceItemDecoration(3, 30, true));
        RepairItemAdapter itemAdapterTwo = new RepairItemAdapter(this, 2, Arrays.asList(repairsInfoTwo), this);
        rvManipulationFault.setAdapter(itemAdapterTwo);

        //其他状况
        GridLayoutManager layoutManagerThree = new GridLayoutManager(this, 3);
        layoutManagerThree.setOrientation(GridLayoutManager.VERTICAL);
        rvOther.setLayoutManager(layoutManagerThree);
        rvOther.addItemDecoration(new SpaceItemDecoration(3, 30, true));
        RepairItemAdapter itemAdapterThree = new RepairItemAdapter(this, 3, Arrays.asList(repairsInfoThree), this);
        rvOther.setAdapter(itemAdapterThree);
    }

    @Override
    public void returnData(ServerResponseBean response) {
        // 上报故障
        if ("index.php?r=public/repairs".equals(response.apiName)) {
            dismissLoadingDialog();
            showToast(getString(R.string.report_repair_success));
            Intent intent = new Intent(ReportRepairActivity.this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses the existing MainActivity and drops the screens
            // above it. finish then closes this form.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD(TAG, "---request code" + requestCode);
        if (requestCode == REQUEST_TAKE_PHOTO_NUM) {
            File file = new File(mPhotoUri.getPath());
            // If the camera was cancelled the file is empty or missing, its length is 0, and the
            // form is left unchanged.
            if (file.length() > 0) {
                tvDelete.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
                tvTakePhoto.setVisibility(View.GONE);
                Glide.with(this)
                        .load(file)
                        .transform(new GlideRoundTransform(this, 10))
                        .into(ivPhoto);
                // Overwrites the photo with its compressed form before the upload reads the same
                // path, so the compressed file is what gets uploaded.
                ImageUtils.compressImage(file.getPath(), file.getPath());
                UploadSingleFile uploadSingleFile = new UploadSingleFile();
                uploadSingleFile.uploadFile(this, mPhotoUri.getPath(), this);
                showLoadingDialog("图片上传中...");
                // The upload is asynchronous. Until uploadFinish runs, status 1 makes submitReport
                // answer "still uploading".
                imageStatus = 1;
            }
        } else if (requestCode == REQUEST_SCAN_CODE) {
            // The scan screen returns the bike id under the "frameId" extra. Without data or
            // extras, the current id is kept.
            if (null != data) {
                Bundle mExtra = data.getExtras();
                if (null != mExtra) {
                    frameId = mExtra.getString("frameId");
                    tvBikeId.setText("车辆编号 : " + frameId);
                }
            }
        }
    }


    @OnClick({R.id.iv_photo, R.id.tv_submit, R.id.rl_scan, R.id.tv_take_photo, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo:
            case R.id.tv_take_photo:
                takePhoto();
                break;
            case R.id.tv_delete:
                // Clearing the url makes submitReport ask for a photo again until a new upload
                // succeeds.
                imageUrl = "";
                tvDelete.setVisibility(View.GONE);
                ivPhoto.setVisibility(View.GONE);
                tvTakePhoto.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                submitReport();
                break;
            case R.id.rl_scan:
                // Scanning is only offered when launched from MainActivity or WebViewActivity.
                // From any other screen, tapping the row does nothing.
                if ((MainActivity.class.getSimpleName()).equals(intentFrom)||(WebViewActivity.class.getSimpleName()).equals(intentFrom)){
                Intent intent = new Intent(ReportRepairActivity.this, ScanBikeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UiConstants.EXTRA_INTENT_TYPE, CLASS_NAME);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int posFrom, ArrayList<String> listTags) {
        // posFrom matches the category number given to each adapter in fillData. Any other value
        // is ignored.
        if (1 == posFrom) {
            mTagsBikeDamage = new JSONArray(listTags);
        } else if (2 == posFrom) {
            mTagsManipulationFault = new JSONArray(listTags);
        } else if (3 == posFrom) {
            mTagsOther = new JSONArray(listTags);
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds inside private storage. The uri is
        // kept in a field because the camera writes to it and does not return it.
        mPhotoUri = Uri.fromFile(new File(PathUtils.getPrivateFilePath(this),
                String.valueOf(System.currentTimeMillis())));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_NUM);
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops. Missing bike id,
     * then upload in progress, then upload failed, then no photo url. The request is sent only
     * when the upload has succeeded (status 2).
     */
    public void submitReport() {
        String content = etReportDescribe.getText().toString().trim();
        // 故障车辆
        if (TextUtils.isEmpty(frameId)) {
            showToast(R.string.please_scan_bike_id);
        } else if (imageStatus == 1) {
            showToast("图片正在上传中,请稍候...");
        } else if (imageStatus == -1) {
            showToast("图片上传失败,请重新上传!");
        } else if (TextUtils.isEmpty(imageUrl)) {
            showToast("请拍摄故障车辆的图片！");
        } else if (imageStatus == 2) {
            ApiService repairService = RetrofitHelper.getService(ReportRepairActivity.this);
            // These values go to the server as one JSON string, repairInfo, made by Gson below,
            // not as separate parameters.
            Map<String, String> repairInfoMap = new HashMap<>();
            repairInfoMap.put("imgUrl", imageUrl);
            repairInfoMap.put("content", content);
            repairInfoMap.put("address", address);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            repairInfoMap.put("deviceId", deviceId);

            HashMap<String, String> mapParams = new HashMap<>();
            String uid = PrefUtils.getUserUid(this);
            // The session values are added only when stored, so a request without a login goes out
            // without them.
            if (!TextUtils.isEmpty(uid))
                mapParams.put("uid", uid);
            String token = PrefUtils.getUserToken(this);
            if (!TextUtils.isEmpty(token))
                mapParams.put("token", token);

            mapParams.put("lat", String.valueOf(PrefUtils.getPhoneLocationLat(this)));
            mapParams.put("lng", String.valueOf(PrefUtils.getPhoneLocationLng(this)));
            mapParams.put("frameID", frameId);

            //判断是否支付订单的报修
            if (PayOrderActivity.CLASS_NAME.equals(intentFrom)) {
                mapParams.put("relate_type", "order");
                mapParams.put("relate_id",PrefUtils.getOrderId(this));
            }

            Gson gson = new Gson();
            String repairInfo = gson.toJson(repairInfoMap);

            try {
                // Only categories with at least one label are added. With none, "tags" is left
                // out. Each submit starts from an empty list.
                strInfo.clear();
                if (mTagsBikeDamage != null && mTagsBikeDamage.length() > 0) {
                    JSONObject jsonBeanBikeDamage = new JSONObject();
                    jsonBeanBikeDamage.put("value", getString(R.string.bike_damage));
                    jsonBeanBikeDamage.put("info", mTagsBikeDamage);
                    strInfo.add(jsonBeanBikeDamage);
                }
                if (mTagsManipulationFault != null && mTagsManipulationFault.length() > 0) {
                    JSONObject jsonBeanManipulationFault = new JSONObject();
                    jsonBeanManipulationFault.put("value", getString(R.string.manipulation_of_the_fault));
                    jsonBeanManipulationFault.put("info", mTagsManipulationFault);
                    strInfo.add(jsonBeanManipulationFault);
                }
                if (mTagsOther != null && mTagsOther.length() > 0) {
                    JSONObject jsonBeanOther = new JSONObject();
                    jsonBeanOther.put("value", getString(R.string.other));
                    jsonBeanOther.put("info", mTagsOther);
                    strInfo.add(jsonBeanOther);
                }
                arrayTags = new JSONArray(strInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tags parameter is sent only when at least one category has labels. Its value is
            // a JSON array of objects, each with a category title as "value" and its labels as
            // "info".
            if (arrayTags != null && arrayTags.length() > 0) {
                mapParams.put("tags", arrayTags.toString());
                LogUtils.LOGD(TAG, "---tags" + arrayTags.toString());
            }

            mapParams.put("repairInfo", repairInfo);
            LogUtils.LOGD(TAG, "---repairInfo" + repairInfo);

            // The api name given here is the one returnData checks to recognise the reply.
            RxHelp rxHelp = new RxHelp(repairService.publicRepairs(mapParams), "index.php?r=public/repairs", this);
            rxHelp.request();
            showLoadingDialog(getString(R.string.requesting));
        } else {
            showToast(getString(R.string.please_describe_bike_circs));
        }
    }

    @Override
    public void uploadFinish(FileBean fileBean) {
        // Success stores the server url and status 2, which submitReport needs. Any other status
        // sets -1, and the user must take the photo again. The loading dialog from
        // onActivityResult is closed in both cases.
        if (fileBean.status == FileStatus.UPLOAD_SUCCESS) {
            showToast("上传成功!");
            imageStatus = 2;
            imageUrl = fileBean.fileUrl;
        } else {
            showToast("上传失败!");
            imageStatus = -1;
        }
        dismissLoadingDialog();
        LogUtils.LOGD(TAG, "--上传" + fileBean.progress +
                "file status" + fileBean.status);

    }

    @Override
    public void uploadProgress(FileBean fileBean) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        //布局高度变化超过阀值时，认为软键盘弹起或收起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            svContain.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            svContain.fullScroll(ScrollView.FOCUS_UP);
        }
    }
}
