/*
 * Shows one feedback entry fetched from the server by the id it was started with. actionStart puts
 * the id into the intent extras, initData reads it back, and fillData sends the details request
 * once the views are bound. The reply arrives in returnData, which sets the type label from the
 * numeric classify code and shows the handling block only for status 20. The request is tagged
 * with a route string, and returnData acts only on replies carrying the same tag, so both places
 * must keep identical text.
 */
package com.zenmerix.bike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.StringUtils;

public class FeedbackDetailsActivity extends BaseActivity {

    /**
     * Key shared by actionStart and initData; the extra is written and read under this one name.
     */
    private static final String EXTRA_FEEDBACK_ID = "feedback_id";
    /**
     * Set in initData and read in fillData, so initData must run first; getStringExtra yields null
     * when the extra is absent.
     */
    private String feedbackId;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_feedback_type)
    TextView tvType;
    @BindView(R.id.tv_feedback_info)
    TextView tvFeedbackInfo;
    @BindView(R.id.tv_submit_time)
    TextView tvSubmitTime;
    @BindView(R.id.tv_deal_with_time)
    TextView tvDealWithTime;
    @BindView(R.id.tv_deal_with_result)
    TextView tvDealWithResult;
    @BindView(R.id.ll_deal_with_result)
    LinearLayout llResult;

    /**
     * Callers such as the feedback list start the screen here; the id travels in a Bundle, so no
     * other state is needed to load the entry.
     */
    public static void actionStart(Context context, String feedbackId) {
        Intent intent = new Intent(context, FeedbackDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FEEDBACK_ID, feedbackId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText("\u53cd\u9988\u8fdb\u5ea6");
    }

    @Override
    public void initData() {
        super.initData();
        feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACK_ID);
    }

    @Override
    public void initView() {
        // The content view must be set before ButterKnife.bind, which looks up every bound id in
        // it and fails if one is missing.
        setContentView(R.layout.activity_feedback_details);
        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {
        getFeedbackDetails(feedbackId);
    }

    /**
     *   获取反馈详情
     */
    private void getFeedbackDetails(String feedbackId) {
        // The uid and token come from stored preferences; the route string given to RxHelp comes
        // back as apiName in returnData.
        ApiService apiService = RetrofitHelper.getService(this);
        RxHelp rxHelp = new RxHelp(apiService.getFeedbackDetails(
                PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this),
                feedbackId
                ), "index.php?r=feedback/details", this);
        rxHelp.request();
        // The dialog is shown after the request is issued, and returnData dismisses it for any
        // reply before checking the route.
        showLoadingDialog(getString(R.string.requesting));
    }

    @Override
    public void returnData(ServerResponseBean result) {
        dismissLoadingDialog();
        String apiName = result.apiName;
        JsonObject results = result.results;

        if ("index.php?r=feedback/details".equals(apiName)) {
            // Gson's get returns null for a missing member, so a missing field here or below makes
            // the following getAs call throw.
            JsonObject jsonBody = results.get("body").getAsJsonObject();

            int classify = jsonBody.get("classify").getAsInt();
            int status = jsonBody.get("status").getAsInt();
            String content = jsonBody.get("content").getAsString();
            String created = jsonBody.get("created").getAsString();

            tvFeedbackInfo.setText(content);

            // Maps the classify code to a fixed label; for example classify 30 selects the third
            // branch. Codes other than 10 to 70 in steps of 10 leave the label as the layout set
            // it.
            if (classify == 10) {
                tvType.setText("\u5176\u4ed6");
            } else if (classify == 20) {
                tvType.setText("\u8eab\u4efd\u8ba4\u8bc1");
            } else if (classify == 30) {
                tvType.setText("\u8d26\u53f7\u95ee\u9898");
            } else if (classify == 40) {
                tvType.setText("\u62bc\u91d1\u5145\u503c");
            } else if (classify == 50) {
                tvType.setText("\u6536\u8d39\u76f8\u5173");
            } else if (classify == 60) {
                tvType.setText("\u9a91\u884c\u76f8\u5173");
            } else if (classify == 70) {
                tvType.setText("\u7ea2\u5305\u76f8\u5173");
            }

            // Status 10 hides the handling block, status 20 fills and shows it, and any other
            // value changes nothing.
            if (status == 10) { //未处理
                llResult.setVisibility(View.GONE);
            } else if (status == 20) { //已处理

                // reply may be JSON null even for a handled entry, and getAsString throws on a
                // JSON null, so it is tested first and the old text kept.
                if (!jsonBody.get("reply").isJsonNull()) {
                    String reply = jsonBody.get("reply").getAsString();
                    tvDealWithResult.setText(reply);
                }
                String dispose = jsonBody.get("dispose").getAsString();

                llResult.setVisibility(View.VISIBLE);

                // created and dispose are timestamp strings formatted with the same pattern, so
                // both rows read alike.
                tvSubmitTime.setText(StringUtils.timeStamp2DateDot(created, "yyyy-MM-dd HH:mm"));
                tvDealWithTime.setText(StringUtils.timeStamp2DateDot(dispose, "yyyy-MM-dd HH:mm"));
            }
        }
    }
}
