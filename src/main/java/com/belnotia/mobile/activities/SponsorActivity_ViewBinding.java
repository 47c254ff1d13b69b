/*
 * Wires the activity's sponsor RecyclerView field to its view in the layout and clears it again on
 * unbind. The constructor binds, and unbind undoes that binding once.
 */
package com.belnotia.mobile.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class SponsorActivity_ViewBinding implements Unbinder {
  private SponsorActivity target;

  @UiThread
  public SponsorActivity_ViewBinding(SponsorActivity target) {
    // Searches the whole window's decor view, so the content view must already be set, or the
    // required lookup of the list fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SponsorActivity_ViewBinding(SponsorActivity target, View source) {
    this.target = target;

    target.sponsorList = Utils.findRequiredViewAsType(source, R.id.sponsor_list, "field 'sponsorList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SponsorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sponsorList = null;
  }
}
