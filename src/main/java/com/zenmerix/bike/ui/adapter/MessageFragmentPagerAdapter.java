/*
 * Shows a list of CommonBeans as pages of rounded images, loading each image from getStrOne.
 * Tapping a page opens the link in getStrTwo, passes getStrThree and getStrOne along as share
 * data, and records an analytics event. Every page gets this image and tap handling, whatever type
 * is set. Each page is its own view, so isViewFromObject compares by identity.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmerix.bike.ui.activity.WebViewActivity;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.SizeUtils;

import java.util.HashMap;
import java.util.List;

public class MessageFragmentPagerAdapter extends PagerAdapter {

    private static String TAG = LogUtils.makeLogTag(CommonViewPagerAdapter.class);

    /**
     * Kept by reference, so after a change notifyDataSetChanged is needed before the pager reads
     * getCount again.
     */
    List<CommonBean> commonBeanList;

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public MessageFragmentPagerAdapter(List list) {
        commonBeanList = list;
    }

    @Override
    public int getCount() {
        if (commonBeanList != null) {
            return commonBeanList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Context context = container.getContext();
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(container.getContext())
                .load(commonBeanList.get(position).getStrOne()).into(imageView);
        // All four corners get the same radius, SizeUtils.dp2px(context, 8).
        imageView.setCornerRadius(SizeUtils.dp2px(context, 8), SizeUtils.dp2px(context, 8),
                SizeUtils.dp2px(context, 8), SizeUtils.dp2px(context, 8));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonBean commonBean = commonBeanList.get(position);
                // The map carries the share text and image to the web page screen opened below,
                // under the keys shareData and shareImg.
                HashMap<String, Object> sMap = new HashMap<>();
                sMap.put("shareData", commonBean.getStrThree());
                sMap.put("shareImg", commonBean.getStrOne());

                // Without a link (getStrTwo null or empty) the tap is ignored and no event is
                // sent.
                if (!TextUtils.isEmpty(commonBean.getStrTwo())) {
                    WebViewActivity.actionViewUrl(context, commonBean.getStrTwo(), "",
                            WebViewActivity.INTENT_TYPE_PLACARD, sMap);
                    StatService.onEvent(context, "main_click_message", "eventLabel");
                }
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object instantiateItem) {
        // Removes the page view that instantiateItem added.
        if (instantiateItem instanceof View) {
            container.removeView(((View) instantiateItem));
        }
    }

}
