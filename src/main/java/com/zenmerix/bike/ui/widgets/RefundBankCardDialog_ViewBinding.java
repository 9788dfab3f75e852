/*
 * Binds RefundBankCardDialog's five view fields from source and clears them again on unbind. It
 * attaches no listeners, since the dialog sets those itself in its constructor.
 */
package com.zenmerix.bike.ui.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmerix.bike.R;

public class RefundBankCardDialog_ViewBinding<T extends RefundBankCardDialog> implements Unbinder {
  protected T target;

  @UiThread
  public RefundBankCardDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, and the
    // string names the field in that message.
    target.mBankCardPromptTv = Utils.findRequiredViewAsType(source, R.id.bank_card_prompt_tv, "field 'mBankCardPromptTv'", TextView.class);
    target.mBankCardSpinner = Utils.findRequiredViewAsType(source, R.id.bank_card_spinner, "field 'mBankCardSpinner'", Spinner.class);
    target.mSureBut = Utils.findRequiredViewAsType(source, R.id.sure_but, "field 'mSureBut'", Button.class);
    target.mCancelBut = Utils.findRequiredViewAsType(source, R.id.cancel_but, "field 'mCancelBut'", Button.class);
    target.mCardNumberEt = Utils.findRequiredViewAsType(source, R.id.card_number_et, "field 'mCardNumberEt'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBankCardPromptTv = null;
    target.mBankCardSpinner = null;
    target.mSureBut = null;
    target.mCancelBut = null;
    target.mCardNumberEt = null;

    this.target = null;
  }
}
