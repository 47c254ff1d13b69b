/*
 * Binds three count texts of the progress cell from the cell view in the constructor and sets them
 * to null in unbind. unbind may run only once per binding object.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class LearningProgressCell_ViewBinding implements Unbinder {
  private LearningProgressCell target;

  @UiThread
  public LearningProgressCell_ViewBinding(LearningProgressCell target, View source) {
    this.target = target;

    // The description string names the field; it is used in the error raised when the required
    // view is absent.
    target.progressCellShasCount = Utils.findRequiredViewAsType(source, R.id.progress_cell_shas_count, "field 'progressCellShasCount'", TextView.class);
    target.progressCellMesechtaCount = Utils.findRequiredViewAsType(source, R.id.progress_cell_mesechta_count, "field 'progressCellMesechtaCount'", TextView.class);
    target.progressCellDafCount = Utils.findRequiredViewAsType(source, R.id.progress_cell_daf_count, "field 'progressCellDafCount'", TextView.class);
  }

  /**
   * Subclass overrides are marked to call this method too, so the base fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LearningProgressCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressCellShasCount = null;
    target.progressCellMesechtaCount = null;
    target.progressCellDafCount = null;
  }
}
