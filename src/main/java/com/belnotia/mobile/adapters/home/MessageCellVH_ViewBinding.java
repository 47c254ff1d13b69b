/*
 * Binds the message cell's five views from the cell view: close image, title, date and reply
 * texts, and the enclosing layout. unbind sets each back to null. The constructor and unbind
 * handle the same five fields, so adding a view means editing both places.
 */
package com.belnotia.mobile.adapters.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotia.mobile.R;

public class MessageCellVH_ViewBinding implements Unbinder {
  private MessageCellVH target;

  @UiThread
  public MessageCellVH_ViewBinding(MessageCellVH target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.message_close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'date'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.message_reply, "field 'reply'", TextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCellVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared after the target reference is dropped, using the local copy taken above.
    target.close = null;
    target.title = null;
    target.date = null;
    target.reply = null;
    target.messageLayout = null;
  }
}
