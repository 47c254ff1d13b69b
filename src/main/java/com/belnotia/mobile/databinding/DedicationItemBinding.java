/*
 * Gives typed access to the dedication_item layout, a LinearLayout holding three text views. Both
 * inflate overloads end in bind, which finds the children once and keeps them in final fields, so
 * callers avoid repeated view lookups.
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

public final class DedicationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dedicationFor;

  @NonNull
  public final TextView dedicationTitle;

  @NonNull
  public final TextView dedicationType;

  private DedicationItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dedicationFor,
      @NonNull TextView dedicationTitle, @NonNull TextView dedicationType) {
    this.rootView = rootView;
    this.dedicationFor = dedicationFor;
    this.dedicationTitle = dedicationTitle;
    this.dedicationType = dedicationType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DedicationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DedicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build the root's layout params from it
    // without adding the root; addView below attaches only when asked, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dedication_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DedicationItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run for dedication_for, dedication_title and dedication_type in that order and stop
    // at the first miss, leaving id set to that child's id for the message below.
    missingId: {
      id = R.id.dedication_for;
      TextView dedicationFor = ViewBindings.findChildViewById(rootView, id);
      if (dedicationFor == null) {
        break missingId;
      }

      id = R.id.dedication_title;
      TextView dedicationTitle = ViewBindings.findChildViewById(rootView, id);
      if (dedicationTitle == null) {
        break missingId;
      }

      id = R.id.dedication_type;
      TextView dedicationType = ViewBindings.findChildViewById(rootView, id);
      if (dedicationType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout.
      return new DedicationItemBinding((LinearLayout) rootView, dedicationFor, dedicationTitle,
          dedicationType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
