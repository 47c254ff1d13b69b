/*
 * Binds the mesechta_row layout: a LinearLayout root with one title TextView. inflate creates the
 * views and passes the root to bind, which requires the title view and throws a
 * NullPointerException naming it when absent.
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

public final class MesechtaRowBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout without checking.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mesechtaRowTitle;

  /**
   * Only bind calls this, after the title lookup succeeded, so mesechtaRowTitle is never null.
   */
  private MesechtaRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mesechtaRowTitle) {
    this.rootView = rootView;
    this.mesechtaRowTitle = mesechtaRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MesechtaRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MesechtaRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the row itself; addView attaches it only when asked, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.mesechta_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MesechtaRowBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the view that is missing.
    int id;
    missingId: {
      id = R.id.mesechta_row_title;
      TextView mesechtaRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaRowTitle == null) {
        break missingId;
      }

      return new MesechtaRowBinding((LinearLayout) rootView, mesechtaRowTitle);
    }
    // Reached only through the break, so id is always R.id.mesechta_row_title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
