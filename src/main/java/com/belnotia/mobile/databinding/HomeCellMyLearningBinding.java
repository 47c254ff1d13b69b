/*
 * Gives typed access to the home_cell_my_learning layout: a ViewPager2, a title text view and a
 * TabLayout under a root LinearLayout. bind finds them once, pager first, and stores them in final
 * fields; both inflate overloads end there.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.belnotia.mobile.R;

public final class HomeCellMyLearningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class sets no adapter on the pager and does not link it to myLTabLayout.
   */
  @NonNull
  public final ViewPager2 myLCellPager;

  @NonNull
  public final TextView myLCellTitle;

  @NonNull
  public final TabLayout myLTabLayout;

  private HomeCellMyLearningBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 myLCellPager, @NonNull TextView myLCellTitle,
      @NonNull TabLayout myLTabLayout) {
    this.rootView = rootView;
    this.myLCellPager = myLCellPager;
    this.myLCellTitle = myLCellTitle;
    this.myLTabLayout = myLTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCellMyLearningBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCellMyLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.home_cell_my_learning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCellMyLearningBinding bind(@NonNull View rootView) {
    int id;
    // Each search first sets id, so a miss breaks out with id on that view; if the pager is found
    // but my_l_cell_title is not, the TabLayout search is skipped and my_l_cell_title is reported.
    missingId: {
      id = R.id.my_l_cell_pager;
      ViewPager2 myLCellPager = ViewBindings.findChildViewById(rootView, id);
      if (myLCellPager == null) {
        break missingId;
      }

      id = R.id.my_l_cell_title;
      TextView myLCellTitle = ViewBindings.findChildViewById(rootView, id);
      if (myLCellTitle == null) {
        break missingId;
      }

      id = R.id.my_l_tab_layout;
      TabLayout myLTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (myLTabLayout == null) {
        break missingId;
      }

      return new HomeCellMyLearningBinding((LinearLayout) rootView, myLCellPager, myLCellTitle,
          myLTabLayout);
    }
    // The numeric id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
