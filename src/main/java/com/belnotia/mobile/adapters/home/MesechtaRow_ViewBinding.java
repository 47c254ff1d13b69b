/*
 * Binds the row's single title text from the row view and clears it on unbind. A second unbind
 * throws, since the stored target is already null.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class MesechtaRow_ViewBinding implements Unbinder {
  private MesechtaRow target;

  @UiThread
  public MesechtaRow_ViewBinding(MesechtaRow target, View source) {
    this.target = target;

    // Found by id under source only, not in the whole window.
    target.title = Utils.findRequiredViewAsType(source, R.id.mesechta_row_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MesechtaRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
