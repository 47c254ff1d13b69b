/*
 * Binds the learning cell's tab strip, title text and ViewPager2 pager from the cell view and
 * clears them on unbind. The tab strip and pager are only looked up here; this class does not
 * connect them to each other.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belnotia.mobile.R;

public class MyLearningCellVH_ViewBinding implements Unbinder {
  private MyLearningCellVH target;

  @UiThread
  public MyLearningCellVH_ViewBinding(MyLearningCellVH target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.my_l_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.myLCellTitle = Utils.findRequiredViewAsType(source, R.id.my_l_cell_title, "field 'myLCellTitle'", TextView.class);
    // Typed as ViewPager2, so the layout at this id must hold that widget class, or the lookup
    // throws.
    target.myLCellPager = Utils.findRequiredViewAsType(source, R.id.my_l_cell_pager, "field 'myLCellPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLearningCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.myLCellTitle = null;
    target.myLCellPager = null;
  }
}
