/*
 * Holds typed references to the views of the home_cell_review layout so callers need no repeated
 * id lookups. Either inflate overload builds the layout and hands its root to bind; bind can also
 * be called directly on a root the caller already has. bind checks that all seven child views
 * exist before the private constructor stores them. A returned binding therefore never holds a
 * null view, and a missing view ends in a NullPointerException instead.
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

public final class HomeCellReviewBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's top element must be one or the cast
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reviewAlreadySubmitted;

  @NonNull
  public final ImageView reviewClose;

  @NonNull
  public final LinearLayout reviewFirstPart;

  @NonNull
  public final TextView reviewNo;

  @NonNull
  public final LinearLayout reviewSecondPart;

  @NonNull
  public final TextView reviewTellTheWorld;

  @NonNull
  public final TextView reviewYes;

  /**
   * Private, so bind is the only way to get an instance, and every public field is non-null once
   * set.
   */
  private HomeCellReviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reviewAlreadySubmitted, @NonNull ImageView reviewClose,
      @NonNull LinearLayout reviewFirstPart, @NonNull TextView reviewNo,
      @NonNull LinearLayout reviewSecondPart, @NonNull TextView reviewTellTheWorld,
      @NonNull TextView reviewYes) {
    this.rootView = rootView;
    this.reviewAlreadySubmitted = reviewAlreadySubmitted;
    this.reviewClose = reviewClose;
    this.reviewFirstPart = reviewFirstPart;
    this.reviewNo = reviewNo;
    this.reviewSecondPart = reviewSecondPart;
    this.reviewTellTheWorld = reviewTellTheWorld;
    this.reviewYes = reviewYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's own top view rather than
    // parent, while parent still supplies layout params. The addView below then attaches it when
    // asked; attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.home_cell_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellReviewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the subtrees of rootView's children, not rootView
      // itself, so a deeply nested view with this id still counts as present.
      id = R.id.review_already_submitted;
      TextView reviewAlreadySubmitted = ViewBindings.findChildViewById(rootView, id);
      if (reviewAlreadySubmitted == null) {
        break missingId;
      }

      id = R.id.review_close;
      ImageView reviewClose = ViewBindings.findChildViewById(rootView, id);
      if (reviewClose == null) {
        break missingId;
      }

      id = R.id.review_first_part;
      LinearLayout reviewFirstPart = ViewBindings.findChildViewById(rootView, id);
      if (reviewFirstPart == null) {
        break missingId;
      }

      id = R.id.review_no;
      TextView reviewNo = ViewBindings.findChildViewById(rootView, id);
      if (reviewNo == null) {
        break missingId;
      }

      id = R.id.review_second_part;
      LinearLayout reviewSecondPart = ViewBindings.findChildViewById(rootView, id);
      if (reviewSecondPart == null) {
        break missingId;
      }

      id = R.id.review_tell_the_world;
      TextView reviewTellTheWorld = ViewBindings.findChildViewById(rootView, id);
      if (reviewTellTheWorld == null) {
        break missingId;
      }

      id = R.id.review_yes;
      TextView reviewYes = ViewBindings.findChildViewById(rootView, id);
      if (reviewYes == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new HomeCellReviewBinding((LinearLayout) rootView, reviewAlreadySubmitted,
          reviewClose, reviewFirstPart, reviewNo, reviewSecondPart, reviewTellTheWorld,
          reviewYes);
    }
    // Example: if review_no is absent, the first three lookups succeed and id holds R.id.review_no
    // at the break. The message then ends with that id's full resource name, which has the form
    // package:id/review_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
