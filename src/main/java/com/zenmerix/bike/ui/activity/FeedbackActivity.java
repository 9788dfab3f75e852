/*
 * Collects user feedback: a grid of feedback types from a string array and a text box, sent to the
 * feedback API with the user's uid, token, stored position, text and a numeric type code.
 * Submitting needs a chosen type and non-blank text, and repeat taps are filtered by AntiShake.
 * onItemClick turns the grid position into the server's type code, and returnData shows a toast
 * and closes the screen when the add call replies.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.FeedBackTypeAdapter;
import com.zenmerix.bike.ui.utils.AntiShake;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements FeedBackTypeAdapter.OnItemListener {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.tv_submit_feedback)
    TextView tvSubmit;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;


    private AntiShake AntiShakeUtil = new AntiShake();
    private FeedBackTypeAdapter mFeedBackTypeAdapter;
    /**
     * -1 means no type has been chosen, which blocks submitting; otherwise it holds the code that
     * onItemClick picked.
     */
    private int selectItemType = -1;//反馈类型

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.feedback));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // The array order fixes the grid positions that onItemClick maps to type codes, so
        // reordering the array changes which code is sent.
        String[] feedbackTypes = getResources().getStringArray(R.array.feedback_type);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mFeedBackTypeAdapter = new FeedBackTypeAdapter(this, Arrays.asList(feedbackTypes), this);
        mRecyclerView.setAdapter(mFeedBackTypeAdapter);
    }

    @Override
    public void fillData() {

    }

    @Override
    public void returnData(ServerResponseBean object) {
        // Only the feedback/add reply is handled; it closes the screen after the toast.
        if ("index.php?r=feedback/add".equals(object.apiName)) {
            showToast(getString(R.string.feedback_success));
            finish();
        }

    }


    /**
     * 提交意见反馈信息
     */
    public void submitFeedback() {
        // Trimming means text made only of spaces counts as empty and is not sent.
        String feedbackStr = etFeedback.getText().toString().trim();
        if (!TextUtils.isEmpty(feedbackStr)) {//执行提交
            ApiService apiService = RetrofitHelper.getService(this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", PrefUtils.getUserUid(this));
            params.put("token", PrefUtils.getUserToken(this));
            params.put("lat", PrefUtils.getPhoneLocationLat(this));
            params.put("lng", PrefUtils.getPhoneLocationLng(this));
            params.put("feedbackInfo", feedbackStr);
            // The code is sent as a string, e.g. "30" for the second grid item.
            params.put("classify", String.valueOf(selectItemType));
            RxHelp mRxHelp = new RxHelp(apiService.publicFeedback(params), "index.php?r=feedback/add", this);
            mRxHelp.request();
        } else {
            showToast(R.string.please_input_your_feedback);
        }
    }


    @OnClick(R.id.tv_submit_feedback)
    public void onClick() {
        // When AntiShake reports a repeated tap, the click is ignored.
        if (AntiShakeUtil.check()) {
            return;
        }

        if (selectItemType == -1) {
            showToast(R.string.please_choose_your_feedback_type);
        } else {
            submitFeedback();
        }

    }


    @Override
    public void onItemClick(int pos) {
        // The highlight moves to any tapped position, but the code changes only for positions 0 to
        // 6.
        mFeedBackTypeAdapter.setDefSelect(pos);
        // Positions 0 to 5 map to 20, 30, 40, 50, 60 and 70, and position 6 maps to 10; any higher
        // position keeps the previous code.
        if (pos == 0) {
            selectItemType = 20;
        } else if (pos == 1) {
            selectItemType = 30;
        } else if (pos == 2) {
            selectItemType = 40;
        } else if (pos == 3) {
            selectItemType = 50;
        } else if (pos == 4) {
            selectItemType = 60;
        } else if (pos == 5) {
            selectItemType = 70;
        }else if (pos==6){
            selectItemType=10;
        }
    }
}
