/*
 * Binds the search_mesechta_row layout: a RelativeLayout root holding a CardView, an inner
 * RelativeLayout, two TextViews and an ImageView. bind resolves the five ids one at a time in a
 * fixed order and stops at the first one not found, so a layout lacking several views reports only
 * the earliest in that order. The inflate overloads create the tree and route it through the same
 * bind.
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

public final class SearchMesechtaRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Found by a search beneath the root, so it is a separate view from the RelativeLayout returned
   * by getRoot.
   */
  @NonNull
  public final RelativeLayout mesechtaRowLayout;

  @NonNull
  public final TextView mesechtaTitle;

  @NonNull
  public final ImageView plusMinus;

  @NonNull
  public final TextView resultCount;

  private SearchMesechtaRowBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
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
  public static SearchMesechtaRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the XML root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMesechtaRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; a true attachToParent needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.search_mesechta_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMesechtaRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    // The lookup order decides which id is reported: with card_view and mesechta_row_layout found
    // but mesechta_title absent, id last holds R.id.mesechta_title when the break fires, and the
    // message names that resource.
    missingId: {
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
      ImageView plusMinus = ViewBindings.findChildViewById(rootView, id);
      if (plusMinus == null) {
        break missingId;
      }

      id = R.id.result_count;
      TextView resultCount = ViewBindings.findChildViewById(rootView, id);
      if (resultCount == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root must also be a
      // RelativeLayout or the cast throws ClassCastException.
      return new SearchMesechtaRowBinding((RelativeLayout) rootView, cardView, mesechtaRowLayout,
          mesechtaTitle, plusMinus, resultCount);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName turns
    // it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
