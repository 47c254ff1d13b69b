// Stand-in for com.travijuu.numberpicker.library.NumberPicker (library "numberpicker"), which the
// registry does not serve: a row with a minus button, an editable value and a plus button.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Unlike the library's picker, this stub has no maximum and no limit-exceeded listener: a value
 * below the minimum is simply redrawn unchanged and nothing is reported.
 */
public class NumberPicker extends LinearLayout {
    private int value;
    private int min;
    private ValueChangedListener valueChangedListener;
    private final EditText valueField;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> change(value - 1, ActionEnum.DECREMENT));
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueField = new EditText(context);
        valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        valueField.setGravity(Gravity.CENTER);
        valueField.setEms(4);
        valueField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                takeTypedValue();
            }
            return false;
        });
        valueField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                takeTypedValue();
            }
        });
        addView(valueField, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> change(value + 1, ActionEnum.INCREMENT));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showValue();
    }

    /** Sets the shown value without telling the listener. */
    public void setValue(int value) {
        this.value = value;
        showValue();
    }

    /** Lowest value the buttons and typing can reach; a value already below it stays. */
    public void setMin(int min) {
        this.min = min;
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    private void takeTypedValue() {
        try {
            int typed = Integer.parseInt(valueField.getText().toString().trim());
            if (typed != value) {
                change(typed, ActionEnum.MANUAL);
                return;
            }
        } catch (NumberFormatException ignored) {
        }
        showValue();
    }

    private void change(int newValue, ActionEnum action) {
        if (newValue < min) {
            showValue();
            return;
        }
        value = newValue;
        showValue();
        if (valueChangedListener != null) {
            valueChangedListener.valueChanged(value, action);
        }
    }

    private void showValue() {
        valueField.setText(String.valueOf(value));
    }
}
