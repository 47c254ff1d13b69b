/*
 * Gives typed access to the home_cell_message layout: a close image view, date, reply and title
 * text views and a nested LinearLayout, message_layout, all under a root LinearLayout. Both
 * inflate overloads end in bind, which finds the five children once in a fixed order and passes
 * them to the private constructor, so callers use final fields instead of repeated lookups.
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

public final class HomeCellMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView messageClose;

  @NonNull
  public final TextView messageDate;

  /**
   * A child container found by id below the root, separate from the root LinearLayout returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final TextView messageReply;

  @NonNull
  public final TextView messageTitle;

  private HomeCellMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView messageClose,
      @NonNull TextView messageDate, @NonNull LinearLayout messageLayout,
      @NonNull TextView messageReply, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.messageClose = messageClose;
    this.messageDate = messageDate;
    this.messageLayout = messageLayout;
    this.messageReply = messageReply;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller must place getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; addView attaches when asked and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.home_cell_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, leaving id on that child; for example, with message_close
    // and message_date present but message_layout absent, the reply and title searches are skipped
    // and message_layout is reported.
    missingId: {
      id = R.id.message_close;
      ImageView messageClose = ViewBindings.findChildViewById(rootView, id);
      if (messageClose == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.message_reply;
      TextView messageReply = ViewBindings.findChildViewById(rootView, id);
      if (messageReply == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new HomeCellMessageBinding((LinearLayout) rootView, messageClose, messageDate,
          messageLayout, messageReply, messageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
