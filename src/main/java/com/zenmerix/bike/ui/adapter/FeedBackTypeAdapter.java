/*
 * Lists feedback type names as rows with a radio-style icon and marks one chosen row. Tapping a
 * row only reports its position to the OnItemListener. The mark moves when the caller passes that
 * position back through setDefSelect, which redraws every row.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.bike.R;

import java.util.List;

public class FeedBackTypeAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    private Context mContext;

    private List<String> feedbackTypeList;

    private OnItemListener onItemListener;

    /**
     * -1 means nothing is selected, since no row position is negative, so every row shows the
     * unselected icon until setDefSelect is called.
     */
    private int defItem = -1;

    public FeedBackTypeAdapter(Context context, List<String> list, OnItemListener listener) {
        mContext = context;
        feedbackTypeList = list;
        onItemListener = listener;
    }


    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_type, null);
        // 创建一个ViewHolder
        RecycleViewHolder holder = new RecycleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, final int position) {
        if (holder != null) {
            LinearLayout llItem = (LinearLayout) holder.getView(R.id.ll_itemview);
            TextView tvType = (TextView) holder.getView(R.id.tv_type);
            ImageView ivType = (ImageView) holder.getView(R.id.iv_type);
            // The click listener captures the position at bind time; each setDefSelect rebinds the
            // rows and so refreshes it.
            tvType.setText(feedbackTypeList.get(position));
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(position);
                    }
                }
            });

            if (defItem == position) {
                ivType.setImageResource(R.mipmap.radio_select);
            } else {
                ivType.setImageResource(R.mipmap.radio_unselect);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read without a
        // check.
        return feedbackTypeList.size();
    }

    /**
     * notifyDataSetChanged rebinds all rows, so both the old and the new selection update; passing
     * -1 clears the selection.
     */
    public void setDefSelect(int selectPosition) {
        defItem = selectPosition;
        notifyDataSetChanged();
    }


    public interface OnItemListener {
        void onItemClick(int position);
    }
}
