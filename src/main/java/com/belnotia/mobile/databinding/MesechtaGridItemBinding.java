/*
 * Binds the mesechta_grid_item layout, a FrameLayout root holding a name TextView and a
 * ProgressBar. inflate builds the tree and passes its root to bind. bind finds both children by id
 * and throws a NullPointerException naming the first absent one; otherwise both fields are
 * non-null.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class MesechtaGridItemBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so another top element fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView mesechtaGridName;

  @NonNull
  public final ProgressBar mesechtaGridProgress;

  /**
   * Private; reached only from bind after both lookups succeeded.
   */
  private MesechtaGridItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView mesechtaGridName, @NonNull ProgressBar mesechtaGridProgress) {
    this.rootView = rootView;
    this.mesechtaGridName = mesechtaGridName;
    this.mesechtaGridProgress = mesechtaGridProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MesechtaGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MesechtaGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the grid item itself; addView attaches it only when asked,
    // and needs a non-null parent then.
    View root = inflater.inflate(R.layout.mesechta_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MesechtaGridItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.mesechta_grid_name;
      TextView mesechtaGridName = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaGridName == null) {
        break missingId;
      }

      id = R.id.mesechta_grid_progress;
      // If the view with this id is not a ProgressBar, this assignment throws ClassCastException
      // instead of breaking out.
      ProgressBar mesechtaGridProgress = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaGridProgress == null) {
        break missingId;
      }

      return new MesechtaGridItemBinding((FrameLayout) rootView, mesechtaGridName,
          mesechtaGridProgress);
    }
    // Example: with mesechta_grid_progress absent, the name lookup succeeds and id is
    // R.id.mesechta_grid_progress at the break, so its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
