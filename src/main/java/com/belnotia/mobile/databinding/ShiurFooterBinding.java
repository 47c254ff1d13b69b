/*
 * Binds the shiur_footer layout: a RelativeLayout root with one TextView, my_l_shiur_footer.
 * inflate creates the tree and passes it to bind, which returns the holder or throws a
 * NullPointerException naming the id when the TextView is not found.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class ShiurFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved once in bind and stored only when non-null, so it stays valid for the life of the
   * holder.
   */
  @NonNull
  public final TextView myLShiurFooter;

  private ShiurFooterBinding(@NonNull RelativeLayout rootView, @NonNull TextView myLShiurFooter) {
    this.rootView = rootView;
    this.myLShiurFooter = myLShiurFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiurFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiurFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the add follows, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shiur_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiurFooterBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.my_l_shiur_footer;
      TextView myLShiurFooter = ViewBindings.findChildViewById(rootView, id);
      if (myLShiurFooter == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout, otherwise
      // ClassCastException.
      return new ShiurFooterBinding((RelativeLayout) rootView, myLShiurFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
