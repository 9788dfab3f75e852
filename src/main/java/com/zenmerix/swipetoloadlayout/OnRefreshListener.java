package com.zenmerix.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout once it has entered the refreshing state.
 */
public interface OnRefreshListener {
    void onRefresh();
}
