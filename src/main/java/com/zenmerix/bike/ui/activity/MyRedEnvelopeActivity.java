/*
 * Shows the user's coupon list (the screen headed "my red envelope") in a paged RecyclerView with
 * pull-to-refresh and load-more. fillData creates one LinkedList and hands it to the adapter.
 * requestData and refreshData ask for DEFAULT_START_PAGE, and loadMoreData asks for the page that
 * getRequestPage derives from that list. Every reply arrives in returnData, keyed by the API tag
 * given to RxHelp. It replaces or extends the list, shows the empty background or a "no more"
 * toast, and ends the loading dialog and both swipe indicators.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.MyRedEnvelopeAdapter;
import com.zenmerix.bike.ui.model.RedEnvelope;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.swipetoloadlayout.OnRefreshListener;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 我的红包类
 */

public class MyRedEnvelopeActivity extends RefreshBaseActivity implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.swipe_target)
    RecyclerView rvRedEnvelope;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    /**
     * Passed to the adapter in fillData. returnData changes this same list in place and then calls
     * notifyDataSetChanged, rather than assigning a new list.
     */
    private LinkedList<RedEnvelope> redEnvelopeList;

    private MyRedEnvelopeAdapter redEnvelopeAdapter;


    @Override
    public void initView() {
        setContentView(R.layout.activity_my_red_envelope);
        ButterKnife.bind(this);
    }

    @Override
    public void fillData() {
        toolbarTitle.setText(getString(R.string.my_red_envelope));

        rvRedEnvelope.setLayoutManager(new LinearLayoutManager(this));

        redEnvelopeList = new LinkedList<>();

        redEnvelopeAdapter = new MyRedEnvelopeAdapter(this, redEnvelopeList, this);
        rvRedEnvelope.setAdapter(redEnvelopeAdapter);

    }

    @Override
    public void requestData() {
        super.requestData();
        showLoadingDialog(getString(R.string.data_get));
        getRedEnvelopeInfo(DEFAULT_START_PAGE);
    }

    @Override
    public void returnData(ServerResponseBean response) {
        String apiName = response.apiName;
        JsonObject obj = response.results;

        // The tag must match the string passed to RxHelp in getRedEnvelopeInfo. A reply with any
        // other tag skips the whole block, including the dismiss and stop calls below.
        if ("index.php?r=user/my-coupon".equals(apiName)) {
            JsonArray body = obj.get("body").getAsJsonArray();
            RedEnvelope[] dataArr = new Gson().fromJson(body, RedEnvelope[].class);

            if (dataArr != null && dataArr.length > 0) {
                // A reply to a request for page 1 clears the old items first, so a refresh
                // replaces the list instead of adding to it.
                if (getRequestPage(redEnvelopeList) == DEFAULT_START_PAGE) {
                    redEnvelopeList.clear();
                }
                redEnvelopeList.addAll(Arrays.asList(dataArr));
                redEnvelopeAdapter.notifyDataSetChanged();
                llBg.setVisibility(View.GONE);
            } else {
                // An empty reply for the first page means the user has no items, so the empty
                // background is shown. An empty reply for a later page only means paging has
                // reached the end.
                if (getRequestPage(redEnvelopeList) == DEFAULT_START_PAGE) {
                    llBg.setVisibility(View.VISIBLE);
                } else {
                    showToast(getString(R.string.no_more));
                }
            }
            // All three calls run after both branches, so the dialog and whichever swipe indicator
            // started the request always end once a coupon reply arrives.
            dismissLoadingDialog();
            stopLoadMore();
            stopRefresh();
        }

    }

    public void getRedEnvelopeInfo(int page) {

        ApiService services = RetrofitHelper.getService(this);
        // Besides the page, the request sends uid and token from prefs and the inherited page size
        // limit as a string.
        RxHelp rxHelp = new RxHelp(services.getMyRedPackage(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this),
                page, String.valueOf(limit)), "index.php?r=user/my-coupon", this);
        rxHelp.request();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.item_red_envelope == vId) {
            // The adapter was built with this activity as its click listener.
            // getChildLayoutPosition gives the clicked item's position in the list.
            showToast("click" + rvRedEnvelope.getChildLayoutPosition(v));
        }
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Unlike refreshData, this does not force page 1, so a reply to it is appended rather than
        // replacing the list.
        getRedEnvelopeInfo(getRequestPage(redEnvelopeList));
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        getRedEnvelopeInfo(DEFAULT_START_PAGE);

    }
}
