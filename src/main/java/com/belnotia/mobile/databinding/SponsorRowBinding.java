/*
 * Binds the sponsor_row layout: a LinearLayout root holding a FrameLayout, sponsor_row_area, and
 * two TextViews. bind resolves the three ids in order, each search starting from the root, and
 * throws naming the first id not found; both inflate overloads end in that bind.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class SponsorRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two TextViews are searched from the root, not from this FrameLayout, so bind accepts them
   * anywhere under the root.
   */
  @NonNull
  public final FrameLayout sponsorRowArea;

  @NonNull
  public final TextView sponsorRowMesechta;

  @NonNull
  public final TextView sponsorRowSponsor;

  private SponsorRowBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout sponsorRowArea,
      @NonNull TextView sponsorRowMesechta, @NonNull TextView sponsorRowSponsor) {
    this.rootView = rootView;
    this.sponsorRowArea = sponsorRowArea;
    this.sponsorRowMesechta = sponsorRowMesechta;
    this.sponsorRowSponsor = sponsorRowSponsor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the XML root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sponsor_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.sponsor_row_area;
      FrameLayout sponsorRowArea = ViewBindings.findChildViewById(rootView, id);
      if (sponsorRowArea == null) {
        break missingId;
      }

      // Example: with sponsor_row_area found but sponsor_row_mesechta absent, id holds
      // R.id.sponsor_row_mesechta at the break, and sponsor_row_sponsor is never looked up.
      id = R.id.sponsor_row_mesechta;
      TextView sponsorRowMesechta = ViewBindings.findChildViewById(rootView, id);
      if (sponsorRowMesechta == null) {
        break missingId;
      }

      id = R.id.sponsor_row_sponsor;
      TextView sponsorRowSponsor = ViewBindings.findChildViewById(rootView, id);
      if (sponsorRowSponsor == null) {
        break missingId;
      }

      // All three views are non-null here; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new SponsorRowBinding((LinearLayout) rootView, sponsorRowArea, sponsorRowMesechta,
          sponsorRowSponsor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
