/*
 * Shows repair problem strings as rows that can be switched on and off. Tapping a title flips its
 * selected state, kept per position in a SparseBooleanArray rather than in the views. It then
 * passes the adapter's type and the full list of selected strings to the listener. Selection is
 * keyed by position, so it stays with the index and does not follow an item if the list changes.
 */
package com.zenmerix.bike.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.bike.R;

import java.util.ArrayList;
import java.util.List;

/**
 *报修不骑车问题Adapter
 */
public class RepairItemAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    private List<String> repairsInfoList;
    private Context mContext;
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private setOnItemClickListenr mItemClickListenr;
    private int type;

    public RepairItemAdapter(Context context,int type, List<String> repairsInfoList, setOnItemClickListenr mItemClickListenr) {
        this.mContext = context;
        this.repairsInfoList = repairsInfoList;
        this.mItemClickListenr = mItemClickListenr;
        this.type =type;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row's root layout params from XML are not applied against the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repairs_info, null);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        final  TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTitle.setText(repairsInfoList.get(position));
        // The state is read from the array because a recycled TextView still shows the selection
        // of its previous position.
        tvTitle.setSelected(isItemChecked(position));
        // Each bind sets a new listener that captures this position, replacing the one from the
        // holder's previous use.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                } else {
                    setItemChecked(position, true);
                }
                // The view is updated directly without notifying the adapter, since only this row
                // changed.
                tvTitle.setSelected(isItemChecked(position));
                if (mItemClickListenr != null) {
                    mItemClickListenr.onItemClick(type, getSelectedItem());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return repairsInfoList.size();
    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        // Positions never toggled read as false.
        return mSelectedPositions.get(position);
    }


    /**
     * Walks all positions in order and returns a new list each time; with items A, B, C and B and
     * C toggled on, it returns [B, C].
     */
    public ArrayList<String> getSelectedItem() {
        ArrayList<String> mTempArry = new ArrayList<String>();
        for (int i = 0; i < repairsInfoList.size(); i++) {
            if (isItemChecked(i)) {
                mTempArry.add(repairsInfoList.get(i));
            }
        }
        return mTempArry;
    }

    public interface setOnItemClickListenr {
        void onItemClick(int type,ArrayList<String> repairsInfoList);
    }
}
