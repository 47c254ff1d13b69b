/*
 * Gives typed access to the home_cell_congratulations layout: its root LinearLayout and one
 * required FrameLayout child, mesechta_header_completed. Both inflate overloads end in bind, which
 * finds that child once and stores it in a final field.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class HomeCellCongratulationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout mesechtaHeaderCompleted;

  private HomeCellCongratulationsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mesechtaHeaderCompleted) {
    this.rootView = rootView;
    this.mesechtaHeaderCompleted = mesechtaHeaderCompleted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellCongratulationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellCongratulationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.home_cell_congratulations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellCongratulationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Sole lookup; on a miss id still holds this value, so the exception below names
      // mesechta_header_completed.
      id = R.id.mesechta_header_completed;
      FrameLayout mesechtaHeaderCompleted = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaHeaderCompleted == null) {
        break missingId;
      }

      return new HomeCellCongratulationsBinding((LinearLayout) rootView, mesechtaHeaderCompleted);
    }
    // Turns the numeric id into its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
