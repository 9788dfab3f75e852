/*
 * Lists payment records in a RecyclerView, one item_pay_detail row each. A row shows a time, an
 * amount in yuan, and a title, sign and colour chosen from the relate type and status. A last line
 * names the payment channel and whether the record is a payment or a refund. The adapter holds the
 * caller's list as given.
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
import com.zenmerix.bike.ui.model.PaymentDetailBean;
import com.zenmerix.corelib.utils.StringUtils;

import java.util.List;

public class PaymentDetailAdapter extends RecyclerView.Adapter<PaymentDetailAdapter.PayDetailViewHolder> {

    private Context mContext;
    private List<PaymentDetailBean> mPaymentDetailBeanList;

    public PaymentDetailAdapter(Context context, List<PaymentDetailBean> paymentDetailBeanList) {
        this.mContext = context;
        this.mPaymentDetailBeanList = paymentDetailBeanList;
    }

    @Override
    public PayDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_detail, parent, false);
        return new PayDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayDetailViewHolder holder, int position) {
        PaymentDetailBean paymentDetailBean = mPaymentDetailBeanList.get(position);
        // Float division by 100, so a money value of 1250 becomes 12.5 and keeps the fraction.
        float money = Float.valueOf(paymentDetailBean.getMoney()) / 100;
        // The finish time is used only when its string is longer than one character; "" or a
        // single "0" falls back to the creation time.
        if (paymentDetailBean.getFinishTime().length() > 1)
            holder.tvTime.setText(StringUtils.timeStamp2DateDot(paymentDetailBean.getFinishTime(), "yyyy.MM.dd HH:mm:ss"));
        else
            holder.tvTime.setText(StringUtils.timeStamp2DateDot(paymentDetailBean.getCreated(), "yyyy.MM.dd HH:mm:ss"));

        // Recharges are shown as green income. Any other type, or a deposit with another status,
        // shows no title and the unsigned amount in the layout's colour.
        holder.tvTitle.setText("");
        // These defaults are set first because a recycled holder would otherwise keep the title,
        // text and colour of its previous record.
        holder.tvMoney.setText(mContext.getString(R.string.some_yuan, money));
        holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_black_3a3a3a));
        if ("recharge".equals(paymentDetailBean.getRelate_type())) {
            holder.tvTitle.setText(mContext.getString(R.string.balance_recharge));
            holder.tvMoney.setText("+" + mContext.getString(R.string.some_yuan, money));
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_green_5fc369));
        } else if ("deposit".equals(paymentDetailBean.getRelate_type())) {
            // Deposit status "2" counts as income with a plus sign in green. Status "3"
            // (refund_success) and "4" (apply_refund) count as outgoing, with a minus sign in red.
            if ("2".equals(paymentDetailBean.getStatus())) {
                holder.tvTitle.setText(mContext.getString(R.string.payment_deposit));
                holder.tvMoney.setText("+" + mContext.getString(R.string.some_yuan, money));
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_green_5fc369));
            } else if ("3".equals(paymentDetailBean.getStatus())) {
                holder.tvTitle.setText(mContext.getString(R.string.refund_success));
                holder.tvMoney.setText("-" + mContext.getString(R.string.some_yuan, money));
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_red_ff5a4b));
            } else if ("4".equals(paymentDetailBean.getStatus())) {
                holder.tvTitle.setText(mContext.getString(R.string.apply_refund));
                holder.tvMoney.setText("-" + mContext.getString(R.string.some_yuan, money));
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.color_red_ff5a4b));
            }
        }

        // Only "alipay" gets the Alipay strings; every other channel value, null included, gets
        // the WeChat strings.
        if ("alipay".equals(paymentDetailBean.getChannel_type())) {
            // Statuses "3" and "4" select the refund wording whatever the relate type is, so this
            // line can say refund on a record that is not a deposit.
            if (!"3".equals(paymentDetailBean.getStatus()) && !"4".equals(paymentDetailBean.getStatus()))
                holder.tvType.setText(mContext.getString(R.string.pay_type_alipay));
            else
                holder.tvType.setText(mContext.getString(R.string.pay_refund_alipay));
        } else {
            if (!"3".equals(paymentDetailBean.getStatus()) && !"4".equals(paymentDetailBean.getStatus()))
                holder.tvType.setText(mContext.getString(R.string.pay_type_wechat));
            else
                holder.tvType.setText(mContext.getString(R.string.pay_refund_wechat));
        }
    }

    @Override
    public int getItemCount() {
        return mPaymentDetailBeanList.size();
    }

    /**
     * The fields are package-visible so the generated binding class can assign them.
     */
    class PayDetailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_pay_title)
        TextView tvTitle;
        @BindView(R.id.tv_pay_money)
        TextView tvMoney;
        @BindView(R.id.tv_pay_time)
        TextView tvTime;
        @BindView(R.id.tv_pay_type)
        TextView tvType;

        PayDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
