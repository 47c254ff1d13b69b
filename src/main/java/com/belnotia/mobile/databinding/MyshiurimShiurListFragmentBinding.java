/*
 * Wraps the view tree of the myshiurim_shiur_list_fragment layout, giving typed access to its
 * LinearLayout root and the RecyclerView with id myshiurim_shiur_list. Both inflate overloads end
 * in bind, which looks the RecyclerView up and either builds the holder or throws an exception
 * naming the id that was not found.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class MyshiurimShiurListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved once in bind and set only after a non-null lookup, so it is never null while the
   * holder exists.
   */
  @NonNull
  public final RecyclerView myshiurimShiurList;

  private MyshiurimShiurListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView myshiurimShiurList) {
    this.rootView = rootView;
    this.myshiurimShiurList = myshiurimShiurList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyshiurimShiurListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the layout_
    // attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyshiurimShiurListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while the add
    // is left to the next step; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.myshiurim_shiur_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyshiurimShiurListFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.myshiurim_shiur_list;
      RecyclerView myshiurimShiurList = ViewBindings.findChildViewById(rootView, id);
      if (myshiurimShiurList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a LinearLayout.
      return new MyshiurimShiurListFragmentBinding((LinearLayout) rootView, myshiurimShiurList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
