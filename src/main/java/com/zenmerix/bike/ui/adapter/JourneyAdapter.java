/*
 * Lists a user's journeys as rows showing unlock time, paid amount and bike frame number. All rows
 * share one click listener set when each row is created. getJourneys returns the backing
 * LinkedList itself, so callers can change it and then notify the adapter.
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
import com.zenmerix.bike.ui.model.Journey;
import com.zenmerix.corelib.utils.StringUtils;

import java.util.LinkedList;

public class JourneyAdapter extends RecyclerView.Adapter<JourneyAdapter.JourneyViewHolder> {

    private View.OnClickListener clickListener;
    private LinkedList<Journey> journeys;
    private Context context;

    public JourneyAdapter(Context context,LinkedList<Journey> journeys ,View.OnClickListener clickListener) {
        this.context = context;
        this.journeys = journeys;
        this.clickListener = clickListener;
    }

    @Override
    public JourneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_journey, parent, false);
        view.setOnClickListener(clickListener);
        return new JourneyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyViewHolder holder, int position) {
        Journey journey = journeys.get(position);
        // Formatted with the pattern yyyy.MM.dd HH:mm:ss, which keeps seconds.
        holder.tvTime.setText(StringUtils.timeStamp2DateDot(journey.getUnlockTime(), "yyyy.MM.dd HH:mm:ss"));
        // The stored amount is divided by 100 as a float: 250 becomes ¥2.5 and 100 becomes ¥1.0,
        // because float text always keeps at least one decimal place.
        String money = "¥" + (Float.valueOf(journey.getPayMoney()) / 100f);
        holder.tvMoney.setText(money);
        holder.tvBikeNum.setText("车牌号：" + journey.getFrameID());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (journeys != null) {
            return journeys.size();
        } else {
            return 0;
        }
    }

    public LinkedList<Journey> getJourneys() {
        return journeys;
    }

    class JourneyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_journey_time)
        TextView tvTime;
        @BindView(R.id.tv_journey_money)
        TextView tvMoney;
        @BindView(R.id.tv_journey_bike_num)
        TextView tvBikeNum;

        JourneyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
