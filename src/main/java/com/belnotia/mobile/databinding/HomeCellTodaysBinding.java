/*
 * Binds the home_cell_todays layout. inflate builds the view tree and passes its root to bind,
 * which finds six child views by id and stores them in public final fields. Those fields are set
 * once in the private constructor, and only after every lookup returned non-null, so callers may
 * read them without null checks. The play view is a GifTextView from the pl.droidsonroids.gif
 * library, not a plain TextView.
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

import pl.droidsonroids.gif.GifTextView;

public final class HomeCellTodaysBinding implements ViewBinding {
  /**
   * Must be a LinearLayout at runtime, because bind casts the root without checking.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView todayCellDaf;

  @NonNull
  public final ImageView todayCellDownload;

  @NonNull
  public final TextView todayCellEnglishDate;

  @NonNull
  public final TextView todayCellHebrewDate;

  @NonNull
  public final GifTextView todayCellPlay;

  @NonNull
  public final TextView todayCellTitle;

  /**
   * Only bind calls this, after all six lookups succeeded.
   */
  private HomeCellTodaysBinding(@NonNull LinearLayout rootView, @NonNull TextView todayCellDaf,
      @NonNull ImageView todayCellDownload, @NonNull TextView todayCellEnglishDate,
      @NonNull TextView todayCellHebrewDate, @NonNull GifTextView todayCellPlay,
      @NonNull TextView todayCellTitle) {
    this.rootView = rootView;
    this.todayCellDaf = todayCellDaf;
    this.todayCellDownload = todayCellDownload;
    this.todayCellEnglishDate = todayCellEnglishDate;
    this.todayCellHebrewDate = todayCellHebrewDate;
    this.todayCellPlay = todayCellPlay;
    this.todayCellTitle = todayCellTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellTodaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellTodaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the cell's own view; parent only shapes its
    // layout params, and addView attaches it only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.home_cell_todays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellTodaysBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent id, so only one missing view is
      // reported even when several are absent.
      id = R.id.today_cell_daf;
      TextView todayCellDaf = ViewBindings.findChildViewById(rootView, id);
      if (todayCellDaf == null) {
        break missingId;
      }

      id = R.id.today_cell_download;
      ImageView todayCellDownload = ViewBindings.findChildViewById(rootView, id);
      if (todayCellDownload == null) {
        break missingId;
      }

      id = R.id.today_cell_english_date;
      TextView todayCellEnglishDate = ViewBindings.findChildViewById(rootView, id);
      if (todayCellEnglishDate == null) {
        break missingId;
      }

      id = R.id.today_cell_hebrew_date;
      TextView todayCellHebrewDate = ViewBindings.findChildViewById(rootView, id);
      if (todayCellHebrewDate == null) {
        break missingId;
      }

      id = R.id.today_cell_play;
      // findChildViewById is generic, so if the view with this id is not a GifTextView, the
      // assignment throws ClassCastException rather than breaking out.
      GifTextView todayCellPlay = ViewBindings.findChildViewById(rootView, id);
      if (todayCellPlay == null) {
        break missingId;
      }

      id = R.id.today_cell_title;
      TextView todayCellTitle = ViewBindings.findChildViewById(rootView, id);
      if (todayCellTitle == null) {
        break missingId;
      }

      return new HomeCellTodaysBinding((LinearLayout) rootView, todayCellDaf, todayCellDownload,
          todayCellEnglishDate, todayCellHebrewDate, todayCellPlay, todayCellTitle);
    }
    // Example: with today_cell_play absent, the daf, download and both date lookups succeed, id is
    // R.id.today_cell_play at the break, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
