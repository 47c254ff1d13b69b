/*
 * Drives the sign-up and log-in screens as a user would, by typing into fields and clicking views,
 * and checks the outcome both in the app's UserManager and on the local server. SignupActivity
 * starts PhoneNumberActivity for a result. verifyPhone builds that activity from the started
 * intent, has a code sent, reads the code from the server's record, types it in and hands the
 * result back to the sign-up screen. startedHome pops the next started intent, so each call sees a
 * new one. launch and startedHome are package-visible for use by the trial test.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.activities.PhoneNumberActivity;
import com.belnotia.mobile.activities.SignupActivity;
import com.belnotia.mobile.data.ShasProgress;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.auth.VerifyUserCreation;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.network.RCDServiceInterface;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sign-up, log-in and the trial, through SignupActivity and PhoneNumberActivity on a fresh
 * install, against the replacement server. Each test uses its own phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RCDServiceInterface api = RCDService.getService();

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void setClock() {
        Host.device();
    }

    @Test
    public void newUserSignsUpWithAVerifiedPhoneAndLandsOnHome() throws Exception {
        // Honorific index 3 is the one stored as "Rabbi".
        SignupActivity signup = signUp("Moshe", "Katz", 3, "moshe@mail.example");
        // Numbers are typed without a country code, and the server holds them with +1 in front, so
        // 2015550101 is stored as +12015550101.
        verifyPhone(signup, "2015550101");

        assertTrue(Host.waitFor(() -> startedHome(signup)));
        User stored = api.getUser(RCDApplication.userManager.getUserID()).execute().body();
        assertEquals("Rabbi", stored.honorific);
        assertEquals("Moshe Katz", stored.name);
        assertEquals("moshe@mail.example", stored.email);
        assertEquals("+12015550101", stored.phone);
        assertEquals("Moshe Katz", RCDApplication.userManager.getUserName());
        assertTrue(RCDApplication.userManager.isPhoneVerified());
    }

    @Test
    public void backdoorRegistrationTakesOnlyTheCodeTheServerSentToTheNumber() throws Exception {
        SignupActivity signup = launch();
        type(signup, R.id.email_field, "dov@mail.example");
        type(signup, R.id.email_confirmation_field, "dov@mail.example");
        // A long press on the icon reveals the hidden registration panel, whose phone and code
        // fields are filled next.
        signup.findViewById(R.id.rcd_icon).performLongClick();
        assertEquals(View.VISIBLE, signup.findViewById(R.id.registration_backdoor).getVisibility());
        type(signup, R.id.registration_phone, "+12015550105");
        // This is a code the server never sent for this number, so the register attempt must fail
        // with the log-in message.
        type(signup, R.id.registration_code, "230");
        signup.findViewById(R.id.btn_register).performClick();
        assertTrue(Host.waitFor(() -> "Log-in failed. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(startedHome(signup));

        // Asking the server to verify the number makes it record a code, which lastCode then
        // returns for typing.
        api.verifyNumber(new VerifyUserCreation("+12015550105", "sms", "test")).execute();
        type(signup, R.id.registration_code, Host.server.lastCode("+12015550105"));
        signup.findViewById(R.id.btn_register).performClick();
        assertTrue(Host.waitFor(() -> startedHome(signup)));
        assertEquals("+12015550105", api.getUser(RCDApplication.userManager.getUserID()).execute().body().phone);
    }

    @Test
    public void aSignUpTheServerDoesNotTakeEndsTheWaitWithAMessage() throws Exception {
        String unreachable;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable = "http://127.0.0.1:" + closed.getLocalPort();
        }
        SignupActivity signup = signUp("Chana", "Weiss", 0, "chana@mail.example");
        try {
            // The phone check still runs against the real server. Only before the result is handed
            // back is the app pointed at the dead port, with the cached service cleared so the
            // next getService builds a new one.
            verifyPhone(signup, "2015550106", () -> {
                System.setProperty("belnotia.server", unreachable);
                RCDService.initRetrofit(RuntimeEnvironment.getApplication());
                ReflectionHelpers.setStaticField(RCDService.class, "service", null);
            });
            assertTrue(Host.waitFor(() -> "Registration failed.".equals(ShadowToast.getTextOfLatestToast())));
            // The loading screen must be hidden again after the failure, not left shown.
            assertEquals(View.GONE, signup.findViewById(R.id.loading_screen).getVisibility());
            assertFalse(startedHome(signup));
        } finally {
            // Restores the host server for later tests even when an assertion above fails.
            System.setProperty("belnotia.server", Host.server.root());
            RCDService.initRetrofit(RuntimeEnvironment.getApplication());
            ReflectionHelpers.setStaticField(RCDService.class, "service", null);
        }
    }

    @Test
    public void returningUserLogsInByPhoneOnAFreshInstallAndGetsHisProgress() throws Exception {
        User earlier = new User();
        earlier.name = "Yosef Adler";
        earlier.phone = "+12015550102";
        int id = api.signupUser(earlier).execute().body().id;
        // Progress saved before the fresh install includes shiur 108, which must show as completed
        // once the user logs in.
        api.saveShasProgress(String.valueOf(id), new ShasProgress.Sent(2, List.of(108))).execute();

        SignupActivity signup = launch();
        // Switches the form to log-in, so the phone check that follows logs in instead of signing
        // up.
        signup.findViewById(R.id.toLogInButton).performClick();
        verifyPhone(signup, "2015550102");

        assertTrue(Host.waitFor(() -> startedHome(signup)));
        assertEquals(id, RCDApplication.userManager.getUserID());
        assertEquals("Yosef Adler", RCDApplication.userManager.getUserName());
        // Progress arrives asynchronously, so its arrival is polled separately.
        assertTrue(Host.waitFor(() -> new ShiurimManager().isShiurCompleted(app, 108)));
    }

    @Test
    public void logInWithANumberTheServerDoesNotKnowFails() {
        SignupActivity signup = launch();
        signup.findViewById(R.id.toLogInButton).performClick();
        verifyPhone(signup, "2015550103");

        assertTrue(Host.waitFor(() -> "Log-in failed. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
        // An id of 0 means no user was stored, and the activity stays open for another try.
        assertEquals(0, RCDApplication.userManager.getUserID());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void skipDuringTheTrialOpensHomeAndLaterStartsGoStraightThere() {
        SignupActivity signup = launch();
        signup.findViewById(R.id.skip_text).performClick();
        // The first launch reaches Home through skip; the second launch goes there by itself
        // during the trial.
        assertTrue(startedHome(signup));
        assertTrue(startedHome(launch()));
    }

    @Test
    public void phoneScreenRefusesAnInvalidNumberAndAWrongCode() {
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        // Five digits are not a valid number, so the field shows an error.
        type(phone, R.id.editText_carrierNumber, "20155");
        phone.findViewById(R.id.phone_number_sms).performClick();
        assertEquals("Invalid number", ((EditText) phone.findViewById(R.id.editText_carrierNumber)).getError().toString());

        String code = sendCode(phone, "2015550104");
        // Adds one to the real code and wraps within six digits, so the typed code always differs:
        // 123456 becomes 123457, and 999999 becomes 000000.
        typeCode(phone, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        assertTrue(Host.waitFor(() -> "Verification failed please try again".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(phone.isFinishing());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_layout).getVisibility());
    }

    @Test
    public void signUpFormShowsItsValidationMessages() {
        SignupActivity signup = launch();
        // Tapping Next with empty name fields gives the fill-in toast and keeps the second screen
        // hidden.
        signup.findViewById(R.id.nextButton).performClick();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signup.findViewById(R.id.signUpSecondScreen).getVisibility());

        type(signup, R.id.name_field, "Leah");
        type(signup, R.id.lastname_field, "Roth");
        signup.findViewById(R.id.nextButton).performClick();
        type(signup, R.id.email_field, "leah@mail.example");
        // The confirmation differs from the address by one swapped pair of letters, which is
        // enough for the mismatch message.
        type(signup, R.id.email_confirmation_field, "leah@mail.exampel");
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals("email mismatch.", ShadowToast.getTextOfLatestToast());

        // A one-letter address that matches its confirmation is still refused as incomplete, and
        // no phone screen is requested.
        type(signup, R.id.email_field, "l");
        type(signup, R.id.email_confirmation_field, "l");
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedActivityForResult());
    }

    /** Starts the app as its launcher icon does. */
    static SignupActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the activity sees the same intent a launcher sends.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SignupActivity.class, launch).setup().get();
    }

    /** Fills both screens of the sign-up form and taps Sign up, which asks for the phone. */
    private static SignupActivity signUp(String name, String lastName, int honorific, String email) {
        SignupActivity signup = launch();
        type(signup, R.id.name_field, name);
        type(signup, R.id.lastname_field, lastName);
        signup.findViewById(R.id.nextButton).performClick();
        ((Spinner) signup.findViewById(R.id.honorificSpinner)).setSelection(honorific);
        type(signup, R.id.email_field, email);
        type(signup, R.id.email_confirmation_field, email);
        signup.findViewById(R.id.signup_button).performClick();
        return signup;
    }

    /** Whether the activity went on to Home; takes the started intent off the (app-wide) queue. */
    static boolean startedHome(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next one
        // or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both the Home target and finishing are required, so a screen that opens Home but stays
        // open does not count.
        return next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())
                && activity.isFinishing();
    }

    /**
     * Runs the PhoneNumberActivity that the sign-up screen started for a result: the number, the
     * code the server's SMS gateway sent, and its result handed back as a device does.
     */
    private static void verifyPhone(SignupActivity signup, String number) {
        verifyPhone(signup, number, () -> { });
    }

    /** As above, with what happens between the verification and its result handed back. */
    private static void verifyPhone(SignupActivity signup, String number, Runnable beforeResult) {
        // This is the intent the sign-up screen started for a result; it builds the phone screen
        // and is matched again when the result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(signup).getNextStartedActivityForResult();
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class, request.intent).setup().get();
        typeCode(phone, sendCode(phone, number));
        // The phone screen finishes on its own once the code is accepted.
        assertTrue(Host.waitFor(phone::isFinishing));
        beforeResult.run();
        // Hands the phone screen's result code and data to the sign-up screen, as the system would
        // on return.
        shadowOf(signup).receiveResult(request.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
    }

    private static String sendCode(PhoneNumberActivity phone, String number) {
        type(phone, R.id.editText_carrierNumber, number);
        phone.findViewById(R.id.phone_number_sms).performClick();
        // The server records sent codes under the number with +1 in front; the wait covers the
        // asynchronous send.
        assertTrue(Host.waitFor(() -> Host.server.lastCode("+1" + number) != null));
        return Host.server.lastCode("+1" + number);
    }

    private static void typeCode(PhoneNumberActivity phone, String code) {
        EditText otp = phone.findViewById(R.id.otp_view);
        for (char digit : code.toCharArray()) {
            otp.append(String.valueOf(digit));
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
