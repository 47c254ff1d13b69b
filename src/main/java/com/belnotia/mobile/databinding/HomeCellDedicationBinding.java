/*
 * Gives typed access to the home_cell_dedication layout: two image views, two text views and a
 * LinearLayout named dedication_list, all under a root LinearLayout. Both inflate overloads end in
 * bind, which finds the five children once, in a fixed order, and hands them to the private
 * constructor, so callers work with final fields instead of repeated lookups.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class HomeCellDedicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dedicationBg;

  @NonNull
  public final ImageView dedicationCandle;

  @NonNull
  public final TextView dedicationDedicate;

  @NonNull
  public final TextView dedicationHeader;

  @NonNull
  public final LinearLayout dedicationList;

  private HomeCellDedicationBinding(@NonNull LinearLayout rootView, @NonNull ImageView dedicationBg,
      @NonNull ImageView dedicationCandle, @NonNull TextView dedicationDedicate,
      @NonNull TextView dedicationHeader, @NonNull LinearLayout dedicationList) {
    this.rootView = rootView;
    this.dedicationBg = dedicationBg;
    this.dedicationCandle = dedicationCandle;
    this.dedicationDedicate = dedicationDedicate;
    this.dedicationHeader = dedicationHeader;
    this.dedicationList = dedicationList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellDedicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the root has no container layout params
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellDedicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build the root's layout params; addView below attaches it,
    // and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_cell_dedication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellDedicationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss; id is written before each search, so
    // if dedication_bg and dedication_candle are found but dedication_dedicate is not, the
    // remaining two are skipped and dedication_dedicate is reported.
    missingId: {
      id = R.id.dedication_bg;
      ImageView dedicationBg = ViewBindings.findChildViewById(rootView, id);
      if (dedicationBg == null) {
        break missingId;
      }

      id = R.id.dedication_candle;
      ImageView dedicationCandle = ViewBindings.findChildViewById(rootView, id);
      if (dedicationCandle == null) {
        break missingId;
      }

      id = R.id.dedication_dedicate;
      TextView dedicationDedicate = ViewBindings.findChildViewById(rootView, id);
      if (dedicationDedicate == null) {
        break missingId;
      }

      id = R.id.dedication_header;
      TextView dedicationHeader = ViewBindings.findChildViewById(rootView, id);
      if (dedicationHeader == null) {
        break missingId;
      }

      id = R.id.dedication_list;
      LinearLayout dedicationList = ViewBindings.findChildViewById(rootView, id);
      if (dedicationList == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new HomeCellDedicationBinding((LinearLayout) rootView, dedicationBg, dedicationCandle,
          dedicationDedicate, dedicationHeader, dedicationList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
