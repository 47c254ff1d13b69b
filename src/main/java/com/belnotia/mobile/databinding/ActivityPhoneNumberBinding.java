/*
 * Gives the phone-number screen typed access to its views, so its code needs no lookups of its
 * own. Each inflate overload builds the layout and passes the new root to bind. bind finds each
 * required child by id, stops at the first one that is absent and throws an error naming that id's
 * resource; otherwise it returns one object whose fields all point at views from that layout. The
 * root is held privately and returned by getRoot, and the phoneNumber field is that same root
 * rather than a child.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;
import com.mukesh.OtpView;
import com.belnotia.mobile.R;

/**
 * The constructor is private and only bind calls it, so every public field is set once and none is
 * left null.
 */
public final class ActivityPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout callSmsLayout;

  @NonNull
  public final Button editPhoneNumber;

  @NonNull
  public final EditText editTextCarrierNumber;

  @NonNull
  public final LinearLayout optLayout;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final LinearLayout phoneNumber;

  @NonNull
  public final Button phoneNumberCall;

  @NonNull
  public final CountryCodePicker phoneNumberField;

  @NonNull
  public final Button phoneNumberSms;

  @NonNull
  public final TextView phoneNumberTitle;

  @NonNull
  public final TextView sentNumberMessage;

  /**
   * Only stores what it is given, in bind's lookup order. bind passes the same LinearLayout as
   * both rootView and phoneNumber, so those two references are one object.
   */
  private ActivityPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout callSmsLayout, @NonNull Button editPhoneNumber,
      @NonNull EditText editTextCarrierNumber, @NonNull LinearLayout optLayout,
      @NonNull OtpView otpView, @NonNull LinearLayout phoneLayout,
      @NonNull LinearLayout phoneNumber, @NonNull Button phoneNumberCall,
      @NonNull CountryCodePicker phoneNumberField, @NonNull Button phoneNumberSms,
      @NonNull TextView phoneNumberTitle, @NonNull TextView sentNumberMessage) {
    this.rootView = rootView;
    this.callSmsLayout = callSmsLayout;
    this.editPhoneNumber = editPhoneNumber;
    this.editTextCarrierNumber = editTextCarrierNumber;
    this.optLayout = optLayout;
    this.otpView = otpView;
    this.phoneLayout = phoneLayout;
    this.phoneNumber = phoneNumber;
    this.phoneNumberCall = phoneNumberCall;
    this.phoneNumberField = phoneNumberField;
    this.phoneNumberSms = phoneNumberSms;
    this.phoneNumberTitle = phoneNumberTitle;
    this.sentNumberMessage = sentNumberMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching. The root then has no
    // container to resolve its layout parameters, and it stays detached until the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because with true the inflater would return the parent instead
    // of the new root, and bind would search the wrong view. A given parent still shapes the
    // root's layout parameters, and the root is added by hand below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneNumberBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups run in a fixed order, so when several views are absent the error names the first in
    // this sequence. For example, if both call_sms_layout and sent_number_message are gone, only
    // call_sms_layout is reported.
    missingId: {
      id = R.id.call_sms_layout;
      LinearLayout callSmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (callSmsLayout == null) {
        break missingId;
      }

      id = R.id.edit_phone_number;
      Button editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      id = R.id.editText_carrierNumber;
      EditText editTextCarrierNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextCarrierNumber == null) {
        break missingId;
      }

      id = R.id.opt_layout;
      LinearLayout optLayout = ViewBindings.findChildViewById(rootView, id);
      if (optLayout == null) {
        break missingId;
      }

      id = R.id.otp_view;
      // The generic lookup is cast to the declared type at this assignment. A view with this id
      // that is not an OtpView therefore throws ClassCastException instead of reaching the null
      // check.
      OtpView otpView = ViewBindings.findChildViewById(rootView, id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // There is no lookup here: the root itself is used, so this field can never be missing. The
      // cast throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout phoneNumber = (LinearLayout) rootView;

      id = R.id.phone_number_call;
      Button phoneNumberCall = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberCall == null) {
        break missingId;
      }

      id = R.id.phone_number_field;
      CountryCodePicker phoneNumberField = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberField == null) {
        break missingId;
      }

      id = R.id.phone_number_sms;
      Button phoneNumberSms = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberSms == null) {
        break missingId;
      }

      id = R.id.phone_number_title;
      TextView phoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberTitle == null) {
        break missingId;
      }

      id = R.id.sent_number_message;
      TextView sentNumberMessage = ViewBindings.findChildViewById(rootView, id);
      if (sentNumberMessage == null) {
        break missingId;
      }

      return new ActivityPhoneNumberBinding((LinearLayout) rootView, callSmsLayout, editPhoneNumber,
          editTextCarrierNumber, optLayout, otpView, phoneLayout, phoneNumber, phoneNumberCall,
          phoneNumberField, phoneNumberSms, phoneNumberTitle, sentNumberMessage);
    }
    // This is reached only through a break, with id still holding the value set just before the
    // failed lookup. getResourceName turns that id into a full name of the form package:id/entry
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
