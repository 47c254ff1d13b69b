/*
 * Binds the three required child views of the activity_mesechta layout, a sticky player, a list
 * and a swipe-refresh container, under a LinearLayout root. inflate inflates the layout and then
 * calls bind. bind finds each child by id in order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.StickyPlayerView;

public final class ActivityMesechtaBinding implements ViewBinding {
  /**
   * Exposed through getRoot; only the three child views are public fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StickyPlayerView mediaPlayer;

  @NonNull
  public final RecyclerView mesechetList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ActivityMesechtaBinding(@NonNull LinearLayout rootView,
      @NonNull StickyPlayerView mediaPlayer, @NonNull RecyclerView mesechetList,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.mediaPlayer = mediaPlayer;
    this.mesechetList = mesechetList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMesechtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and leaves the inflated view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMesechtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the view is added to parent afterwards only when asked, so a null
    // parent combined with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_mesechta, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMesechtaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // media_player is checked first, so if it is missing it is reported even when the list or
      // swipe_refresh is missing too.
      id = R.id.media_player;
      StickyPlayerView mediaPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.mesechet_list;
      RecyclerView mesechetList = ViewBindings.findChildViewById(rootView, id);
      if (mesechetList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast to LinearLayout is unchecked here; a layout with a different root type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityMesechtaBinding((LinearLayout) rootView, mediaPlayer, mesechetList,
          swipeRefresh);
    }
    // getResourceName gives the readable package:type/entry form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
