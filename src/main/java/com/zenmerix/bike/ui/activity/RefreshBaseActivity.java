/*
 * Provides a base screen that attaches a pull-to-refresh layout, found by id, and works out page
 * numbers for paged loading. The layout's refresh and load-more gestures reach onRefresh and
 * onLoadMore. Each of these first checks the network, then passes control to the refreshData or
 * loadMoreData hooks that subclasses override. The mStllRefresh field is shared by every method,
 * and each method checks it for null, so a layout without the control does not crash. A lost
 * connection, or a network failure reported through netBadHandler, turns off both the refresh and
 * the load-more indicators.
 */
package com.zenmerix.bike.ui.activity;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.NetworkUtils;
import com.zenmerix.swipetoloadlayout.OnLoadMoreListener;
import com.zenmerix.swipetoloadlayout.OnRefreshListener;
import com.zenmerix.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

/**
 * 基类
 */
public abstract class RefreshBaseActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private static String TAG = "RefreshBaseActivity";

    protected SwipeToLoadLayout mStllRefresh;

    /**
     * Page size used to turn a list length into a page count. It must stay above zero, or
     * getCurrentPage divides by zero for any non-empty list.
     */
    protected int limit = 20;

    /**
     * 多次请求时,默认开始页
     */
    protected static final int DEFAULT_START_PAGE = 1;

    /**
     * 是否需要上拉加载
     */
    private boolean isNeedLoadMore = true;

    /**
     * 设置是否需要上拉加载
     * @param isNeedLoadMore
     */
    public void setNeedLoadMore(boolean isNeedLoadMore) {
        this.isNeedLoadMore = isNeedLoadMore;
        // The layout only exists after initRefresh, so a call made earlier just records the flag,
        // and initRefresh applies it.
        if (null != mStllRefresh) {
            mStllRefresh.setLoadMoreEnabled(isNeedLoadMore);
        }
    }

    @Override
    public void initOther() {
        super.initOther();

        //初始化刷新
        initRefresh();
    }

    /**
     * The lookup only succeeds once the content view holding stll_refresh is set. If it is not
     * found, the field stays null and the toast asks for the control to be added.
     */
    public void initRefresh() {
        mStllRefresh = findViewById(R.id.stll_refresh);
        if (null != mStllRefresh) {
            mStllRefresh.setOnRefreshListener(this);
            mStllRefresh.setOnLoadMoreListener(this);
            mStllRefresh.setLoadMoreEnabled(isNeedLoadMore);
        } else {
            showToast("请添加刷新控件,或者使用BaseActivity");
        }
    }

    @Override
    public void onRefresh() {
        //判断网络是否可用
        if (NetworkUtils.isAvailable(this)) {
            if (null != mStllRefresh && mStllRefresh.isRefreshEnabled()) {
                if (mStllRefresh.isRefreshing()) {
                    refreshData();
                }
            }
        } else {
            // 当结算刷新的时候没联网就停止加载
            stopLoadMore();
            stopRefresh();
            showToast(getString(R.string.connect_failed_please_check));
        }
    }

    @Override
    public void onLoadMore() {
        //判断网络是否可用
        if (NetworkUtils.isAvailable(this)) {
            if (null != mStllRefresh && mStllRefresh.isRefreshEnabled()) {
                if (mStllRefresh.isLoadingMore()) {
                    loadMoreData();
                }
            }
        } else {
            stopLoadMore();
            stopRefresh();
            showToast(getString(R.string.connect_failed_please_check));
        }
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {

    }

    /**
     * 加载更多
     */
    protected void loadMoreData() {

    }

    /**
     * Counts how many pages of size limit the list fills, rounding a partial page up. With limit
     * 20, 40 items gives 2 and 45 gives 3. A null or empty list gives 1.
     */
    public int getCurrentPage(List list) {
        int ret = 1;
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (size % limit == 0) {
                ret = size / limit;
            } else {
                ret = 1 + (size / limit);
            }
        }
        LogUtils.LOGD(TAG, "---limit" + limit + "---ret" + ret);
        return ret;
    }

    /**
     * A pull-to-refresh always restarts at page 1. Otherwise it asks for the page after the ones
     * loaded: with limit 20, 40 items request page 3. A partial last page also moves on, so 45
     * items request page 4.
     */
    public int getRequestPage(List list) {
        if (null != mStllRefresh && mStllRefresh.isRefreshing()) {
            return DEFAULT_START_PAGE;
        }
        if (list != null && list.size() > 0) {
            return getCurrentPage(list) + 1;
        }
        return DEFAULT_START_PAGE;
    }

    @Override
    protected void netBadHandler(String message) {
        super.netBadHandler(message);
        // 无论加载失败还是刷新失败都停止刷新
        stopRefresh();
        stopLoadMore();
    }

    public void stopRefresh() {
        // The toast shows only when a refresh was really running, so calling this while idle shows
        // nothing.
        if (null != mStllRefresh && mStllRefresh.isRefreshing()) {
            mStllRefresh.setRefreshing(false);
            showToast(getString(R.string.refresh_finish));
        }
    }

    public void stopLoadMore() {
        if (null != mStllRefresh && mStllRefresh.isLoadingMore()) {
            mStllRefresh.setLoadingMore(false);
        }
    }
}
