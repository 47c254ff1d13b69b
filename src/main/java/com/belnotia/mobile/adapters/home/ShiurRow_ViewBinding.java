/*
 * Binds the lesson row's eight views from the row view: title, a GIF-capable play text, remaining
 * text, download and remove images, a checkbox, and two plain View areas. unbind nulls all eight.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

import pl.droidsonroids.gif.GifTextView;

public class ShiurRow_ViewBinding implements Unbinder {
  private ShiurRow target;

  @UiThread
  public ShiurRow_ViewBinding(ShiurRow target, View source) {
    this.target = target;

    target.shiurTitle = Utils.findRequiredViewAsType(source, R.id.my_l_shiur_title, "field 'shiurTitle'", TextView.class);
    // GifTextView comes from the android-gif-drawable library, so the layout must use that class
    // at this id.
    target.shiurPlay = Utils.findRequiredViewAsType(source, R.id.my_l_cell_play, "field 'shiurPlay'", GifTextView.class);
    target.remaining = Utils.findRequiredViewAsType(source, R.id.my_l_shiur_remaining, "field 'remaining'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.my_l_shiur_download, "field 'download'", ImageView.class);
    // Field delete is bound to the id ending in remove; the names differ, so search by id when
    // editing the layout.
    target.delete = Utils.findRequiredViewAsType(source, R.id.my_l_shiur_remove, "field 'delete'", ImageView.class);
    target.completedCheckbox = Utils.findRequiredViewAsType(source, R.id.shiur_actionmode_checkbox, "field 'completedCheckbox'", CheckBox.class);
    // Untyped lookup: these two areas are kept as plain View, so any widget class at these ids is
    // accepted, though the id must still be present.
    target.trailingActionModeArea = Utils.findRequiredView(source, R.id.shiur_trailing_action_mode_area, "field 'trailingActionModeArea'");
    target.trailingArea = Utils.findRequiredView(source, R.id.shiur_trailing_area, "field 'trailingArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShiurRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shiurTitle = null;
    target.shiurPlay = null;
    target.remaining = null;
    target.download = null;
    target.delete = null;
    target.completedCheckbox = null;
    target.trailingActionModeArea = null;
    target.trailingArea = null;
  }
}
