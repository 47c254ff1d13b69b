/*
 * Binds the review cell's seven views from the cell view: yes, no and close controls, two layout
 * parts and two texts. unbind sets all seven to null. The first missing id throws and leaves the
 * later fields unset.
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

public class ReviewCellVH_ViewBinding implements Unbinder {
  private ReviewCellVH target;

  @UiThread
  public ReviewCellVH_ViewBinding(ReviewCellVH target, View source) {
    this.target = target;

    target.reviewYes = Utils.findRequiredViewAsType(source, R.id.review_yes, "field 'reviewYes'", TextView.class);
    target.reviewNo = Utils.findRequiredViewAsType(source, R.id.review_no, "field 'reviewNo'", TextView.class);
    target.reviewClose = Utils.findRequiredViewAsType(source, R.id.review_close, "field 'reviewClose'", ImageView.class);
    // Both parts are LinearLayout fields, so both ids must be laid out as a LinearLayout or a
    // subclass of it.
    target.reviewFirstPart = Utils.findRequiredViewAsType(source, R.id.review_first_part, "field 'reviewFirstPart'", LinearLayout.class);
    target.reviewSecondPart = Utils.findRequiredViewAsType(source, R.id.review_second_part, "field 'reviewSecondPart'", LinearLayout.class);
    target.reviewTellTheWorld = Utils.findRequiredViewAsType(source, R.id.review_tell_the_world, "field 'reviewTellTheWorld'", TextView.class);
    target.reviewAlreadySubmitted = Utils.findRequiredViewAsType(source, R.id.review_already_submitted, "field 'reviewAlreadySubmitted'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, so the
    // already-cleared check guards every later call.
    ReviewCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reviewYes = null;
    target.reviewNo = null;
    target.reviewClose = null;
    target.reviewFirstPart = null;
    target.reviewSecondPart = null;
    target.reviewTellTheWorld = null;
    target.reviewAlreadySubmitted = null;
  }
}
