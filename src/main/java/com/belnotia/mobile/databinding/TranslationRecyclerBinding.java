/*
 * Wraps the translation_recycler layout, exposing its RelativeLayout root and the RecyclerView
 * with id translation_recycler. Both inflate overloads create the tree and pass it to bind, which
 * either returns the holder or throws a NullPointerException naming the id when the RecyclerView
 * is not found.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

public final class TranslationRecyclerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set only after a non-null lookup in bind, so it is never null while the holder exists.
   */
  @NonNull
  public final RecyclerView translationRecycler;

  private TranslationRecyclerBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView translationRecycler) {
    this.rootView = rootView;
    this.translationRecycler = translationRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslationRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params from the XML root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslationRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching is done separately; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.translation_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslationRecyclerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its id is reported.
    int id;
    missingId: {
      id = R.id.translation_recycler;
      RecyclerView translationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (translationRecycler == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout, otherwise
      // ClassCastException.
      return new TranslationRecyclerBinding((RelativeLayout) rootView, translationRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
