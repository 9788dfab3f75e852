/*
 * Shows the user's journeys in a RecyclerView, one page at a time, through the pull-to-refresh and
 * load-more hooks of its base activity. requestData, refreshData and loadMoreData all send the
 * same request through getJourney, and the page number comes from getRequestPage on the current
 * list. returnData accepts only the reply tagged with that request's name. It parses the body
 * array into Journey objects and appends them to the list that the adapter shares. Clicking an
 * item opens a web page for that journey's order id.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.JourneyAdapter;
import com.zenmerix.bike.ui.model.Journey;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;

import java.util.Arrays;
import java.util.LinkedList;

/*行程列表*/

public class MyJourneyActivity extends RefreshBaseActivity implements View.OnClickListener {
    public final static String TAG = "com.zenmerix.bike.ui.activity.MyJourneyActivity";
    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    private JourneyAdapter adapter;
    private LinkedList<Journey> journeyList;
    @BindView(R.id.linear_journey_nodata_bg)
    LinearLayout ll_nodata_bg;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_journey);
        ButterKnife.bind(this);

        // limit is the page size passed with every request, so each call asks for at most 10
        // journeys.
        limit = 10;
    }

    @Override
    public void fillData() {
        // The adapter receives this same list object. Later additions and clears become visible
        // after notifyDataSetChanged without replacing the adapter.
        journeyList = new LinkedList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new JourneyAdapter(this, journeyList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        showLoadingDialog("加载中...");
        getJourney();
    }

    @Override
    public void returnData(ServerResponseBean responseBean) {
        // The string must match the name that getJourney passes to RxHelp, because replies are
        // routed by that name.
        if ("index.php?r=order/my-journey".equals(responseBean.apiName)) {
            dismissLoadingDialog();
            JsonArray journeyArray = responseBean.results.get("body").getAsJsonArray();
            if (journeyArray.size() > 0) {
                // When the page computed from the current list is the start page, old entries are
                // dropped first, so a refresh replaces the list instead of appending duplicates to
                // it.
                if (getRequestPage(journeyList) == DEFAULT_START_PAGE) journeyList.clear();
                llBg.setVisibility(View.GONE);
                ll_nodata_bg.setVisibility(View.GONE);

                Gson gson = new Gson();
                Journey[] journeys = gson.fromJson(journeyArray, Journey[].class);
                journeyList.addAll(Arrays.asList(journeys));
                adapter.notifyDataSetChanged();
            } else {
                // An empty body on the start page means there are no journeys at all and shows the
                // no-data view. An empty body on a later page only means the end was reached.
                if (getRequestPage(journeyList) == DEFAULT_START_PAGE)
                    ll_nodata_bg.setVisibility(View.VISIBLE);
                else
                    showToast(getString(R.string.no_more));
            }
            // Both indicators are stopped for a matching reply, whether or not it had data, so a
            // refresh or load-more spinner does not keep running.
            stopRefresh();
            stopLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.item_journey == view.getId()) {
            // The position comes from the clicked item view and indexes the adapter's list. A row
            // being removed or laid out again has none.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            // The id comes from the journey at the clicked position and is placed in the orderId
            // query parameter of the relative page path.
            WebViewActivity.actionViewUrl(this, "index.php?r=order/share&orderId=" + adapter.getJourneys().get(position).getId() + "&device=app", "行程日记");
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        getJourney();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        getJourney();
    }

    private void getJourney() {
        ApiService service = RetrofitHelper.getService(this);
        // The user's uid and token come from stored preferences, and the page and limit come from
        // the list state and initView.
        new RxHelp(service.getMyJourney(PrefUtils.getUserUid(this), PrefUtils.getUserToken(this), getRequestPage(journeyList), limit), "index.php?r=order/my-journey", this).request();
    }
}
