/*
 * Gives typed access to the three text views of the item_bookmark layout, whose top element is a
 * FrameLayout. Both inflate overloads funnel into bind, which looks each view up by id. bind
 * throws a NullPointerException naming the first absent view; otherwise it returns a binding whose
 * fields are all non-null.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class ItemBookmarkBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so a layout with another top element fails there with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bookmarkDelete;

  @NonNull
  public final TextView bookmarkDuration;

  @NonNull
  public final TextView bookmarkTitle;

  /**
   * Private; bind calls it only after all three lookups succeeded.
   */
  private ItemBookmarkBinding(@NonNull FrameLayout rootView, @NonNull TextView bookmarkDelete,
      @NonNull TextView bookmarkDuration, @NonNull TextView bookmarkTitle) {
    this.rootView = rootView;
    this.bookmarkDelete = bookmarkDelete;
    this.bookmarkDuration = bookmarkDuration;
    this.bookmarkTitle = bookmarkTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the item's own view; parent only shapes the layout params,
    // and addView runs only when asked, needing a non-null parent then.
    View root = inflater.inflate(R.layout.item_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.bookmark_delete;
      TextView bookmarkDelete = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkDelete == null) {
        break missingId;
      }

      id = R.id.bookmark_duration;
      TextView bookmarkDuration = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkDuration == null) {
        break missingId;
      }

      id = R.id.bookmark_title;
      TextView bookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkTitle == null) {
        break missingId;
      }

      return new ItemBookmarkBinding((FrameLayout) rootView, bookmarkDelete, bookmarkDuration,
          bookmarkTitle);
    }
    // Example: with bookmark_duration absent, bookmark_delete is found and id is
    // R.id.bookmark_duration at the break, so that id's full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
