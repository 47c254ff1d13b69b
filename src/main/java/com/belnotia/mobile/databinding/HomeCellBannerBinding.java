/*
 * Wraps the home_cell_banner layout, which exposes no child views, so the binding holds only its
 * root LinearLayout.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belnotia.mobile.R;

public final class HomeCellBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HomeCellBannerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent contributes only layout params, and addView runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home_cell_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellBannerBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only validation, so a null root
    // fails here with the message rootView instead of producing a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HomeCellBannerBinding((LinearLayout) rootView);
  }
}
