/*
 * Binds the views of the activity_daf layout to typed fields. Either inflate method leads to bind.
 * bind looks up each required child by id in a fixed order, and on the first miss it jumps out of
 * the labelled block and throws a NullPointerException naming that id. When every lookup succeeds,
 * the views go to the private constructor. The root is a RelativeLayout that appears twice, once
 * as the value from getRoot and once as the public mainView field.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.belnotia.mobile.R;
import com.belnotia.mobile.views.DafView;

public final class ActivityDafBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View anchorView;

  @NonNull
  public final FrameLayout audioDedicationDialogFrame;

  @NonNull
  public final ImageView dafGoToNext;

  @NonNull
  public final DafView dafView;

  @NonNull
  public final FloatingActionButton fabUnlock;

  /**
   * The same object as the root view; bind does not look it up by id.
   */
  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final TextView markAsPlayed;

  @NonNull
  public final TextView speedButton;

  @NonNull
  public final RelativeLayout speedLayout;

  private ActivityDafBinding(@NonNull RelativeLayout rootView, @NonNull View anchorView,
      @NonNull FrameLayout audioDedicationDialogFrame, @NonNull ImageView dafGoToNext,
      @NonNull DafView dafView, @NonNull FloatingActionButton fabUnlock,
      @NonNull RelativeLayout mainView, @NonNull TextView markAsPlayed,
      @NonNull TextView speedButton, @NonNull RelativeLayout speedLayout) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.audioDedicationDialogFrame = audioDedicationDialogFrame;
    this.dafGoToNext = dafGoToNext;
    this.dafView = dafView;
    this.fabUnlock = fabUnlock;
    this.mainView = mainView;
    this.markAsPlayed = markAsPlayed;
    this.speedButton = speedButton;
    this.speedLayout = speedLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDafBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the layout's root element are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDafBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards, so the value passed
    // to bind is the layout root and not the parent. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_daf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDafBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported.
    int id;
    missingId: {
      // The checks run in this order, so if both anchorView and speedLayout are missing, only
      // anchorView is reported.
      id = R.id.anchorView;
      View anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.audio_dedication_dialog_frame;
      FrameLayout audioDedicationDialogFrame = ViewBindings.findChildViewById(rootView, id);
      if (audioDedicationDialogFrame == null) {
        break missingId;
      }

      id = R.id.daf_go_to_next;
      ImageView dafGoToNext = ViewBindings.findChildViewById(rootView, id);
      if (dafGoToNext == null) {
        break missingId;
      }

      id = R.id.daf_view;
      DafView dafView = ViewBindings.findChildViewById(rootView, id);
      if (dafView == null) {
        break missingId;
      }

      id = R.id.fab_unlock;
      FloatingActionButton fabUnlock = ViewBindings.findChildViewById(rootView, id);
      if (fabUnlock == null) {
        break missingId;
      }

      // Comes from casting the root itself, not from a lookup, so it cannot trigger the
      // missing-view path. It throws ClassCastException instead if the layout root is not a
      // RelativeLayout.
      RelativeLayout mainView = (RelativeLayout) rootView;

      id = R.id.markAsPlayed;
      TextView markAsPlayed = ViewBindings.findChildViewById(rootView, id);
      if (markAsPlayed == null) {
        break missingId;
      }

      id = R.id.speedButton;
      TextView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.speedLayout;
      RelativeLayout speedLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the root is passed again, cast, as
      // the private rootView.
      return new ActivityDafBinding((RelativeLayout) rootView, anchorView,
          audioDedicationDialogFrame, dafGoToNext, dafView, fabUnlock, mainView, markAsPlayed,
          speedButton, speedLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
