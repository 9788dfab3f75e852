/*
 * Shows a list of red envelopes in a RecyclerView, one item_red_envelope row per entry. Each row
 * gets the amount in yuan with a resized "元" suffix, a label chosen from the envelope's source,
 * and an end date. Only the last row shows the bottom view vBottom. The list is held as passed in,
 * so the caller shares it and must notify the adapter after changing it.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.model.RedEnvelope;
import com.zenmerix.bike.ui.utils.TextStyleVariety;
import com.zenmerix.corelib.utils.SizeUtils;
import com.zenmerix.corelib.utils.StringUtils;

import java.util.List;

/**
 * Description: 红包列表适配器
 */

public class MyRedEnvelopeAdapter extends RecyclerView.Adapter<MyRedEnvelopeAdapter.ViewHolder> {

    private List<RedEnvelope> redEnvelopeList;
    private Context mContext;
    private View.OnClickListener clickListener;

    public MyRedEnvelopeAdapter(Context context, List<RedEnvelope> redEnvelopeList, View.OnClickListener listener) {
        this.mContext = context;
        this.redEnvelopeList = redEnvelopeList;
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_envelope, parent, false);
        // One listener serves every row and receives the row view itself, not a position, so the
        // caller has to work out which item was tapped.
        view.setOnClickListener(clickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RedEnvelope redEnvelope = redEnvelopeList.get(position);
        // The stored amount is divided by 100 before it fills the format; with an integer amount
        // of 1250 this gives "12", since integer division drops the remainder.
        String strMoney = String.format(mContext.getString(R.string.some_yuan_string), redEnvelope.getMoney() / 100 + "");
        TextStyleVariety textStyleVariety = new TextStyleVariety(strMoney);
        // Only the "元" part of the text gets the 17dp size, converted to pixels; the rest keeps
        // the TextView's own size.
        textStyleVariety.appendTextStyle(new TextStyleVariety.TextStyleBuilder().setChangeContent("元")
                .setFontSize(SizeUtils.dp2px(mContext, 17)));
        holder.tvMoney.setText(textStyleVariety.textStyleChange());

        String source = redEnvelope.getSource();
        // Only sources "10" and "20" have a label. Any other value clears tvSort.
        if ("10".equals(source)) {
            holder.tvSort.setText(mContext.getString(R.string.register_red_envelope));
        } else if ("20".equals(source)) {
            holder.tvSort.setText(mContext.getString(R.string.reimburse_red_envelope));
        } else {
            holder.tvSort.setText("");
        }
        // The end time is shown as a date only, without hours.
        holder.tvTime.setText(mContext.getString(R.string.end_time_with_value,
                StringUtils.timeStamp2Date(redEnvelope.getEndTime(), "yyyy-MM-dd")));
        // Both branches are needed because a recycled holder keeps the visibility set for its
        // previous position; with 5 items only position 4 shows vBottom.
        if (position == redEnvelopeList.size() - 1) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return redEnvelopeList.size();
    }

    /**
     * The fields are package-visible so the generated binding class can assign them during
     * ButterKnife.bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_red_envelope)
        RelativeLayout rlRedEnvelope;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_sort)
        TextView tvSort;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.v_bottom)
        View vBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
