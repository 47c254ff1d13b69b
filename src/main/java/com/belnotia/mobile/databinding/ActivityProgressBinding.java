/*
 * Gives typed, non-null access to the three required views of the progress layout: a
 * StickyPlayerView, a GridView and a Button. inflate builds the layout and passes its root to
 * bind. bind looks the views up in a fixed order and either returns all three together or throws,
 * naming the first id it could not find. getRoot hands back the RelativeLayout root.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.StickyPlayerView;

public final class ActivityProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StickyPlayerView mediaPlayer;

  @NonNull
  public final GridView mesechtaGrid;

  @NonNull
  public final Button mesechtaProgFinishedBtn;

  private ActivityProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull StickyPlayerView mediaPlayer, @NonNull GridView mesechtaGrid,
      @NonNull Button mesechtaProgFinishedBtn) {
    this.rootView = rootView;
    this.mediaPlayer = mediaPlayer;
    this.mesechtaGrid = mesechtaGrid;
    this.mesechtaProgFinishedBtn = mesechtaProgFinishedBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true here would make the inflater return the parent rather than the new root, so
    // attaching is done by hand below. That step calls addView on parent, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // If the media player is absent, the block exits at once with id still set to
      // R.id.media_player, and the grid and button are never searched for.
      id = R.id.media_player;
      StickyPlayerView mediaPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.mesechta_grid;
      GridView mesechtaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaGrid == null) {
        break missingId;
      }

      id = R.id.mesechta_prog_finished_btn;
      Button mesechtaProgFinishedBtn = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaProgFinishedBtn == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout's root is another view
      // type, even though all three children were found.
      return new ActivityProgressBinding((RelativeLayout) rootView, mediaPlayer, mesechtaGrid,
          mesechtaProgFinishedBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
