/*
 * Binds five views of a HomeActivity's layout to its fields by resource id and clears them again
 * on unbind. The one-argument constructor looks them up from the window's decor view, while the
 * two-argument one takes any root view. unbind may run only once per binding.
 */
package com.belnotia.mobile.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.belnotia.mobile.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The search starts at the decor view, which covers the whole window content, so the
    // activity's content view must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.homeList = Utils.findRequiredViewAsType(source, R.id.home_list, "field 'homeList'", RecyclerView.class);
    target.mesechtaList = Utils.findRequiredViewAsType(source, R.id.masechta_drawer, "field 'mesechtaList'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second call finds target already null and throws, rather than silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeList = null;
    target.mesechtaList = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.refreshLayout = null;
  }
}
