/*
 * Gives typed access to the imported NumberPicker widget inside the finished_shas_number_picker
 * layout, whose root is a LinearLayout. Both inflate overloads end in bind, which finds the picker
 * once and stores it in a final field.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.travijuu.numberpicker.library.NumberPicker;

public final class FinishedShasNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker shasNumberPicker;

  private FinishedShasNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker shasNumberPicker) {
    this.rootView = rootView;
    this.shasNumberPicker = shasNumberPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FinishedShasNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FinishedShasNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.finished_shas_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FinishedShasNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shas_number_picker;
      // The picker is the only required child; if it is absent, id still holds shas_number_picker
      // and the exception below names it.
      NumberPicker shasNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (shasNumberPicker == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new FinishedShasNumberPickerBinding((LinearLayout) rootView, shasNumberPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
