/*
 * Binds the sponsor screen's layout to an object holding its media player and sponsor list.
 * inflate creates the layout and calls bind, which requires both views and checks the player
 * first. If either is absent, bind throws a NullPointerException naming the first missing id.
 * getRoot returns the LinearLayout root.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.StickyPlayerView;

public final class ActivitySponsorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StickyPlayerView mediaPlayer;

  @NonNull
  public final RecyclerView sponsorList;

  private ActivitySponsorBinding(@NonNull LinearLayout rootView,
      @NonNull StickyPlayerView mediaPlayer, @NonNull RecyclerView sponsorList) {
    this.rootView = rootView;
    this.mediaPlayer = mediaPlayer;
    this.sponsorList = sponsorList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySponsorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySponsorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because with true the inflater returns the parent rather than the new root.
    // The root is added by hand instead, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_sponsor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySponsorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.media_player;
      StickyPlayerView mediaPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.sponsor_list;
      // This lookup is reached only once the media player has been found. A view here that is not
      // a RecyclerView fails the cast at this assignment with ClassCastException.
      RecyclerView sponsorList = ViewBindings.findChildViewById(rootView, id);
      if (sponsorList == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's top view has
      // another type, even after both children were found.
      return new ActivitySponsorBinding((LinearLayout) rootView, mediaPlayer, sponsorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
