/*
 * Wraps the search layout's eight required views in one object with a typed field each: the text
 * entry, results list, summary, spinner parts, a divider and the media player. inflate creates the
 * layout and calls bind. bind fetches each view by id in a fixed order and throws a
 * NullPointerException naming the first absent id. Only when every lookup succeeds is the binding
 * built, and getRoot then returns its RelativeLayout root.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.belnotia.mobile.views.StickyPlayerView;

/**
 * Fields are final and are filled once in the private constructor, which only bind calls, so a
 * binding never holds a partial set of views.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final StickyPlayerView mediaPlayer;

  @NonNull
  public final RecyclerView searchResultsList;

  @NonNull
  public final TextView searchSummary;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final LinearLayout searching;

  @NonNull
  public final RelativeLayout spinnerLayout;

  @NonNull
  public final Spinner spinnerMesechtas;

  private ActivitySearchBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull StickyPlayerView mediaPlayer, @NonNull RecyclerView searchResultsList,
      @NonNull TextView searchSummary, @NonNull EditText searchText,
      @NonNull LinearLayout searching, @NonNull RelativeLayout spinnerLayout,
      @NonNull Spinner spinnerMesechtas) {
    this.rootView = rootView;
    this.divider = divider;
    this.mediaPlayer = mediaPlayer;
    this.searchResultsList = searchResultsList;
    this.searchSummary = searchSummary;
    this.searchText = searchText;
    this.searching = searching;
    this.spinnerLayout = spinnerLayout;
    this.spinnerMesechtas = spinnerMesechtas;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the detached
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so bind receives the new root rather
    // than the parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.divider;
      // divider is typed as a plain View, so any view with this id is accepted with no chance of a
      // cast failure.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.media_player;
      StickyPlayerView mediaPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.search_results_list;
      // The result is cast to RecyclerView at this assignment. An id bound to another widget type
      // therefore throws ClassCastException before the null check runs.
      RecyclerView searchResultsList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsList == null) {
        break missingId;
      }

      id = R.id.search_summary;
      TextView searchSummary = ViewBindings.findChildViewById(rootView, id);
      if (searchSummary == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.searching;
      LinearLayout searching = ViewBindings.findChildViewById(rootView, id);
      if (searching == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.spinner_mesechtas;
      Spinner spinnerMesechtas = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMesechtas == null) {
        break missingId;
      }

      return new ActivitySearchBinding((RelativeLayout) rootView, divider, mediaPlayer,
          searchResultsList, searchSummary, searchText, searching, spinnerLayout, spinnerMesechtas);
    }
    // The message is the fixed prefix followed by the resource name of the id whose lookup
    // returned null, for example one ending in id/search_text if that field was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
