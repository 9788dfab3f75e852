/*
 * Shows the user's payment records as a paged list with pull-to-refresh and load-more, using the
 * refresh and loading hooks of RefreshBaseActivity. fillData creates one list that the adapter
 * also holds. Each request, whether first load, refresh or load more, fetches a page whose number
 * is derived from that list, and returnData merges the JSON body into it. An empty first page
 * switches to an empty-state panel, while an empty later page only shows a toast.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.PaymentDetailAdapter;
import com.zenmerix.bike.ui.model.PaymentDetailBean;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.LinkedList;

public class PaymentDetailActivity extends RefreshBaseActivity {
    public static final String TAG = "com.zenmerix.bike.ui.activity.PaymentDetailActivity";

    @BindView(R.id.swipe_target)
    RecyclerView rvPayDetail;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * The adapter and the activity share the same list object, so changes to it appear after
     * notifyDataSetChanged.
     */
    private PaymentDetailAdapter mPaymentDetailAdapter;
    private LinkedList<PaymentDetailBean> mPaymentDetailBeanList;

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.pay_detail));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_patment_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {
        // Must exist before any request, because the page number sent is computed from this list.
        mPaymentDetailBeanList = new LinkedList<>();
        rvPayDetail.setLayoutManager(new LinearLayoutManager(this));
        mPaymentDetailAdapter = new PaymentDetailAdapter(this, mPaymentDetailBeanList);
        rvPayDetail.setAdapter(mPaymentDetailAdapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The dialog is dismissed in returnData once the matching response arrives.
        showLoadingDialog("加载中...");
        requestPayDetailData();
    }

    private void requestPayDetailData() {
        ApiService apiService = RetrofitHelper.getService(this);
        // The route string passed here comes back as apiName and is what returnData matches on.
        // The activity itself receives the callback.
        RxHelp rxHelp = new RxHelp(apiService.getPaymentDetail(PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this), getRequestPage(mPaymentDetailBeanList), limit),
                "index.php?r=user/my-payment-details", this);
        rxHelp.request();
    }

    @Override
    public void returnData(ServerResponseBean serverResponseBean) {
        // Responses for other routes are ignored, so this string and the one in
        // requestPayDetailData must stay identical.
        if ("index.php?r=user/my-payment-details".equals(serverResponseBean.apiName)) {
            dismissLoadingDialog();
            JsonArray jaBody = serverResponseBean.results.get("body").getAsJsonArray();
            if (jaBody != null && jaBody.size() > 0) {
                // Page 1 means a first load or a refresh, so old rows are cleared in place rather
                // than replaced, which keeps the list instance the adapter holds.
                if (getRequestPage(mPaymentDetailBeanList) == 1) mPaymentDetailBeanList.clear();
                llBg.setVisibility(View.GONE);
                // The TypeToken carries the generic element type, so Gson builds PaymentDetailBean
                // items rather than untyped objects.
                LinkedList<PaymentDetailBean> tmpList = new Gson().fromJson(jaBody.toString(),
                        new TypeToken<LinkedList<PaymentDetailBean>>() {
                        }.getType());
                mPaymentDetailBeanList.addAll(tmpList);
                mPaymentDetailAdapter.notifyDataSetChanged();
            } else {
                // An empty page 1 means the user has no records at all; an empty later page only
                // means the end was reached.
                if (getRequestPage(mPaymentDetailBeanList) == 1) {
                    llBg.setVisibility(View.VISIBLE);
                    tvBg.setText(getString(R.string.no_payment_detail));
                    ivBg.setImageResource(R.mipmap.no_payment_data);
                } else
                    showToast(getString(R.string.no_more));
            }
            // Both indicators are stopped on every handled response, whichever gesture started the
            // request.
            stopRefresh();
            stopLoadMore();
        }
    }

    @Override
    protected void refreshData() {
        // Runs the base refresh handling first, so the page number is computed after it.
        super.refreshData();
        requestPayDetailData();
    }

    @Override
    protected void loadMoreData() {
        // Same order as refreshData: base handling runs, then the next page is fetched from the
        // current list size.
        super.loadMoreData();
        requestPayDetailData();
    }
}
