/*
 * Binds the unlocking dialog's title, CustomSeekBar progress and progress text views by id into
 * the target, and nulls them in unbind. Nothing here listens for taps.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class UnlockingDialog_ViewBinding<T extends UnlockingDialog> implements Unbinder {
  protected T target;

  @UiThread
  public UnlockingDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The id in the layout is progress while the field is progressBar. A view of any other type
    // makes this throw.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", CustomSeekBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.progressBar = null;
    target.tvProgress = null;

    this.target = null;
  }
}
