/*
 * Fills the row's three view fields (a text, a frame area and another text) from a row view given
 * by the caller. unbind sets them back to null, so the row stops holding those views.
 */
package com.belnotia.mobile.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class SponsorRow_ViewBinding implements Unbinder {
  private SponsorRow target;

  @UiThread
  public SponsorRow_ViewBinding(SponsorRow target, View source) {
    // Kept so unbind can find the fields; a null here later marks the binding as already cleared.
    this.target = target;

    target.sponsorRowMesechta = Utils.findRequiredViewAsType(source, R.id.sponsor_row_mesechta, "field 'sponsorRowMesechta'", TextView.class);
    target.sponsorRowArea = Utils.findRequiredViewAsType(source, R.id.sponsor_row_area, "field 'sponsorRowArea'", FrameLayout.class);
    target.sponsorRowSponsor = Utils.findRequiredViewAsType(source, R.id.sponsor_row_sponsor, "field 'sponsorRowSponsor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SponsorRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call throws instead of acting twice.
    this.target = null;

    target.sponsorRowMesechta = null;
    target.sponsorRowArea = null;
    target.sponsorRowSponsor = null;
  }
}
