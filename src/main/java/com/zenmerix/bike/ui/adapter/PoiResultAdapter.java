/*
 * Shows map search results of type PoiItem, each row with title, snippet and a formatted distance.
 * The adapter keeps the list object it was given; resetData and addPoiItems change that same
 * object and then redraw every row. One click listener is set on every row view, so the caller
 * works out the item from the view.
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

import com.amap.api.services.core.PoiItem;
import com.zenmerix.bike.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 搜索结果
 */
public class PoiResultAdapter extends RecyclerView.Adapter<PoiResultAdapter.MyViewHolder> {

    private ArrayList<PoiItem> poiItems;

    private Context context;
    private View.OnClickListener onClickListener;

    public PoiResultAdapter(Context context, ArrayList<PoiItem> poiItems, View.OnClickListener onClickListener) {
        this.context = context;
        this.poiItems = poiItems;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.poi_result_item, parent, false);
        view.setOnClickListener(onClickListener);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoiResultAdapter.MyViewHolder holder, int position) {
        PoiItem poiItem = poiItems.get(position);
        holder.tvPoiName.setText(poiItem.getTitle());
        holder.tvPoiAddress.setText(poiItem.getSnippet());
        int distance = poiItem.getDistance();
        // A distance of 0 or less shows an empty field.
        if (distance > 0) {
            if (distance < 1000) {
                // Distances under 1000 are shown in metres, for example 850 gives "850米".
                holder.tvPoiDistance.setText(distance + "米");
            } else {
                // "##.0" keeps one decimal: 1234 becomes 1.234 km, shown as "1.2公里", and 12345 is
                // shown as "12.3公里".
                DecimalFormat df = new DecimalFormat("##.0");
                String kmStr = df.format((float) distance / 1000);
                holder.tvPoiDistance.setText(kmStr + "公里");
            }
        } else {
            holder.tvPoiDistance.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though onBindViewHolder is then never called.
        return poiItems != null && poiItems.size() > 0 ? poiItems.size() : 0;
    }

    /**
     * Returns the held list itself, so changes made through it show up only after a notify call.
     */
    public ArrayList<PoiItem> getPoiItems() {
        return poiItems;
    }

    /**
     * 刷新
     *
     * @param poiItems
     */
    public void resetData(ArrayList<PoiItem> poiItems) {
        // The held list is emptied and refilled rather than replaced, so anyone holding it through
        // getPoiItems sees the new contents.
        this.poiItems.clear();
        this.poiItems.addAll(poiItems);
        notifyDataSetChanged();
    }

    /**
     * 添加
     */
    public void addPoiItems(PoiItem addItem) {

        this.poiItems.add(addItem);
        // The whole list is refreshed even though only one item was appended at the end.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_poi_name)
        TextView tvPoiName;
        @BindView(R.id.tv_poi_address)
        TextView tvPoiAddress;
        @BindView(R.id.tv_poi_distance)
        TextView tvPoiDistance;


        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
