/*
 * Binds the today cell's six views from the cell view: English and Hebrew date texts, title and
 * daf texts, a play text and a download image. unbind nulls them again and throws if called twice.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class TodaysCellVH_ViewBinding implements Unbinder {
  private TodaysCellVH target;

  @UiThread
  public TodaysCellVH_ViewBinding(TodaysCellVH target, View source) {
    this.target = target;

    target.englishDate = Utils.findRequiredViewAsType(source, R.id.today_cell_english_date, "field 'englishDate'", TextView.class);
    target.hebrewDate = Utils.findRequiredViewAsType(source, R.id.today_cell_hebrew_date, "field 'hebrewDate'", TextView.class);
    target.dafTitle = Utils.findRequiredViewAsType(source, R.id.today_cell_title, "field 'dafTitle'", TextView.class);
    target.daf = Utils.findRequiredViewAsType(source, R.id.today_cell_daf, "field 'daf'", TextView.class);
    // Play is a TextView but download is an ImageView, so the class given here must match the
    // layout at each id, or the lookup throws.
    target.playShiur = Utils.findRequiredViewAsType(source, R.id.today_cell_play, "field 'playShiur'", TextView.class);
    target.downloadShiur = Utils.findRequiredViewAsType(source, R.id.today_cell_download, "field 'downloadShiur'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local lets the check and the nulling of this.target come before
    // the six fields are cleared.
    TodaysCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.englishDate = null;
    target.hebrewDate = null;
    target.dafTitle = null;
    target.daf = null;
    target.playShiur = null;
    target.downloadShiur = null;
  }
}
