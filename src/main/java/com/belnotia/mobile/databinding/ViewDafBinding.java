/*
 * Wraps the view_daf layout, whose root is a LinearLayout, and four required child views in one
 * object: a progress bar, a HebrewView, a TranslationView and a text view. Both inflate methods
 * inflate the layout and pass the root to bind. bind looks up each child by id in a fixed order
 * and builds the binding only if all four are found. The fields are final and set only in the
 * private constructor, so a binding that exists always holds every view it names.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.HebrewView;
import com.belnotia.mobile.views.TranslationView;

public final class ViewDafBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar activityIndicator;

  @NonNull
  public final HebrewView hebrewView;

  @NonNull
  public final TranslationView translationView;

  @NonNull
  public final TextView unavailableText;

  private ViewDafBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar activityIndicator, @NonNull HebrewView hebrewView,
      @NonNull TranslationView translationView, @NonNull TextView unavailableText) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.hebrewView = hebrewView;
    this.translationView = translationView;
    this.unavailableText = unavailableText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDafBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDafBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so parent only supplies layout
    // parameters; attaching is done separately below with addView.
    View root = inflater.inflate(R.layout.view_daf, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDafBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds the id that could not be found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the throw with id still set to the view that was not found.
    missingId: {
      id = R.id.activity_indicator;
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.hebrew_view;
      HebrewView hebrewView = ViewBindings.findChildViewById(rootView, id);
      if (hebrewView == null) {
        break missingId;
      }

      id = R.id.translation_view;
      TranslationView translationView = ViewBindings.findChildViewById(rootView, id);
      if (translationView == null) {
        break missingId;
      }

      id = R.id.unavailable_text;
      TextView unavailableText = ViewBindings.findChildViewById(rootView, id);
      if (unavailableText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewDafBinding((LinearLayout) rootView, activityIndicator, hebrewView,
          translationView, unavailableText);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
