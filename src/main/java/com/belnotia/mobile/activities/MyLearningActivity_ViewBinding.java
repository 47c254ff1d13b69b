/*
 * Connects a MyLearningActivity's tab layout and ViewPager2 fields to views in its tree and drops
 * both references in unbind.
 */
package com.belnotia.mobile.activities;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belnotia.mobile.R;

public class MyLearningActivity_ViewBinding implements Unbinder {
  private MyLearningActivity target;

  public MyLearningActivity_ViewBinding(MyLearningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyLearningActivity_ViewBinding(MyLearningActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.my_l_activity_tab_layout, "field 'tabs'", TabLayout.class);
    // Both views must be present before this constructor returns, because a missing one stops
    // construction with an exception after tabs has already been assigned.
    target.pager = Utils.findRequiredViewAsType(source, R.id.my_l_activity_cell_pager, "field 'pager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MyLearningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
