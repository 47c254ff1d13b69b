/*
 * Gives typed access to the autoplay_dedication_dialog layout: a close icon, three text views and
 * the root RelativeLayout. Both inflate overloads end in bind, which finds each child once, in a
 * fixed order, and passes them to the private constructor.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class AutoplayDedicationDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeAutoplay;

  @NonNull
  public final TextView dialogDedicateLater;

  @NonNull
  public final TextView dialogDedicateNow;

  @NonNull
  public final TextView dialogDedicateTitle;

  /**
   * Same object as rootView, since bind passes the root view for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout dialogDedicateView;

  private AutoplayDedicationDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeAutoplay, @NonNull TextView dialogDedicateLater,
      @NonNull TextView dialogDedicateNow, @NonNull TextView dialogDedicateTitle,
      @NonNull RelativeLayout dialogDedicateView) {
    this.rootView = rootView;
    this.closeAutoplay = closeAutoplay;
    this.dialogDedicateLater = dialogDedicateLater;
    this.dialogDedicateNow = dialogDedicateNow;
    this.dialogDedicateTitle = dialogDedicateTitle;
    this.dialogDedicateView = dialogDedicateView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoplayDedicationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container; the caller adds getRoot
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoplayDedicationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.autoplay_dedication_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoplayDedicationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so breaking out leaves id naming the first missing
    // child: if close_autoplay is found but dialog_dedicate_later is not, the later lookups are
    // skipped and that id is reported.
    missingId: {
      id = R.id.close_autoplay;
      ImageView closeAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (closeAutoplay == null) {
        break missingId;
      }

      id = R.id.dialog_dedicate_later;
      TextView dialogDedicateLater = ViewBindings.findChildViewById(rootView, id);
      if (dialogDedicateLater == null) {
        break missingId;
      }

      id = R.id.dialog_dedicate_now;
      TextView dialogDedicateNow = ViewBindings.findChildViewById(rootView, id);
      if (dialogDedicateNow == null) {
        break missingId;
      }

      id = R.id.dialog_dedicate_title;
      TextView dialogDedicateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogDedicateTitle == null) {
        break missingId;
      }

      // The root itself serves as dialog_dedicate_view; the cast throws ClassCastException if the
      // bound view is not a RelativeLayout.
      RelativeLayout dialogDedicateView = (RelativeLayout) rootView;

      return new AutoplayDedicationDialogBinding((RelativeLayout) rootView, closeAutoplay,
          dialogDedicateLater, dialogDedicateNow, dialogDedicateTitle, dialogDedicateView);
    }
    // Reached only by a break; the numeric id is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
