/*
 * Connects ReportRepairActivity's layout to its fields and sends clicks on five of its views to
 * the activity's onClick, then undoes all of this in unbind. The constructor looks up each
 * required view by id under source, casts it to the field's type and assigns it. For each
 * clickable view it also keeps the view in a field of its own and attaches a click listener.
 * unbind clears the fields and those listeners and marks the binding as cleared. A second unbind
 * call throws.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.widgets.CustomScrollEditText;

public class ReportRepairActivity_ViewBinding<T extends ReportRepairActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It is set to null by unbind, and that null is how a
     * second unbind is detected.
     */
    protected T target;

    /**
     * Holds the five clickable views so unbind can detach their listeners after the activity's
     * fields are cleared.
     */
    private View view2131624194;
    private View view2131624196;
    private View view2131624193;
    private View view2131624186;
    private View view2131624195;

    @UiThread
    public ReportRepairActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing, and the message names the field and the
        // method it was meant for.
        view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
        target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        view2131624193 = view;
        // DebouncingOnClickListener drops rapid repeat taps. The clicked view is passed on so
        // onClick's switch on its id picks the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'tvTakePhoto' and method 'onClick'");
        target.tvTakePhoto = Utils.castView(view, R.id.tv_take_photo, "field 'tvTakePhoto'", TextView.class);
        view2131624194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are looked up and cast in one step, and no extra reference
        // is kept.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.etReportDescribe = Utils.findRequiredViewAsType(source, R.id.et_report_describe, "field 'etReportDescribe'", CustomScrollEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        view2131624196 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_scan, "field 'rlScan' and method 'onClick'");
        target.rlScan = Utils.castView(view, R.id.rl_scan, "field 'rlScan'", RelativeLayout.class);
        view2131624186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.tvBikeId = Utils.findRequiredViewAsType(source, R.id.tv_bike_id, "field 'tvBikeId'", TextView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.svContain = Utils.findRequiredViewAsType(source, R.id.sv_contain, "field 'svContain'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        view2131624195 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvBikeDamage = Utils.findRequiredViewAsType(source, R.id.recycle_bike_damage, "field 'rvBikeDamage'", RecyclerView.class);
        target.rvManipulationFault = Utils.findRequiredViewAsType(source, R.id.recycle_manipulation_of_the_fault, "field 'rvManipulationFault'", RecyclerView.class);
        target.rvOther = Utils.findRequiredViewAsType(source, R.id.recycle_other, "field 'rvOther'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice is an error, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivPhoto = null;
        target.tvTakePhoto = null;
        target.toolbarTitle = null;
        target.etReportDescribe = null;
        target.tvSubmit = null;
        target.rlScan = null;
        target.ivArrow = null;
        target.tvBikeId = null;
        target.llRoot = null;
        target.svContain = null;
        target.tvDelete = null;
        target.rvBikeDamage = null;
        target.rvManipulationFault = null;
        target.rvOther = null;

        // Removing the listeners stops the views from reaching the activity through their click
        // callbacks once it is unbound.
        view2131624194.setOnClickListener(null);
        view2131624194 = null;
        view2131624196.setOnClickListener(null);
        view2131624196 = null;
        view2131624193.setOnClickListener(null);
        view2131624193 = null;
        view2131624186.setOnClickListener(null);
        view2131624186 = null;
        view2131624195.setOnClickListener(null);
        view2131624195 = null;

        // Clearing target last also lets a later unbind detect the cleared state.
        this.target = null;
    }
}
