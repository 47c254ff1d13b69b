/*
 * Collects the twenty-five required views of the sign-up layout behind typed fields in one object.
 * These include text fields, a spinner, buttons and button-like text, two step containers,
 * progress bars, a card and an image. inflate turns the layout resource into views and passes the
 * root to bind. bind looks up each child by id in a fixed sequence and stops at the first absent
 * one with a NullPointerException naming its resource. When all are found, the binding is created
 * around the FrameLayout root, which getRoot returns; the object holds only references, and
 * showing, hiding or filling the views is left to its users.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;

/**
 * The private constructor makes bind the only way to get an instance, so a binding always has all
 * twenty-five views set.
 */
public final class ActivitySignupBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final FrameLayout cardHolder;

  @NonNull
  public final EditText emailConfirmationField;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final Spinner honorificSpinner;

  @NonNull
  public final EditText lastnameField;

  @NonNull
  public final RelativeLayout loadingScreen;

  @NonNull
  public final TextView loginRegisterText;

  @NonNull
  public final EditText nameField;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final LinearLayout prevButton;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ImageView rcdIcon;

  @NonNull
  public final CardView registerCard;

  @NonNull
  public final RelativeLayout registrationBackdoor;

  @NonNull
  public final EditText registrationCode;

  @NonNull
  public final ProgressBar registrationLoader;

  @NonNull
  public final EditText registrationPhone;

  @NonNull
  public final LinearLayout signUpFirstScreen;

  @NonNull
  public final LinearLayout signUpSecondScreen;

  @NonNull
  public final TextView signupButton;

  @NonNull
  public final RelativeLayout signupView;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TextView toLogInButton;

  /**
   * Only assigns fields, and its argument order matches bind's return statement with the root
   * first. Adding a view means changing this parameter list, the field set and that return
   * statement together.
   */
  private ActivitySignupBinding(@NonNull FrameLayout rootView, @NonNull Button btnRegister,
      @NonNull FrameLayout cardHolder, @NonNull EditText emailConfirmationField,
      @NonNull EditText emailField, @NonNull Spinner honorificSpinner,
      @NonNull EditText lastnameField, @NonNull RelativeLayout loadingScreen,
      @NonNull TextView loginRegisterText, @NonNull EditText nameField,
      @NonNull TextView nextButton, @NonNull ProgressBar pbLoading, @NonNull LinearLayout prevButton,
      @NonNull TextView privacyPolicy, @NonNull ImageView rcdIcon, @NonNull CardView registerCard,
      @NonNull RelativeLayout registrationBackdoor, @NonNull EditText registrationCode,
      @NonNull ProgressBar registrationLoader, @NonNull EditText registrationPhone,
      @NonNull LinearLayout signUpFirstScreen, @NonNull LinearLayout signUpSecondScreen,
      @NonNull TextView signupButton, @NonNull RelativeLayout signupView,
      @NonNull TextView skipText, @NonNull TextView toLogInButton) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.cardHolder = cardHolder;
    this.emailConfirmationField = emailConfirmationField;
    this.emailField = emailField;
    this.honorificSpinner = honorificSpinner;
    this.lastnameField = lastnameField;
    this.loadingScreen = loadingScreen;
    this.loginRegisterText = loginRegisterText;
    this.nameField = nameField;
    this.nextButton = nextButton;
    this.pbLoading = pbLoading;
    this.prevButton = prevButton;
    this.privacyPolicy = privacyPolicy;
    this.rcdIcon = rcdIcon;
    this.registerCard = registerCard;
    this.registrationBackdoor = registrationBackdoor;
    this.registrationCode = registrationCode;
    this.registrationLoader = registrationLoader;
    this.registrationPhone = registrationPhone;
    this.signUpFirstScreen = signUpFirstScreen;
    this.signUpSecondScreen = signUpSecondScreen;
    this.signupButton = signupButton;
    this.signupView = signupView;
    this.skipText = skipText;
    this.toLogInButton = toLogInButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the root's own
    // layout attributes have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach true the inflater would return the parent rather than the new root, so a given
    // parent is used here only for layout parameters. Attaching happens in the next step, so
    // attachToParent true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Each step sets id before its lookup, so at a break id is the one that just failed. If
    // honorificSpinner and skipText are both absent, the break happens at honorificSpinner and
    // skipText is never searched for.
    missingId: {
      id = R.id.btn_register;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.card_holder;
      FrameLayout cardHolder = ViewBindings.findChildViewById(rootView, id);
      if (cardHolder == null) {
        break missingId;
      }

      id = R.id.email_confirmation_field;
      EditText emailConfirmationField = ViewBindings.findChildViewById(rootView, id);
      if (emailConfirmationField == null) {
        break missingId;
      }

      id = R.id.email_field;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.honorificSpinner;
      // The result is cast to Spinner at this assignment. A view with this id of another type
      // throws ClassCastException instead of reaching the null check.
      Spinner honorificSpinner = ViewBindings.findChildViewById(rootView, id);
      if (honorificSpinner == null) {
        break missingId;
      }

      id = R.id.lastname_field;
      EditText lastnameField = ViewBindings.findChildViewById(rootView, id);
      if (lastnameField == null) {
        break missingId;
      }

      id = R.id.loading_screen;
      RelativeLayout loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.login_register_text;
      TextView loginRegisterText = ViewBindings.findChildViewById(rootView, id);
      if (loginRegisterText == null) {
        break missingId;
      }

      id = R.id.name_field;
      EditText nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.prevButton;
      LinearLayout prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.rcd_icon;
      ImageView rcdIcon = ViewBindings.findChildViewById(rootView, id);
      if (rcdIcon == null) {
        break missingId;
      }

      id = R.id.register_card;
      CardView registerCard = ViewBindings.findChildViewById(rootView, id);
      if (registerCard == null) {
        break missingId;
      }

      id = R.id.registration_backdoor;
      RelativeLayout registrationBackdoor = ViewBindings.findChildViewById(rootView, id);
      if (registrationBackdoor == null) {
        break missingId;
      }

      id = R.id.registration_code;
      EditText registrationCode = ViewBindings.findChildViewById(rootView, id);
      if (registrationCode == null) {
        break missingId;
      }

      id = R.id.registration_loader;
      ProgressBar registrationLoader = ViewBindings.findChildViewById(rootView, id);
      if (registrationLoader == null) {
        break missingId;
      }

      id = R.id.registration_phone;
      EditText registrationPhone = ViewBindings.findChildViewById(rootView, id);
      if (registrationPhone == null) {
        break missingId;
      }

      id = R.id.signUpFirstScreen;
      LinearLayout signUpFirstScreen = ViewBindings.findChildViewById(rootView, id);
      if (signUpFirstScreen == null) {
        break missingId;
      }

      id = R.id.signUpSecondScreen;
      LinearLayout signUpSecondScreen = ViewBindings.findChildViewById(rootView, id);
      if (signUpSecondScreen == null) {
        break missingId;
      }

      id = R.id.signup_button;
      TextView signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.signup_view;
      RelativeLayout signupView = ViewBindings.findChildViewById(rootView, id);
      if (signupView == null) {
        break missingId;
      }

      id = R.id.skip_text;
      TextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.toLogInButton;
      TextView toLogInButton = ViewBindings.findChildViewById(rootView, id);
      if (toLogInButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all twenty-five lookups succeed. A root of the
      // wrong type therefore shows up as ClassCastException, not as a missing view.
      return new ActivitySignupBinding((FrameLayout) rootView, btnRegister, cardHolder,
          emailConfirmationField, emailField, honorificSpinner, lastnameField, loadingScreen,
          loginRegisterText, nameField, nextButton, pbLoading, prevButton, privacyPolicy, rcdIcon,
          registerCard, registrationBackdoor, registrationCode, registrationLoader, registrationPhone,
          signUpFirstScreen, signUpSecondScreen, signupButton, signupView, skipText, toLogInButton);
    }
    // For the example above, the message is the fixed prefix followed by the full resource name,
    // such as one ending in id/honorificSpinner. getResourceName itself throws
    // Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
