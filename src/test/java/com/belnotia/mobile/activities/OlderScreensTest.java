/*
 * Drives the older screens against the server started once for the class: comments, the options
 * menu, settings, log-in with phone verification, the inbox and two dialogs. Tests that need a
 * user first sign one up on the server and store the returned ID in RCDApplication.userManager.
 * The screens are then driven by clicks. Results are read from the queue of started intents in the
 * Robolectric shadows, from shared preferences, from toasts and logs, and by asking the server
 * again. tapMenuItem() reaches menu items the way a user does, through the action bar or the
 * overflow popup.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Comment;
import com.belnotia.mobile.data.Message;
import com.belnotia.mobile.data.MessagesClient;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.UserClient;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.views.ReviewDialog;
import com.belnotia.mobile.views.YahrzaitDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    private static CommentsActivity openComments() throws Exception {
        // Shiur 101 is read from the server, so the comments screen shows what the server holds
        // for it.
        Shiur shiur = RCDService.getService().getShiur(101).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("shiur", shiur);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    /**
     * Taps the item of the window's options menu as a user does: its button on the action bar, or
     * else the bar's overflow button and the item in the list that drops down.
     */
    private static void tapMenuItem(Activity activity, String title) {
        View decor = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // A view whose content description matches the title is taken as the item's action-bar
        // button and clicked directly.
        decor.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!found.isEmpty()) {
            found.get(0).performClick();
            // Idling runs whatever the click posted before the caller checks the result.
            ShadowLooper.idleMainLooper();
            return;
        }
        // found is still empty here, because a match returns above, so index 0 is the overflow
        // button.
        decor.findViewsWithText(found, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
        // The dropdown opens in a window of its own; WindowManagerGlobal's private mViews list
        // holds the root view of each added window, and its last entry is taken as the newest, the
        // popup.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ArrayList<View> items = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        View list = items.get(0);
        // The matching text view sits inside a row, so parents are climbed until the ListView that
        // owns the row.
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        // The row's position comes from the view itself and is passed to performItemClick as both
        // position and ID.
        int position = ((ListView) list).getPositionForView(items.get(0));
        ((ListView) list).performItemClick(items.get(0), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The log-in screen opened by a tap, in touch mode, its getCurrentFocus() giving the window's
     * focused view as on a device (Robolectric's keeps its own, null until set).
     */
    private static LoginActivity openLogin() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).setCurrentFocus(login.getWindow().getDecorView().findFocus());
        return login;
    }

    /** A user signed up with the server, logged in on the device. */
    private static void logInNewUser(String name, String phone) throws Exception {
        User user = new User();
        user.name = name;
        user.phone = phone;
        RCDApplication.userManager.setUserID(RCDService.getService().signupUser(user).execute().body().id);
    }

    private static int commentCount(Activity activity) {
        ListView list = activity.findViewById(R.id.comment_list);
        // The adapter is null until comments have been loaded, and that counts as zero.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void registeredUserAddsRepliesAndEditsComments() throws Exception {
        logInNewUser("Dina Cohen", "+15555550177");
        CommentsActivity activity = openComments();
        // Later checks are relative to this count: the new comment is expected at index before,
        // and its reply right after it.
        int before = commentCount(activity);

        tapMenuItem(activity, "Add comment");
        ((EditText) activity.findViewById(R.id.comment_field)).setText("Why is the Shema said at night first?");
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(Host.waitFor(() -> commentCount(activity) == before + 1));

        ListView list = activity.findViewById(R.id.comment_list);
        // The row is built by the adapter rather than found on screen, and its reply button is
        // handed straight to replyClickHandler.
        View row = list.getAdapter().getView(before, null, list);
        activity.replyClickHandler(row.findViewById(R.id.reply_button));
        ((EditText) activity.findViewById(R.id.comment_field)).setText("Because the day starts at night.");
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(Host.waitFor(() -> commentCount(activity) == before + 2));
        Comment reply = (Comment) list.getAdapter().getItem(before + 1);
        // The reply must point, through parentID, to the comment just above it.
        assertEquals(((Comment) list.getAdapter().getItem(before)).ID, reply.parentID);

        // Editing fills the field with the reply's text; after submitting, the count stays at
        // before + 2 and only the text at that index changes.
        activity.editClickHandler(list.getAdapter().getView(before + 1, null, list).findViewById(R.id.edit_button));
        assertEquals("Because the day starts at night.", ((EditText) activity.findViewById(R.id.comment_field)).getText().toString());
        ((EditText) activity.findViewById(R.id.comment_field)).setText("The day follows the night.");
        activity.findViewById(R.id.submit_button).performClick();
        assertTrue(Host.waitFor(() -> commentCount(activity) == before + 2
                && "The day follows the night.".equals(((Comment) list.getAdapter().getItem(before + 1)).text)));
    }

    @Test
    public void unregisteredUserIsAskedToRegisterAndMenuOpensEmailAndSettings() throws Exception {
        CommentsActivity activity = openComments();
        tapMenuItem(activity, "Add comment");
        // With no user logged in, adding a comment shows a dialog whose positive button leads to
        // SignupActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tapMenuItem(activity, "Ask a question");
        // The question goes out as an ACTION_SENDTO intent, as does an inbox reply further down.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        tapMenuItem(activity, "Settings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The started intent is used to build the settings screen itself, so the check covers
        // where the menu actually leads.
        RCDPreferenceActivity preferences = Robolectric.buildActivity(RCDPreferenceActivity.class, settings).setup().get();
        assertEquals("rcd.notify.pref", preferences.getPreferenceScreen().getPreference(0).getKey());
    }

    @Test
    public void settingsSendTheNotificationChoiceThatALaterLogInReturns() throws Exception {
        logInNewUser("Avi Katz", "+15555550188");
        RCDPreferenceActivity preferences = Robolectric.buildActivity(RCDPreferenceActivity.class).setup().get();
        // Position 0 of the preference list is rcd.notify.pref; clicking it opens its choices in a
        // dialog, and choice 0 is stored as the string "0".
        shadowOf(preferences.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(preferences).getString("rcd.notify.pref", ""));
        // Logging in again with the same number reads the user back from the server; notify 0
        // there shows the choice was sent, which may happen after the click returns, hence the
        // wait.
        assertTrue(Host.waitFor(() -> UserClient.loginUser("+15555550188").notify == 0));
    }

    @Test
    public void logInWithTheNumberLeftEmptyAsksForIt() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_button).performClick();
        // With the phone field left empty, the only result checked is the toast asking for the
        // number.
        assertEquals("Please enter the phone number that you registered with", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboxOpensAMessageAsReadAndReplies() throws Exception {
        // Messages from the server are loaded into MessagesClient before the activity starts, so
        // the list has them when it binds.
        MessagesClient.getInstance().createMessages(RCDService.getService().getMessages().execute().body());
        Host.startAudioService();
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.messages_list);
        Message first = (Message) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.full_message_panel).getVisibility());
        // Opening a message marks it read under the preference key "message" plus its ID.
        assertTrue(RCDApplication.preferences.getBoolean("message" + first.id, false));
        assertEquals(first.subject, ((TextView) activity.findViewById(R.id.full_message_subject)).getText().toString());
        activity.findViewById(R.id.reply_text).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unverifiedUserLogsInWithTheCodeTheSignInServiceSent() {
        LoginActivity login = openLogin();
        ((Spinner) login.findViewById(R.id.countrySpinner)).setSelection(0);
        EditText phone = login.findViewById(R.id.phoneField);
        phone.setText("555-555-0101");
        // The first country in the spinner is chosen before the number is entered and log-in is
        // tapped.
        login.findViewById(R.id.login_button).performClick();
        // Log-in answers asynchronously; once the next activity is queued, the notification
        // preference is expected to hold "1".
        assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(login).getString("rcd.notify.pref", ""));

        // The intent that LoginActivity started is used to build PhoneVerificationActivity, so the
        // screen opens with whatever log-in passed on.
        PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> verify.findViewById(R.id.code_entry_view).getVisibility() == View.VISIBLE);
        // The code is taken as the last six characters of the first log line under the
        // PhoneAuthProvider tag.
        String printed = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        ((EditText) verify.findViewById(R.id.verification_code_field)).setText(printed.substring(printed.length() - 6));
        verify.findViewById(R.id.verify_button).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));

        // A verified code leads to HomeActivity, and the user manager then reports the phone as
        // verified and the user ID as 1.
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RCDApplication.userManager.isPhoneVerified());
        assertEquals(1, RCDApplication.userManager.getUserID());
    }

    @Test
    public void reviewAndDedicationDialogsAnswerTheirButtons() {
        // A plain Activity hosts both dialogs; they are android.app.DialogFragment, so the
        // framework fragment manager is used.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFragment review = new ReviewDialog();
        review.show(host.getFragmentManager(), "review");
        // Executing pending transactions makes show() take effect at once, so getView() below is
        // not null.
        host.getFragmentManager().executePendingTransactions();
        review.getView().findViewById(R.id.review_love_it).performClick();
        assertEquals(View.VISIBLE, review.getView().findViewById(R.id.review_part_two).getVisibility());
        review.getView().findViewById(R.id.review_tell_the_world).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getData().toString().startsWith("market://details"));

        DialogFragment yahrzait = new YahrzaitDialog();
        yahrzait.show(host.getFragmentManager(), "yahrzait");
        host.getFragmentManager().executePendingTransactions();
        // The dedicate button starts an ACTION_VIEW intent from the host.
        yahrzait.getView().findViewById(R.id.dedicate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
    }
}
