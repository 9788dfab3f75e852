/*
 * Fills the three TextView fields of a HistoryFeedbackAdapter row holder from its item view and
 * clears them again in unbind. HistoryFeedbackViewHolder's constructor reaches this class through
 * ButterKnife.bind, and unbind may run only once.
 */
package com.zenmerix.bike.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class HistoryFeedbackAdapter$HistoryFeedbackViewHolder_ViewBinding<T extends HistoryFeedbackAdapter.HistoryFeedbackViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HistoryFeedbackAdapter$HistoryFeedbackViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // If a view is missing or has the wrong type, these lookups throw IllegalStateException
        // naming the field.
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call, because target is nulled at the end of the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvType = null;
        target.tvTime = null;
        target.tvStatus = null;

        this.target = null;
    }
}
