/*
 * Binds the sponsor_header layout: a RelativeLayout root with a TextView, rcd_sponsors_header, and
 * an ImageView, sponsor_header_image. bind looks them up in that order and throws naming the first
 * one not found; the inflate overloads create the tree and pass it through the same bind.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class SponsorHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each child field is set only after its lookup returned non-null.
   */
  @NonNull
  public final TextView rcdSponsorsHeader;

  @NonNull
  public final ImageView sponsorHeaderImage;

  private SponsorHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rcdSponsorsHeader, @NonNull ImageView sponsorHeaderImage) {
    this.rootView = rootView;
    this.rcdSponsorsHeader = rcdSponsorsHeader;
    this.sponsorHeaderImage = sponsorHeaderImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.sponsor_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // If both views are absent only rcd_sponsors_header is reported, because the first null
      // breaks out before the image is looked up.
      id = R.id.rcd_sponsors_header;
      TextView rcdSponsorsHeader = ViewBindings.findChildViewById(rootView, id);
      if (rcdSponsorsHeader == null) {
        break missingId;
      }

      id = R.id.sponsor_header_image;
      ImageView sponsorHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (sponsorHeaderImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the top element is a RelativeLayout.
      return new SponsorHeaderBinding((RelativeLayout) rootView, rcdSponsorsHeader,
          sponsorHeaderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
