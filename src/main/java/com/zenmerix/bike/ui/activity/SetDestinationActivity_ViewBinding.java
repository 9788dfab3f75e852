/*
 * Finds the three required views of SetDestinationActivity inside a source view, stores them in
 * its fields, and clears those fields on unbind. The constructor runs on the UI thread and has to
 * finish before the activity uses the fields. unbind can succeed only once.
 */
package com.zenmerix.bike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class SetDestinationActivity_ViewBinding<T extends SetDestinationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetDestinationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into the error message.
    target.editDestination = Utils.findRequiredViewAsType(source, R.id.edit_destination, "field 'editDestination'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvNoResultTip = Utils.findRequiredViewAsType(source, R.id.tv_no_result_tip, "field 'tvNoResultTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editDestination = null;
    target.recyclerView = null;
    target.tvNoResultTip = null;

    this.target = null;
  }
}
