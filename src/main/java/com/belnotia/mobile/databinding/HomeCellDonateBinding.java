/*
 * Gives typed access to the home_cell_donate layout: a close image view and two text views,
 * donate_no and donate_yes, under a root LinearLayout. bind finds them once, in that order, and
 * stores them in final fields; both inflate overloads end there.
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

public final class HomeCellDonateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView donateClose;

  @NonNull
  public final TextView donateNo;

  @NonNull
  public final TextView donateYes;

  private HomeCellDonateBinding(@NonNull LinearLayout rootView, @NonNull ImageView donateClose,
      @NonNull TextView donateNo, @NonNull TextView donateYes) {
    this.rootView = rootView;
    this.donateClose = donateClose;
    this.donateNo = donateNo;
    this.donateYes = donateYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellDonateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellDonateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false only builds layout params; attaching is left to addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.home_cell_donate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellDonateBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block means a lookup returned null; id then holds that child's id, for
    // example donate_no when donate_close was found but donate_no was not.
    missingId: {
      id = R.id.donate_close;
      ImageView donateClose = ViewBindings.findChildViewById(rootView, id);
      if (donateClose == null) {
        break missingId;
      }

      id = R.id.donate_no;
      TextView donateNo = ViewBindings.findChildViewById(rootView, id);
      if (donateNo == null) {
        break missingId;
      }

      id = R.id.donate_yes;
      TextView donateYes = ViewBindings.findChildViewById(rootView, id);
      if (donateYes == null) {
        break missingId;
      }

      return new HomeCellDonateBinding((LinearLayout) rootView, donateClose, donateNo, donateYes);
    }
    // Reached only by a break; the id becomes a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
