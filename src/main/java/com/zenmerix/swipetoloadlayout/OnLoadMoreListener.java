package com.zenmerix.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout once it has entered the loading-more state.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
