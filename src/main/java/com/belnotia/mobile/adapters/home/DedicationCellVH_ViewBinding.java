/*
 * Binds the dedication cell's five views from the cell's item view: background and candle images,
 * a list container and two texts. unbind releases them again. The constructor must be given the
 * root that holds all five ids, since each lookup is required.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class DedicationCellVH_ViewBinding implements Unbinder {
  private DedicationCellVH target;

  @UiThread
  public DedicationCellVH_ViewBinding(DedicationCellVH target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing from source or the view is not of the
    // given class. A layout change therefore fails here at binding time, not later as a null
    // field.
    target.dedicationBG = Utils.findRequiredViewAsType(source, R.id.dedication_bg, "field 'dedicationBG'", ImageView.class);
    target.dedicationList = Utils.findRequiredViewAsType(source, R.id.dedication_list, "field 'dedicationList'", LinearLayout.class);
    target.dedicationDedicate = Utils.findRequiredViewAsType(source, R.id.dedication_dedicate, "field 'dedicationDedicate'", TextView.class);
    target.dedicationHeader = Utils.findRequiredViewAsType(source, R.id.dedication_header, "field 'dedicationHeader'", TextView.class);
    target.candle = Utils.findRequiredViewAsType(source, R.id.dedication_candle, "field 'candle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DedicationCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dedicationBG = null;
    target.dedicationList = null;
    target.dedicationDedicate = null;
    target.dedicationHeader = null;
    target.candle = null;
  }
}
