package com.zenmerix.swipetoloadlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zenmerix.bike.R;

/**
 * Holds one scrolling child, the view with id swipe_target, and fills itself with it. Pulling the
 * child down from its top refreshes; pulling it up from its end, or scrolling a list to its end,
 * loads more. The state is entered first and then the listener is called; setRefreshing(false)
 * and setLoadingMore(false) end it. Load more can be switched off.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    /** How far the child must be pulled, in pixels, to start a refresh or a load. */
    private final int triggerOffset;

    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float initialY;
    private boolean dragging;
    /** The direction of the current drag: true pulls down (refresh), false pulls up (load more). */
    private boolean draggingDown;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getId() != R.id.swipe_target) {
            return;
        }
        target = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /**
     * Follows one gesture: a drag starts once the finger has moved past the touch slop towards an
     * edge the child cannot scroll past; the child then follows the finger at half speed, and
     * letting go past the trigger distance refreshes (down) or loads more (up).
     */
    private boolean track(MotionEvent event) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        float dy = event.getY() - initialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    draggingDown = dy > 0;
                    dragging = (draggingDown && dy > touchSlop && !target.canScrollVertically(-1))
                            || (loadMoreEnabled && dy < -touchSlop && !target.canScrollVertically(1));
                }
                if (dragging) {
                    target.setTranslationY(draggingDown ? Math.max(0, dy * DRAG_RATE) : Math.min(0, dy * DRAG_RATE));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float offset = target.getTranslationY();
                    dragging = false;
                    if (offset >= triggerOffset) {
                        setRefreshing(true);
                    } else if (offset <= -triggerOffset) {
                        startLoadMore();
                    } else {
                        target.setTranslationY(0);
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void startLoadMore() {
        if (loadMoreEnabled && !refreshing && !loadingMore) {
            setLoadingMore(true);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Pull to refresh is always on; only load more can be switched off.
     */
    public boolean isRefreshEnabled() {
        return true;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true holds the child pulled down and calls the refresh listener; false lets it go back.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (target != null) {
            target.setTranslationY(refreshing ? triggerOffset : 0);
        }
        if (refreshing && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * true holds the child pulled up and calls the load-more listener; false lets it go back.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (target != null) {
            target.setTranslationY(loadingMore ? -triggerOffset : 0);
        }
        if (loadingMore && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
