/*
 * Binds the search_result_row layout: a RelativeLayout root with a CardView and two TextViews
 * found by id. bind looks up the card, the daf text and the result text in that order and throws
 * naming the first one absent. The row layout field is not looked up at all; it is the root view
 * itself.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class SearchResultRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView searchResultCard;

  @NonNull
  public final TextView searchResultDaf;

  /**
   * Same object as the one getRoot returns, because bind fills it from the root.
   */
  @NonNull
  public final RelativeLayout searchResultRowLayout;

  @NonNull
  public final TextView searchResultText;

  private SearchResultRowBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView searchResultCard, @NonNull TextView searchResultDaf,
      @NonNull RelativeLayout searchResultRowLayout, @NonNull TextView searchResultText) {
    this.rootView = rootView;
    this.searchResultCard = searchResultCard;
    this.searchResultDaf = searchResultDaf;
    this.searchResultRowLayout = searchResultRowLayout;
    this.searchResultText = searchResultText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.search_result_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.search_result_card;
      CardView searchResultCard = ViewBindings.findChildViewById(rootView, id);
      if (searchResultCard == null) {
        break missingId;
      }

      id = R.id.search_result_daf;
      TextView searchResultDaf = ViewBindings.findChildViewById(rootView, id);
      if (searchResultDaf == null) {
        break missingId;
      }

      // The row layout is the root, so it needs no lookup and can never be reported missing; if
      // the root is not a RelativeLayout this cast throws ClassCastException before
      // search_result_text is looked up.
      RelativeLayout searchResultRowLayout = (RelativeLayout) rootView;

      // Example: card and daf text found but search_result_text absent leaves id at
      // R.id.search_result_text, and the message names that resource.
      id = R.id.search_result_text;
      TextView searchResultText = ViewBindings.findChildViewById(rootView, id);
      if (searchResultText == null) {
        break missingId;
      }

      // Both the root field and the row layout field receive the same RelativeLayout.
      return new SearchResultRowBinding((RelativeLayout) rootView, searchResultCard,
          searchResultDaf, searchResultRowLayout, searchResultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
