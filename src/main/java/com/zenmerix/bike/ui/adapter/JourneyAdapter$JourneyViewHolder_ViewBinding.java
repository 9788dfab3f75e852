/*
 * Binds the journey time, money and bike number TextViews of a JourneyAdapter row holder from its
 * item view, and clears them in unbind. The holder's constructor calls ButterKnife.bind, which
 * creates this class.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class JourneyAdapter$JourneyViewHolder_ViewBinding<T extends JourneyAdapter.JourneyViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public JourneyAdapter$JourneyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is absent or the
        // view is not a TextView.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_journey_time, "field 'tvTime'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_journey_money, "field 'tvMoney'", TextView.class);
        target.tvBikeNum = Utils.findRequiredViewAsType(source, R.id.tv_journey_bike_num, "field 'tvBikeNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind can be used once: target is nulled at the end, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvTime = null;
        target.tvMoney = null;
        target.tvBikeNum = null;

        this.target = null;
    }
}
