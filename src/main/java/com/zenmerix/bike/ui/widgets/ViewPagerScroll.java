/*
 * Draws a page indicator for a ViewPager. Inside this FrameLayout, a horizontal row holds one gray
 * bar per adapter page, and a single green bar of the same size is layered on top of the row.
 * setViewPager registers this view for page and adapter changes and builds the row. While the
 * pager scrolls, onPageScrolled moves the green bar by changing its left margin. When the pager's
 * adapter changes, the row is built again for the new page count.
 */
package com.zenmerix.bike.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmerix.bike.R;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.SizeUtils;

public class ViewPagerScroll extends FrameLayout implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    private LinearLayout llBackground;
    private View selectView;
    private View unSelectView;
    private ViewPager viewPager;
    /**
     * The gap between bars, in pixels. It is cast to int for the bar margins, but onPageScrolled
     * uses it as a float.
     */
    private float viewPadding=7.5F;
    private Context mContext;

    /**
     * The positionOffset from the previous scroll callback, compared with the current one to tell
     * the scroll direction.
     */
    private double lastOffset;

    public ViewPagerScroll(@NonNull Context context) {
        this(context,null);
    }

    public ViewPagerScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    /**
     * Each constructor ends here, so selectView exists before any pager is attached.
     */
    public ViewPagerScroll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initSelectView();
    }

    /**
     * A new gap changes the bar margins only at the next initLayout, but onPageScrolled reads it
     * on every call.
     */
    public void setViewPadding(float viewPadding) {
        this.viewPadding = viewPadding;
    }

    /**
     * 初始化当前选中的view
     */
    private void initSelectView()
    {
        // selectView is created once and reused on every rebuild of the layout.
        selectView=new View(mContext);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sized like each gray bar so it covers exactly one of them.
        layoutParams.width=SizeUtils.dp2px(mContext,18.5F);
        layoutParams.height= SizeUtils.dp2px(mContext,5);
        selectView.setLayoutParams(layoutParams);
        selectView.setBackgroundResource(R.drawable.rectangle_green_three_shape);

    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager=viewPager;
        this.viewPager.addOnAdapterChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        // The pager must already have an adapter, because initLayout reads its count.
        initLayout(viewPager);
    }

    /**
     * 初始化布局View
     * @param viewPager
     */
    private void initLayout(ViewPager viewPager) {
        if (viewPager!=null) {
            int count =  viewPager.getAdapter().getCount();
            Log.d(ViewPagerScroll.class.getSimpleName(),"---init layout"+count);
            // Clears the old row and detaches selectView so that rebuilds do not stack bars.
            removeAllViews();
            llBackground= new LinearLayout(mContext);
            llBackground.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams backgroundParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            backgroundParams.height = SizeUtils.dp2px(mContext, 10f);
            addView(llBackground, backgroundParams);
            for (int i=0;i<count;i++) {
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i!=count-1)//最后一个不需要设置间距
                {
                    layoutParams.setMargins(0,0,(int)viewPadding,0);
                }
                View view= new View(mContext);
                layoutParams.width=SizeUtils.dp2px(mContext,18.5F);
                layoutParams.height= SizeUtils.dp2px(mContext,5);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.rectangle_gray_one_shape);

                llBackground.addView(view,i,layoutParams);
            }
            // Added after the row so it draws on top. FrameLayout converts its LinearLayout params
            // into FrameLayout params, which keeps the cast in onPageScrolled valid. With a zero
            // left margin it covers the first bar.
            addView(selectView);

        }
    }

    /**
     * 当布局滑动的时候
     * @param position 坐标篇
     * @param positionOffset 偏移量
     * @param positionOffsetPixels 偏移的像素
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        FrameLayout.LayoutParams layoutParams=(LayoutParams)selectView.getLayoutParams();
        // One step is one bar width plus the gap. For example, 50 px bars with 7.5 px gaps give a
        // step of 57.5.
        float distance=selectView.getWidth()+viewPadding;
        int leftDistance=0;
        // Direction comes from comparing with the last offset. A rising offset is measured forward
        // from position, e.g. 57 + (int)(57.5*0.4) = 80 for position 1. At offset 0 the page has
        // settled, and the bar snaps onto it.
        if (positionOffset == 0) {
            layoutParams.leftMargin = (int) (distance * position);
        }
        if (lastOffset<positionOffset&&positionOffset>0)
        {
            leftDistance = (int) (distance * (position));
            layoutParams.leftMargin=(int)(distance*positionOffset)+leftDistance;
        }
        if (lastOffset>positionOffset&&positionOffset>0)
        {
            // A falling offset is measured back from the next page. For position 0 and offset 0.6,
            // the margin is 57 + (int)(57.5*-0.4) = 34, which matches the forward result
            // (int)(57.5*0.6) = 34.
            leftDistance = (int) (distance * (position+1));
            layoutParams.leftMargin=leftDistance+ (int)(distance*(positionOffset-1));//positionOffset要减1
        }
        // If the offset repeats a positive value, neither branch runs and the bar keeps its
        // previous margin.
        lastOffset=positionOffset;
        LogUtils.LOGD(ViewPagerScroll.class.getSimpleName(),"---left margin"+layoutParams.leftMargin+"--- position offset"+positionOffset+"---distance"+distance+"left distance"+leftDistance+"---current page"+position+"---position"+position);
        // Setting the params again makes the bar lay out at its new margin.
        selectView.setLayoutParams(layoutParams);
    }

    /**
     * 页面选择的时候
     * @param position
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 页面滚动的状态
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 适配器发生改变的时候，更新原点的个数
     * @param viewPager
     * @param oldAdapter
     * @param newAdapter
     */
    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        // Rebuilds the bars so their count matches the new adapter.
        initLayout(viewPager);
    }
}
