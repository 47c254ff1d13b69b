/*
 * Binds the donate cell's close image and its yes and no texts from the cell view, then nulls them
 * in unbind. Binding happens in the constructor, so the fields are set as soon as this object
 * exists.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class DonateCellVH_ViewBinding implements Unbinder {
  private DonateCellVH target;

  @UiThread
  public DonateCellVH_ViewBinding(DonateCellVH target, View source) {
    this.target = target;

    target.donateClose = Utils.findRequiredViewAsType(source, R.id.donate_close, "field 'donateClose'", ImageView.class);
    target.donateYes = Utils.findRequiredViewAsType(source, R.id.donate_yes, "field 'donateYes'", TextView.class);
    target.donateNo = Utils.findRequiredViewAsType(source, R.id.donate_no, "field 'donateNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes any further unbind call fail with the "already
    // cleared" error.
    this.target = null;

    target.donateClose = null;
    target.donateYes = null;
    target.donateNo = null;
  }
}
