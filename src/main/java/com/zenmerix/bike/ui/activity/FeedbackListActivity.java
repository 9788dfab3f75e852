/*
 * Lists the user's past feedback entries page by page and opens the details screen for a tapped
 * row. The initial load, pull-to-refresh and load-more all call getHistoryFeedbackList, which asks
 * for the page getRequestPage gives for the current list. returnData parses each entry into a
 * CommonBean in the list the adapter also holds, so the adapter is notified rather than replaced.
 * An empty page shows the no-data background when it is the first page and a toast otherwise.
 */
package com.zenmerix.bike.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.bike.ui.adapter.HistoryFeedbackAdapter;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

import java.util.LinkedList;

public class FeedbackListActivity extends RefreshBaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(FeedbackListActivity.class);
    @BindView(R.id.stll_refresh)
    SwipeToLoadLayout stllRefresh;
    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.linear_nodata_bg)
    LinearLayout ll_nodata_bg;
    private HistoryFeedbackAdapter mHistoryFeedbackAdapter;
    /**
     * The same list object is handed to the adapter in fillData, so it is filled in place and must
     * not be reassigned; getRequestPage derives the page to request from it.
     */
    private LinkedList<CommonBean> mCommonBeanList;

    @Override
    public void initTop() {
        super.initTop();
        toolbarTitle.setText(getString(R.string.history_feedback));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_history_feedback);
        ButterKnife.bind(this);
        stllRefresh.setOnRefreshListener(this);
    }

    @Override
    public void fillData() {
        // requestData, refreshData and loadMoreData all pass this list to getRequestPage, so they
        // rely on fillData having created it.
        mCommonBeanList = new LinkedList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryFeedbackAdapter = new HistoryFeedbackAdapter(this, mCommonBeanList, this);
        recyclerView.setAdapter(mHistoryFeedbackAdapter);
    }

    /**
     * 从服务器获取数据
     */
    @Override
    public void requestData() {
        super.requestData();
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");
        getHistoryFeedbackList();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The three entry points send the same request; only the superclass call made before it
        // differs.
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");
        getHistoryFeedbackList();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");
        getHistoryFeedbackList();
    }

    /**
     * 解析返回的数据
     */
    @Override
    public void returnData(ServerResponseBean result) {

        String apiName = result.apiName;
        JsonObject results = result.results;

        if ("index.php?r=feedback/list".equals(apiName)) {
            // The dialog is dismissed only for this route's reply.
            dismissLoadingDialog();
            JsonArray jsonArray = results.get("body").getAsJsonArray();

            if (jsonArray.size() > 0) {
                // On the first page the old rows are dropped before adding, so a refresh replaces
                // the list instead of appending the same entries again.
                if (getRequestPage(mCommonBeanList) == DEFAULT_START_PAGE) {
                    LogUtils.LOGD(TAG, "-----" + getRequestPage(mCommonBeanList));
                    mCommonBeanList.clear();
                }

                for (int i = 0, len = jsonArray.size(); i < len; i++) {
                    JsonObject jsonBody = jsonArray.get(i).getAsJsonObject();
                    String created = jsonBody.get("created").getAsString();
                    String id = jsonBody.get("id").getAsString();
                    int status = jsonBody.get("status").getAsInt();
                    int classify = jsonBody.get("classify").getAsInt();

                    // The generic bean is filled by position: intOne holds status, intTwo
                    // classify, strOne the created time and strTwo the id that onClick later
                    // reads.
                    CommonBean commonBean = new CommonBean.Builder()
                            .setIntOne(status)
                            .setIntTwo(classify)
                            .setStrOne(created)
                            .setStrTwo(id)
                            .builder();

                    mCommonBeanList.add(commonBean);
                }
                ll_nodata_bg.setVisibility(View.GONE);
                // The whole list is redrawn because rows may have been cleared as well as added.
                mHistoryFeedbackAdapter.notifyDataSetChanged();
            } else {
                // An empty page after the first keeps the existing rows and only shows the no-more
                // toast.
                if (getRequestPage(mCommonBeanList) == DEFAULT_START_PAGE) {
                    ll_nodata_bg.setVisibility(View.VISIBLE);
                } else {
                    showToast(getString(R.string.no_more));
                }
            }

            // Both the refresh and the load-more indicators are stopped on every reply of this
            // route, including empty pages.
            stopRefresh();
            stopLoadMore();
        }
    }

    //item点击事件
    @Override
    public void onClick(View v) {
        if (R.id.item_history_feedback == v.getId()) {
            // The position comes from the clicked view, so the listener must sit on the row view
            // with id item_history_feedback. A row being removed or laid out again has none.
            int childAdapterPosition = this.recyclerView.getChildAdapterPosition(v);
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The row's adapter position indexes the adapter's list, and strTwo holds the id
            // stored in returnData.
            CommonBean commonBean = mHistoryFeedbackAdapter.getHistoryFeedbackList().get(childAdapterPosition);
            String id = commonBean.getStrTwo();
            FeedbackDetailsActivity.actionStart(this, id);

        }
    }

    /**
     * 获取历史反馈列表
     */
    private void getHistoryFeedbackList() {
        ApiService apiService = RetrofitHelper.getService(this);
        // The page is read when the request is built, so it reflects the list as it stands before
        // the reply arrives.
        RxHelp rxHelp = new RxHelp(apiService.getHistoryFeedbackList(
                PrefUtils.getUserUid(this),
                PrefUtils.getUserToken(this),
                getRequestPage(mCommonBeanList)
                ), "index.php?r=feedback/list", this);
        rxHelp.request();
    }
}
