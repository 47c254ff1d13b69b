/*
 * Wraps the view_translation_view layout, whose root is itself a TranslationViewPager with no
 * bound children. inflate builds the layout, optionally adds it to a parent, and passes the root
 * to bind. bind casts that root and stores it twice: once as the root and once as
 * translationViewer.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.TranslationViewPager;

public final class ViewTranslationViewBinding implements ViewBinding {
  @NonNull
  private final TranslationViewPager rootView;

  @NonNull
  public final TranslationViewPager translationViewer;

  private ViewTranslationViewBinding(@NonNull TranslationViewPager rootView,
      @NonNull TranslationViewPager translationViewer) {
    this.rootView = rootView;
    this.translationViewer = translationViewer;
  }

  @Override
  @NonNull
  public TranslationViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTranslationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent, so the result is the pager root, not the parent.
    View root = inflater.inflate(R.layout.view_translation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTranslationViewBinding bind(@NonNull View rootView) {
    // Unlike bindings that look up children, this one makes no id lookups and only guards against
    // a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be a TranslationViewPager; anything else throws
    // ClassCastException.
    TranslationViewPager translationViewer = (TranslationViewPager) rootView;

    // getRoot and translationViewer refer to the same pager instance.
    return new ViewTranslationViewBinding((TranslationViewPager) rootView, translationViewer);
  }
}
