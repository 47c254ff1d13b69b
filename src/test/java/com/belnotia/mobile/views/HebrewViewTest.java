/*
 * Robolectric tests of the Hebrew page in DafActivity on a 360x640dp xhdpi screen (720x1280 px),
 * with native graphics so that drawing gives real pixels. DafScreen opens the daf through the stub
 * server and delivers touches through the window, recording each action mode the screen starts.
 * Tests long-press words at fixed pixel points and check the selected text, run items of the
 * selection menu and check dialogs, clipboard and started activities. Marks are found by scanning
 * the drawn page for an exact colour and averaging where it occurs.
 */
package com.belnotia.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.SearchActivity;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;
import com.veltadex.document.engine.display.SinglePageDocumentViewer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Hebrew page of a daf as DafActivity shows it (berachos 2 from the server), touched through
 * the window: turning to the next amud, the selection menu and the marks, the next shiur's arrow.
 * Points on the page: the first line at y 65 (its first word, on the right, קשיא), the second at
 * y 115 (שמן on the right, דכתיב on the left).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HebrewViewTest {

    /**
     * Set by openBerachos2 or, in the search-hit test, directly after DafScreen.open.
     */
    private DafScreen screen;
    private SinglePageDocumentViewer viewer;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    private void openBerachos2() throws Exception {
        screen = DafScreen.open("berachos", "2", null);
        HebrewView hebrew = screen.activity.findViewById(R.id.hebrew_view);
        viewer = screen.activity.findViewById(R.id.document_viewer);
        // Waits until the Hebrew view is visible and the viewer shows page 0 (amud 2a) before any
        // touch, since the page loads after the activity is set up.
        assertTrue(Host.waitFor(() -> hebrew.getVisibility() == View.VISIBLE && viewer.getCurrentIndex() == 0));
    }

    /** Long-presses a word and picks an item of the selection menu; gives the word selected. */
    private String selectAndPick(float x, float y, int item) {
        // The last recorded action mode is the one this long-press started, so its menu is the
        // selection menu for the word.
        DafScreen.longPress(viewer, x, y);
        String word = viewer.getSelection().text();
        ActionMode mode = screen.modes.get(screen.modes.size() - 1);
        // performIdentifierAction returns false when no such item is shown, so the assertion also
        // checks that the menu offers the item.
        assertTrue(mode.getMenu().performIdentifierAction(item, 0));
        // Runs work the menu item posted to the main looper before the caller checks dialogs, the
        // clipboard or the note panel.
        ShadowLooper.idleMainLooper();
        return word;
    }

    private String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The middle of the page's pixels of a colour, or null when it shows none. */
    private Point where(int color) {
        // The viewer is drawn into an ARGB bitmap of its own size, so the returned point is in the
        // viewer's coordinates, the same ones the touch helpers take.
        Bitmap bitmap = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
        viewer.draw(new Canvas(bitmap));
        long sumX = 0;
        long sumY = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact colour matches count, so anti-aliased edge pixels of a mark are left
                // out.
                if (bitmap.getPixel(x, y) == color) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // The mean of the matching pixels, truncated: pixels at (10, 60) and (21, 71) give (15,
        // 65).
        return count == 0 ? null : new Point((int) (sumX / count), (int) (sumY / count));
    }

    @Test
    public void showsTheAmudAndSwipesToTheNext() throws Exception {
        openBerachos2();
        Host.screenshot(screen.activity, "daf-hebrew");
        // On this 720 px wide screen, x 680 lies near the right edge, where the Hebrew line
        // begins.
        DafScreen.longPress(viewer, 680, 65);
        assertEquals("קשיא", viewer.getSelection().text());
        // Finishing the first mode clears the selection; the next long-press then records a new
        // mode at index 1.
        screen.modes.get(0).finish();

        // A swipe of 400 px to the right turns to the next amud (index 1, daf 2b), whose first
        // word is checked next; a swipe to the left goes back.
        DafScreen.swipe(viewer, 400);
        assertEquals(1, viewer.getCurrentIndex());
        DafScreen.longPress(viewer, 680, 65);
        assertEquals("תלמיד", viewer.getSelection().text());
        screen.modes.get(1).finish();
        DafScreen.swipe(viewer, -400);
        assertEquals(0, viewer.getCurrentIndex());

        View next = screen.activity.findViewById(R.id.daf_go_to_next);
        DafScreen.tap(next, next.getWidth() / 2f, next.getHeight() / 2f);
        // The next-shiur arrow replaces the activity's shiur extra, so the title read from the
        // intent becomes the next daf's.
        assertTrue(Host.waitFor(() -> ((Shiur) screen.activity.getIntent().getParcelableExtra("shiur")).title.equals("Berachos 3")));
    }

    @Test
    public void looksUpCopiesAndSearchesASelectedWord() throws Exception {
        openBerachos2();
        assertEquals("קשיא", selectAndPick(680, 65, R.id.selection_dictionary));
        // The dictionary item shows the word's entry in an alert dialog, here checked by its
        // English gloss.
        assertTrue(lastDialogMessage().contains("a difficulty"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // the root of a prefixed word
        assertEquals("דכתיב", selectAndPick(60, 115, R.id.selection_dictionary));
        // The entry shown begins with the root כתיב, not the selected prefixed form.
        assertTrue(lastDialogMessage().startsWith("כתיב"));
        assertTrue(lastDialogMessage().contains("it is written"));

        // The copy item puts the selected word, שמן, on the clipboard as its first item.
        selectAndPick(680, 115, R.id.selection_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("שמן", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        selectAndPick(680, 65, R.id.selection_search);
        // The search item starts SearchActivity, with the selected word in the SEARCH_TERM extra.
        Intent search = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("קשיא", search.getStringExtra("SEARCH_TERM"));
    }

    @Test
    public void marksWordsAndEditsANote() throws Exception {
        openBerachos2();
        // Three marks on three different words: a highlight on the first line, an underline on the
        // right of the second line and a note on its left.
        selectAndPick(680, 65, R.id.selection_highlight);
        selectAndPick(680, 115, R.id.selection_underline);
        selectAndPick(60, 115, R.id.selection_note);
        View panel = screen.activity.findViewById(R.id.note_panel);
        EditText noteText = screen.activity.findViewById(R.id.note_text);
        assertEquals(View.VISIBLE, panel.getVisibility());
        noteText.setText("ask the rav");
        screen.activity.findViewById(R.id.add_button).performClick();
        // Adding the note hides the panel again (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, panel.getVisibility());
        Host.screenshot(screen.activity, "daf-hebrew-marks");
        // The highlight is drawn in pure green around the first line and the underline in light
        // grey around the second, each within 20 px of the line's y.
        assertEquals(65, where(Color.GREEN).y, 20);
        assertEquals(115, where(Color.LTGRAY).y, 20);

        // Tapping the noted word shows the note text in a dialog; its positive button reopens the
        // panel with that text for editing.
        DafScreen.tap(viewer, 60, 115);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ask the rav", lastDialogMessage());
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ask the rav", noteText.getText().toString());
        noteText.setText("ask the rav about this");
        screen.activity.findViewById(R.id.add_button).performClick();
        DafScreen.tap(viewer, 60, 115);
        assertEquals("ask the rav about this", lastDialogMessage());
        // a note on other words starts empty
        selectAndPick(680, 165, R.id.selection_note);
        assertEquals("", noteText.getText().toString());
        screen.activity.findViewById(R.id.add_button).performClick();

        // tapping the highlight offers to remove it
        int modes = screen.modes.size();
        // Only one new action mode may start for the tap, and it offers deleting the highlight.
        DafScreen.tap(viewer, 680, 65);
        assertEquals(modes + 1, screen.modes.size());
        ActionMode remove = screen.modes.get(modes);
        assertTrue(remove.getMenu().performIdentifierAction(R.id.action_delete, 0));
        // After the delete no pure green pixel is left on the page.
        assertNull(where(Color.GREEN));
        DafScreen.tap(viewer, 680, 65);
        // With the highlight gone, tapping the same point starts no further action mode.
        assertEquals(modes + 1, screen.modes.size());
    }

    @Test
    public void opensASearchHitHighlightedOnItsAmud() throws Exception {
        SearchResult hit = null;
        // Searches through the stub server's REST API and keeps the first hit in the Hebrew
        // berachos file.
        for (MesechtaSearchResult m : RCDService.getService().search("שהדליק").execute().body()) {
            if (m.getFilename().equals("berachos")) {
                hit = m.getResults().get(0);
            }
        }
        // The hit is on amud 3a, which is page index 2 (2a is 0, 2b is 1).
        assertEquals("3a", hit.title);
        screen = DafScreen.open("berachos", hit.daf, hit);
        viewer = screen.activity.findViewById(R.id.document_viewer);
        // Opening with the hit should turn to its amud and paint the term yellow; both are awaited
        // because the page loads after setup.
        assertTrue(Host.waitFor(() -> viewer.getCurrentIndex() == 2 && where(Color.YELLOW) != null));
        Point marked = where(Color.YELLOW);
        // Long-pressing the centre of the yellow pixels must select exactly the searched word,
        // which ties the highlight to the hit's range.
        DafScreen.longPress(viewer, marked.x, marked.y);
        assertEquals("שהדליק", viewer.getSelection().text());
    }
}
