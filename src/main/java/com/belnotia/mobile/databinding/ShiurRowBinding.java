/*
 * Binds the shiur_row layout: a LinearLayout root holding a GifTextView, two ImageViews, two
 * TextViews, a CheckBox and two nested LinearLayouts. bind resolves the eight ids in a fixed
 * sequence, each result feeding one constructor argument, and any null stops the sequence so the
 * exception names that id. Both inflate overloads funnel into bind, so a view inflated elsewhere
 * is wrapped the same way.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

import pl.droidsonroids.gif.GifTextView;

public final class ShiurRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup is typed to GifTextView from the pl.droidsonroids.gif library, so a view of an
   * unrelated class under this id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final GifTextView myLCellPlay;

  @NonNull
  public final ImageView myLShiurDownload;

  @NonNull
  public final TextView myLShiurRemaining;

  @NonNull
  public final ImageView myLShiurRemove;

  @NonNull
  public final TextView myLShiurTitle;

  @NonNull
  public final CheckBox shiurActionmodeCheckbox;

  @NonNull
  public final LinearLayout shiurTrailingActionModeArea;

  /**
   * Both trailing areas are required; a layout lacking either one fails bind even when every other
   * view is present.
   */
  @NonNull
  public final LinearLayout shiurTrailingArea;

  /**
   * Every view arrives here already checked for null by bind, in the same order bind resolves
   * them.
   */
  private ShiurRowBinding(@NonNull LinearLayout rootView, @NonNull GifTextView myLCellPlay,
      @NonNull ImageView myLShiurDownload, @NonNull TextView myLShiurRemaining,
      @NonNull ImageView myLShiurRemove, @NonNull TextView myLShiurTitle,
      @NonNull CheckBox shiurActionmodeCheckbox,
      @NonNull LinearLayout shiurTrailingActionModeArea, @NonNull LinearLayout shiurTrailingArea) {
    this.rootView = rootView;
    this.myLCellPlay = myLCellPlay;
    this.myLShiurDownload = myLShiurDownload;
    this.myLShiurRemaining = myLShiurRemaining;
    this.myLShiurRemove = myLShiurRemove;
    this.myLShiurTitle = myLShiurTitle;
    this.shiurActionmodeCheckbox = shiurActionmodeCheckbox;
    this.shiurTrailingActionModeArea = shiurTrailingActionModeArea;
    this.shiurTrailingArea = shiurTrailingArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiurRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the XML root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiurRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.shiur_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiurRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    // Example: if only my_l_shiur_remove is absent, the first three lookups succeed, id becomes
    // R.id.my_l_shiur_remove, the null check breaks out and the message names that resource; the
    // four ids after it are never looked up.
    missingId: {
      id = R.id.my_l_cell_play;
      GifTextView myLCellPlay = ViewBindings.findChildViewById(rootView, id);
      if (myLCellPlay == null) {
        break missingId;
      }

      id = R.id.my_l_shiur_download;
      ImageView myLShiurDownload = ViewBindings.findChildViewById(rootView, id);
      if (myLShiurDownload == null) {
        break missingId;
      }

      id = R.id.my_l_shiur_remaining;
      TextView myLShiurRemaining = ViewBindings.findChildViewById(rootView, id);
      if (myLShiurRemaining == null) {
        break missingId;
      }

      id = R.id.my_l_shiur_remove;
      ImageView myLShiurRemove = ViewBindings.findChildViewById(rootView, id);
      if (myLShiurRemove == null) {
        break missingId;
      }

      id = R.id.my_l_shiur_title;
      TextView myLShiurTitle = ViewBindings.findChildViewById(rootView, id);
      if (myLShiurTitle == null) {
        break missingId;
      }

      id = R.id.shiur_actionmode_checkbox;
      CheckBox shiurActionmodeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (shiurActionmodeCheckbox == null) {
        break missingId;
      }

      id = R.id.shiur_trailing_action_mode_area;
      LinearLayout shiurTrailingActionModeArea = ViewBindings.findChildViewById(rootView, id);
      if (shiurTrailingActionModeArea == null) {
        break missingId;
      }

      id = R.id.shiur_trailing_area;
      LinearLayout shiurTrailingArea = ViewBindings.findChildViewById(rootView, id);
      if (shiurTrailingArea == null) {
        break missingId;
      }

      // Reached only with all eight views found; the root cast still requires a LinearLayout.
      return new ShiurRowBinding((LinearLayout) rootView, myLCellPlay, myLShiurDownload,
          myLShiurRemaining, myLShiurRemove, myLShiurTitle, shiurActionmodeCheckbox,
          shiurTrailingActionModeArea, shiurTrailingArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
