/*
 * Gives typed access to the home_cell_learning_progress layout: three count text views,
 * progress_cell_daf_count, progress_cell_mesechta_count and progress_cell_shas_count, under a root
 * LinearLayout. Both inflate overloads end in bind, which finds the three views once, in that
 * order, and stores them in final fields.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class HomeCellLearningProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView progressCellDafCount;

  @NonNull
  public final TextView progressCellMesechtaCount;

  @NonNull
  public final TextView progressCellShasCount;

  private HomeCellLearningProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView progressCellDafCount, @NonNull TextView progressCellMesechtaCount,
      @NonNull TextView progressCellShasCount) {
    this.rootView = rootView;
    this.progressCellDafCount = progressCellDafCount;
    this.progressCellMesechtaCount = progressCellMesechtaCount;
    this.progressCellShasCount = progressCellShasCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellLearningProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root then carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellLearningProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below attaches it when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_cell_learning_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellLearningProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every search, so breaking out leaves it on the first missing view; if
    // the daf and mesechta counts are found but progress_cell_shas_count is not, the message names
    // progress_cell_shas_count.
    missingId: {
      id = R.id.progress_cell_daf_count;
      TextView progressCellDafCount = ViewBindings.findChildViewById(rootView, id);
      if (progressCellDafCount == null) {
        break missingId;
      }

      id = R.id.progress_cell_mesechta_count;
      TextView progressCellMesechtaCount = ViewBindings.findChildViewById(rootView, id);
      if (progressCellMesechtaCount == null) {
        break missingId;
      }

      id = R.id.progress_cell_shas_count;
      TextView progressCellShasCount = ViewBindings.findChildViewById(rootView, id);
      if (progressCellShasCount == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new HomeCellLearningProgressBinding((LinearLayout) rootView, progressCellDafCount,
          progressCellMesechtaCount, progressCellShasCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
