// Stand-in for com.mukesh.OtpView (library "OtpView"), which the registry does not serve: a
// code-entry field that reports the code once it reaches its length.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {
    private int itemCount = 6;
    private OnOtpCompletionListener otpCompletionListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the listener can be set.
        if (otpCompletionListener != null && lengthAfter > 0 && text.length() == itemCount) {
            otpCompletionListener.onOtpCompleted(text.toString());
        }
    }
}
