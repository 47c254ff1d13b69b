/*
 * A bottom-anchored dialog holding a number picker for a count. The caller sets the starting count
 * and an optional listener; onCreateDialog sizes the window to a third of the display height, and
 * onStart binds the picker to the count with a minimum of 1. Each change in the picker is
 * forwarded to the listener if one is set.
 */
package com.belnotia.mobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.belnotia.mobile.R;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.Optional;

public class FinishedShasCounter extends DialogFragment {
    private int count;
    private NumberPicker picker;
    /**
     * Optional lets the change callback skip null checks; passing null to setCounterListener
     * empties it again.
     */
    private Optional<ShasCounterListener> counterListener = Optional.empty();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The cast requires the host context to be an Activity. The display metrics supply the
        // pixel height used to size the window.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finished_shas_number_picker);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a 1920-pixel-tall display gives a 640-pixel dialog; integer division drops
        // any remainder.
        layoutParams.height = height / 3;
        window.setAttributes(layoutParams);

        return dialog;
    }

    public void setCounterListener(ShasCounterListener listener) {
        counterListener = Optional.ofNullable(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The picker is looked up here because it exists only once the dialog's content is set.
        // The count is applied only at this point, so setCount must be called before the dialog
        // starts.
        picker = getDialog().findViewById(R.id.shas_number_picker);
        picker.setValue(count);
        picker.setMin(1);
        picker.setValueChangedListener((value, action) -> counterListener.ifPresent(shasCounterListener -> shasCounterListener.countUpdated(value)));
    }

    /**
     * Only stores the value; it reaches the picker at the next onStart.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public interface ShasCounterListener {
        void countUpdated(int shas);
    }
}
