/*
 * Binds the mesechta_row_he layout: a RelativeLayout root holding a CardView from
 * androidx.cardview, a nested RelativeLayout, a title and count TextView and an ImageView. inflate
 * builds the tree and hands its root to bind. bind looks up the five views in a fixed order and
 * throws a NullPointerException naming the first absent one. Otherwise the private constructor
 * stores all five, so every public field is non-null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class MesechtaRowHeBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout mesechtaRowLayout;

  @NonNull
  public final TextView mesechtaTitle;

  @NonNull
  public final ImageView plusMinus;

  @NonNull
  public final TextView resultCount;

  /**
   * Private; bind is its only caller and passes only views it found.
   */
  private MesechtaRowHeBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
      @NonNull RelativeLayout mesechtaRowLayout, @NonNull TextView mesechtaTitle,
      @NonNull ImageView plusMinus, @NonNull TextView resultCount) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.mesechtaRowLayout = mesechtaRowLayout;
    this.mesechtaTitle = mesechtaTitle;
    this.plusMinus = plusMinus;
    this.resultCount = resultCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MesechtaRowHeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MesechtaRowHeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the row itself; addView attaches it only when asked,
    // needing a non-null parent.
    View root = inflater.inflate(R.layout.mesechta_row_he, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MesechtaRowHeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups search the subtrees of rootView's children, so views nested inside the card are
      // still found, but the root itself never matches.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.mesechta_row_layout;
      RelativeLayout mesechtaRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaRowLayout == null) {
        break missingId;
      }

      id = R.id.mesechta_title;
      TextView mesechtaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mesechtaTitle == null) {
        break missingId;
      }

      id = R.id.plus_minus;
      // A view with this id that is not an ImageView throws ClassCastException at this assignment.
      ImageView plusMinus = ViewBindings.findChildViewById(rootView, id);
      if (plusMinus == null) {
        break missingId;
      }

      id = R.id.result_count;
      TextView resultCount = ViewBindings.findChildViewById(rootView, id);
      if (resultCount == null) {
        break missingId;
      }

      return new MesechtaRowHeBinding((RelativeLayout) rootView, cardView, mesechtaRowLayout,
          mesechtaTitle, plusMinus, resultCount);
    }
    // Example: with plus_minus absent, card_view, mesechta_row_layout and mesechta_title are
    // found, id is R.id.plus_minus at the break, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
