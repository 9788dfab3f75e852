/*
 * Shows a user's past feedback entries as rows with submit time, a type label and a status label.
 * onBindViewHolder formats getStrOne as a time, maps the CommonBean's getIntTwo to the type label
 * and maps getIntOne to the status label. All rows share one click listener, which receives the
 * row view rather than a position.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.model.CommonBean;
import com.zenmerix.corelib.utils.StringUtils;

import java.util.LinkedList;

public class HistoryFeedbackAdapter extends RecyclerView.Adapter<HistoryFeedbackAdapter.HistoryFeedbackViewHolder> {

    private View.OnClickListener clickListener;
    /**
     * The adapter reads this list directly, and getHistoryFeedbackList returns the same object, so
     * callers can add items and then notify the adapter.
     */
    private LinkedList<CommonBean> mHistoryFeedbackList;
    private Context context;

    public HistoryFeedbackAdapter(Context context, LinkedList<CommonBean> mHistoryFeedbackList,
            View.OnClickListener clickListener) {
        this.context = context;
        this.mHistoryFeedbackList = mHistoryFeedbackList;
        this.clickListener = clickListener;
    }

    @Override
    public HistoryFeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_feedback, parent, false);
        // Set on the root once at creation, so recycled rows keep the listener without being set
        // again.
        view.setOnClickListener(clickListener);
        return new HistoryFeedbackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryFeedbackViewHolder holder, int position) {
        CommonBean commonBean = mHistoryFeedbackList.get(position);
        // getStrOne is passed to timeStamp2DateDot with the pattern yyyy-MM-dd HH:mm, so the time
        // is shown to the minute.
        holder.tvTime.setText(StringUtils.timeStamp2DateDot(commonBean.getStrOne(), "yyyy-MM-dd HH:mm"));
        // Type codes go in steps of ten: 10 other, 20 identity verification, 30 account problem,
        // 40 deposit top-up, 50 charges, 60 riding, 70 red packets. Any other code leaves the
        // label's text unchanged.
        if (commonBean.getIntTwo() == 10) {
            holder.tvType.setText("其他");
        } else if (commonBean.getIntTwo() == 20) {
            holder.tvType.setText("身份认证");
        } else if (commonBean.getIntTwo() == 30) {
            holder.tvType.setText("账号问题");
        } else if (commonBean.getIntTwo() == 40) {
            holder.tvType.setText("押金充值");
        } else if (commonBean.getIntTwo() == 50) {
            holder.tvType.setText("收费相关");
        } else if (commonBean.getIntTwo() == 60) {
            holder.tvType.setText("骑行相关");
        } else if (commonBean.getIntTwo() == 70) {
            holder.tvType.setText("红包相关");
        }

        // Code 10 (in progress) hides the status label and code 20 shows it as processed; any
        // other code leaves its visibility and text as they were.
        if (commonBean.getIntOne() == 10) {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvStatus.setText("处理中");
        } else if (commonBean.getIntOne() == 20) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("已处理");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mHistoryFeedbackList != null) {
            return mHistoryFeedbackList.size();
        } else {
            return 0;
        }
    }

    public LinkedList<CommonBean> getHistoryFeedbackList() {
        return mHistoryFeedbackList;
    }

    class HistoryFeedbackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        HistoryFeedbackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
