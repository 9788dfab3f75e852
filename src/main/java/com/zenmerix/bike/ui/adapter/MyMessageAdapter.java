/*
 * Shows message entries as image rows, loading each row's picture from the CommonBean's getStrOne
 * through Glide. All rows share one click listener, attached when each row is created, so the
 * listener receives the row view rather than a position.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.model.CommonBean;

import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    private Context mContext;

    private View.OnClickListener onClickListener;

    private List<CommonBean> commonBeanList;

    public MyMessageAdapter(Context context, List<CommonBean> list, View.OnClickListener listener) {
        mContext = context;
        commonBeanList = list;
        onClickListener = listener;
    }


    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
        // Attached only here, so recycled rows keep the listener without it being set again.
        view.setOnClickListener(onClickListener);
        // 创建一个ViewHolder
        RecycleViewHolder holder = new RecycleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, final int position) {
        if (holder != null) {
            ImageView ivMessage = (ImageView) holder.getView(R.id.iv_message);
            // Glide ties the load to mContext and replaces any earlier request on a recycled
            // ImageView, so a late image does not land on the wrong row.
            Glide.with(mContext)
                    .load(commonBeanList.get(position).getStrOne()).into(ivMessage);
        }
    }

    @Override
    public int getItemCount() {
        // No null check is made here, so the list must be non-null.
        return commonBeanList.size();
    }

}
