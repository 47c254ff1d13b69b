/*
 * Looks up a grid view and a button in a LearningProgressActivity's view tree, stores them in its
 * fields, and releases both references on unbind.
 */
package com.belnotia.mobile.activities;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class LearningProgressActivity_ViewBinding implements Unbinder {
  private LearningProgressActivity target;

  public LearningProgressActivity_ViewBinding(LearningProgressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LearningProgressActivity_ViewBinding(LearningProgressActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the tree or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.mesechtaGrid = Utils.findRequiredViewAsType(source, R.id.mesechta_grid, "field 'mesechtaGrid'", GridView.class);
    target.finishedBtn = Utils.findRequiredViewAsType(source, R.id.mesechta_prog_finished_btn, "field 'finishedBtn'", Button.class);
  }

  @Override
  public void unbind() {
    LearningProgressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesechtaGrid = null;
    target.finishedBtn = null;
  }
}
