/*
 * Binds the views of the activity_my_shiurim layout, a sticky player, a ViewPager2 and a TabLayout
 * under a LinearLayout root, to public fields. Both inflate overloads end in bind. bind resolves
 * each child by id in a fixed order and builds the binding through the private constructor only
 * when all three are present. Otherwise it throws a NullPointerException that names the first
 * missing id.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.belnotia.mobile.R;
import com.belnotia.mobile.views.StickyPlayerView;

public final class ActivityMyShiurimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and the other two are final and marked non-null, because bind constructs the
   * binding only after finding them.
   */
  @NonNull
  public final StickyPlayerView mediaPlayer;

  @NonNull
  public final ViewPager2 myLActivityCellPager;

  @NonNull
  public final TabLayout myLActivityTabLayout;

  private ActivityMyShiurimBinding(@NonNull LinearLayout rootView,
      @NonNull StickyPlayerView mediaPlayer, @NonNull ViewPager2 myLActivityCellPager,
      @NonNull TabLayout myLActivityTabLayout) {
    this.rootView = rootView;
    this.mediaPlayer = mediaPlayer;
    this.myLActivityCellPager = myLActivityCellPager;
    this.myLActivityTabLayout = myLActivityTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyShiurimBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyShiurimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then calls addView itself, so bind always receives the layout root and
    // not the parent. attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_my_shiurim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyShiurimBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // The order of the checks decides which id is reported: a missing media_player hides any
      // later missing pager or tab layout.
      id = R.id.media_player;
      StickyPlayerView mediaPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.my_l_activity_cell_pager;
      ViewPager2 myLActivityCellPager = ViewBindings.findChildViewById(rootView, id);
      if (myLActivityCellPager == null) {
        break missingId;
      }

      id = R.id.my_l_activity_tab_layout;
      TabLayout myLActivityTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (myLActivityTabLayout == null) {
        break missingId;
      }

      // Reached only if all three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityMyShiurimBinding((LinearLayout) rootView, mediaPlayer,
          myLActivityCellPager, myLActivityTabLayout);
    }
    // Resolves the numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
