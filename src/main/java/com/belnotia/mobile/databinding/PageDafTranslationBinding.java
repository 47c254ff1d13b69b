/*
 * Holds the view tree of the page_daf_translation layout: a LinearLayout root and the
 * ParagraphView found under id tehillim_view_holder. inflate creates the tree and hands it to
 * bind, which also serves a view inflated elsewhere; bind either returns the holder or throws
 * naming the id it could not find.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.daf.ParagraphView;

public final class PageDafTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ParagraphView reference resolved once in bind, so callers use it directly instead of
   * repeating the id lookup.
   */
  @NonNull
  public final ParagraphView tehillimViewHolder;

  private PageDafTranslationBinding(@NonNull LinearLayout rootView,
      @NonNull ParagraphView tehillimViewHolder) {
    this.rootView = rootView;
    this.tehillimViewHolder = tehillimViewHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDafTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDafTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; the add, when asked for, happens just after, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.page_daf_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDafTranslationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.tehillim_view_holder;
      ParagraphView tehillimViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (tehillimViewHolder == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other view type
      // fails here with ClassCastException.
      return new PageDafTranslationBinding((LinearLayout) rootView, tehillimViewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
