/*
 * Fills a MesechtaActivity's list and swipe-refresh fields from its view tree, by default the
 * window's decor view, and nulls them when unbound.
 */
package com.belnotia.mobile.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class MesechtaActivity_ViewBinding implements Unbinder {
  private MesechtaActivity target;

  public MesechtaActivity_ViewBinding(MesechtaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MesechtaActivity_ViewBinding(MesechtaActivity target, View source) {
    this.target = target;

    target.mesechetList = Utils.findRequiredViewAsType(source, R.id.mesechet_list, "field 'mesechetList'", RecyclerView.class);
    // HomeActivity's binding uses the same swipe_refresh id, but each binding searches only its
    // own root view.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing the field first makes the binding single-use, so a repeat
    // call hits the null check and throws IllegalStateException.
    MesechtaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesechetList = null;
    target.refreshLayout = null;
  }
}
