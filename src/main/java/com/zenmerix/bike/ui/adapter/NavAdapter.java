/*
 * Fills a navigation list from CommonBean entries, where getIntTwo chooses the row layout and -1
 * stands for item_nav. Only item_nav rows are filled with data: an icon from getIntOne, a title
 * from getStrOne, and a status from getStrTwo with the yuan unit, shown only when getStrTwo has
 * text. Rows of any other layout are inflated and returned unchanged. getItem and getItemId return
 * null and 0.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.bike.ui.widgets.NumberTextView;

import java.util.List;

public class NavAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommonBean> navBeanList;

    public NavAdapter(Context context, List<CommonBean> navBeanList) {
        this.mContext = context;
        this.navBeanList = navBeanList;
    }

    @Override
    public int getCount() {
        return navBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * item_nav rows (-1 included) are one view type and rows of another layout the other, so a
     * reused view has its row's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int layout = navBeanList.get(position).getIntTwo();
        // Checking -1 here as well matters because getView has not yet replaced -1 in a bean that
        // was never shown.
        return layout == -1 || layout == R.layout.item_nav ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonBean navBean = navBeanList.get(position);
        // The -1 default is written back into the bean, so the shared list changes the first time
        // a row is shown.
        if(navBean.getIntTwo() == -1){
            navBean.setIntTwo(R.layout.item_nav);
        }
        // A recycled convertView is reused without checking its layout; getItemViewType keeps it
        // within the same view type.
        if (convertView == null) {
             convertView = LayoutInflater.from(mContext).inflate(navBean.getIntTwo(), parent, false);
        }
        if(navBean.getIntTwo() == R.layout.item_nav){
            // The first call tags the view with a new holder and later calls return that tag, so
            // child lookups are cached per row view.
            ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView);
            ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
            TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
            NumberTextView tvStatus = (NumberTextView) viewHolder.getView(R.id.tv_status);
            ivIcon.setImageResource(navBean.getIntOne());
            tvTitle.setText(navBean.getStrOne());
            if(!TextUtils.isEmpty(navBean.getStrTwo())){
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setValue(0, navBean.getStrTwo(), mContext.getString(R.string.yuan));
            }else {
                tvStatus.setVisibility(View.GONE);
                tvStatus.setDefault();
            }
        }

        return convertView;
    }
}
