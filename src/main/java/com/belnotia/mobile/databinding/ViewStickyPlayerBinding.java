/*
 * Wraps the view_sticky_player layout, a LinearLayout root with nine required children for a
 * compact player. These include close, next and play/pause images, an artwork image, a circular
 * timer with its frame, a remaining-time label, a progress bar and a title. The inflate overloads
 * create the layout and, on request, add it to the parent themselves before calling bind. bind
 * treats the root itself as one of the bound views. It then checks each child id in order and
 * builds the binding only when every lookup succeeds. Callers reach all views through the public
 * final fields and the root through getRoot.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.uzairiqbal.circulartimerview.CircularTimerView;

public final class ViewStickyPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds the same object as rootView, because bind takes it from the root rather than
   * from a child lookup.
   */
  @NonNull
  public final LinearLayout miniStickyPlayerView;

  @NonNull
  public final ImageView playerClose;

  @NonNull
  public final ImageView podcastStickyImage;

  @NonNull
  public final ImageView podcastStickyNext;

  @NonNull
  public final ImageView podcastStickyPlayPause;

  @NonNull
  public final CircularTimerView podcastStickyProgressCircular;

  @NonNull
  public final FrameLayout podcastStickyProgressCircularFrame;

  @NonNull
  public final TextView podcastStickyRemaining;

  /**
   * Declared as a plain ProgressBar even though the name mentions a seek bar, so only ProgressBar
   * methods are available through this field.
   */
  @NonNull
  public final ProgressBar podcastStickySeekBar;

  @NonNull
  public final TextView podcastStickyTitle;

  private ViewStickyPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout miniStickyPlayerView, @NonNull ImageView playerClose,
      @NonNull ImageView podcastStickyImage, @NonNull ImageView podcastStickyNext,
      @NonNull ImageView podcastStickyPlayPause,
      @NonNull CircularTimerView podcastStickyProgressCircular,
      @NonNull FrameLayout podcastStickyProgressCircularFrame,
      @NonNull TextView podcastStickyRemaining, @NonNull ProgressBar podcastStickySeekBar,
      @NonNull TextView podcastStickyTitle) {
    this.rootView = rootView;
    this.miniStickyPlayerView = miniStickyPlayerView;
    this.playerClose = playerClose;
    this.podcastStickyImage = podcastStickyImage;
    this.podcastStickyNext = podcastStickyNext;
    this.podcastStickyPlayPause = podcastStickyPlayPause;
    this.podcastStickyProgressCircular = podcastStickyProgressCircular;
    this.podcastStickyProgressCircularFrame = podcastStickyProgressCircularFrame;
    this.podcastStickyRemaining = podcastStickyRemaining;
    this.podcastStickySeekBar = podcastStickySeekBar;
    this.podcastStickyTitle = podcastStickyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickyPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickyPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so the returned View is the layout root itself; the
    // attach step is done by addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_sticky_player, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickyPlayerBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds the id that could not be found.
    int id;
    // The labeled block exits early at the first child that findChildViewById cannot locate,
    // leaving id pointing at that view for the error message after the block.
    missingId: {
      // The root is cast to LinearLayout before any lookup, so a root of any other type throws
      // ClassCastException rather than the missing-view exception.
      LinearLayout miniStickyPlayerView = (LinearLayout) rootView;

      // Nine ids are checked in declaration order; if, for example, both podcast_sticky_next and
      // podcast_sticky_title are missing, only podcast_sticky_next is reported.
      id = R.id.player_close;
      ImageView playerClose = ViewBindings.findChildViewById(rootView, id);
      if (playerClose == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_image;
      ImageView podcastStickyImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyImage == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_next;
      ImageView podcastStickyNext = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyNext == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_play_pause;
      ImageView podcastStickyPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyPlayPause == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_progress_circular;
      // CircularTimerView comes from an external library; the lookup is generic, so a view with
      // this id of a different class would fail on assignment rather than return null.
      CircularTimerView podcastStickyProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyProgressCircular == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_progress_circular_frame;
      FrameLayout podcastStickyProgressCircularFrame = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyProgressCircularFrame == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_remaining;
      TextView podcastStickyRemaining = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyRemaining == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_seek_bar;
      ProgressBar podcastStickySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickySeekBar == null) {
        break missingId;
      }

      id = R.id.podcast_sticky_title;
      TextView podcastStickyTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastStickyTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as miniStickyPlayerView, so both
      // getRoot and that field return the same LinearLayout.
      return new ViewStickyPlayerBinding((LinearLayout) rootView, miniStickyPlayerView, playerClose,
          podcastStickyImage, podcastStickyNext, podcastStickyPlayPause,
          podcastStickyProgressCircular, podcastStickyProgressCircularFrame, podcastStickyRemaining,
          podcastStickySeekBar, podcastStickyTitle);
    }
    // Resolves the failing numeric id to its resource name so the exception identifies which view
    // is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
