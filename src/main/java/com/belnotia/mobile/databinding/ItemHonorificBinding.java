/*
 * Wraps the item_honorific layout: a LinearLayout root holding one text view with id
 * honorificText. inflate creates the views and passes the root to bind. bind requires that child
 * and throws a NullPointerException naming it when it is absent.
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

public final class ItemHonorificBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView honorificText;

  /**
   * Only bind calls this, after the lookup succeeded, so honorificText is never null.
   */
  private ItemHonorificBinding(@NonNull LinearLayout rootView, @NonNull TextView honorificText) {
    this.rootView = rootView;
    this.honorificText = honorificText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHonorificBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHonorificBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so root is the item itself; addView then attaches
    // it only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_honorific, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHonorificBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the view that is missing.
    int id;
    missingId: {
      // The lookup searches below rootView only, so the root itself cannot satisfy this id.
      id = R.id.honorificText;
      TextView honorificText = ViewBindings.findChildViewById(rootView, id);
      if (honorificText == null) {
        break missingId;
      }

      return new ItemHonorificBinding((LinearLayout) rootView, honorificText);
    }
    // Reached only through the break; the id name is camel-case, so the message ends with
    // ":id/honorificText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
