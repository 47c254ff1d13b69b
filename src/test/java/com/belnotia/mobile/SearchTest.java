/*
 * Drives the search screen against the stub server's sefer text. Before each test, the device and
 * process are reset, the activity is built, and its query field, summary and results list are held
 * in fields. A query is run through the field's search editor action. The tests then check the
 * grouped counts, expanding a group, filtering by mesechta, opening a hit on the daf screen, and
 * the message for a blank query. On the daf screen, the highlight's height is measured by drawing
 * the viewer and averaging the rows of its yellow pixels.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.SearchActivity;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.veltadex.document.engine.display.SinglePageDocumentViewer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The search screen as the home screen's drawer opens it, searching the server's sefer text: מאי
 * is in Berachos 8 times, in Shabbos twice and in Eruvin once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    private SearchActivity activity;
    private EditText field;
    private TextView summary;
    private RecyclerView list;

    /**
     * The server's address must be set before the application is created, so this runs once per
     * class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void openSearch() throws Exception {
        Host.device();
        Host.newProcess();
        Host.startAudioService();
        activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        field = activity.findViewById(R.id.search_text);
        summary = activity.findViewById(R.id.search_summary);
        list = activity.findViewById(R.id.search_results_list);
    }

    /**
     * Runs a search the way the keyboard's search key does, through the editor action rather than
     * a button.
     */
    private void search(String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void groupsTheHitsFiltersByMesechtaAndOpensOneHighlighted() throws Exception {
        Spinner mesechtas = activity.findViewById(R.id.spinner_mesechtas);
        // The mesechta spinner fills from the server with four entries; selecting entry 1 later
        // narrows the results to Berachos alone.
        assertTrue(Host.waitFor(() -> mesechtas.getCount() == 4));
        search("מאי");
        // The summary adds up the groups: 8 + 2 + 1 = 11.
        assertTrue(Host.waitFor(() -> summary.getText().toString().equals("11 results found")));
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3));
        // Each group row yields its count, then its name, in layout order, and groups are ordered
        // by count.
        assertEquals(Arrays.asList("(8)", "Berachos", "(2)", "Shabbos", "(1)", "Eruvin"), Host.screenTexts(list));
        // Clicking a group expands it in place, so the adapter holds 3 group rows plus Berachos's
        // 8 hits.
        list.getChildAt(0).performClick();
        assertEquals(3 + 8, list.getAdapter().getItemCount());
        assertTrue(Host.waitFor(() -> list.getChildCount() > 3));
        Host.screenshot(activity, "search-grouped");

        // With the filter set, only the Berachos group remains, still expanded: 1 + 8 items.
        mesechtas.setSelection(1);
        assertTrue(Host.waitFor(() -> summary.getText().toString().equals("8 results found")));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1 + 8 && list.getChildCount() > 1));
        assertEquals(Arrays.asList("(8)", "Berachos"), Host.screenTexts(list.getChildAt(0)));
        assertEquals(1, ((TextView) list.getChildAt(0).findViewById(R.id.mesechta_title)).getLineCount());
        Host.screenshot(activity, "search-filtered");

        // Child 1 is the first Berachos hit; it opens the daf for shiur 101 with the hit passed as
        // highlight_end, whose title is 2a.
        list.getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DafActivity.class.getName(), opened.getComponent().getClassName());
        Shiur shiur = opened.getParcelableExtra("shiur");
        assertEquals(101, shiur.ID);
        SearchResult hit = opened.getParcelableExtra("highlight_end");
        assertEquals("2a", hit.title);

        DafActivity daf = Robolectric.buildActivity(DafActivity.class, opened).setup().get();
        SinglePageDocumentViewer page = daf.findViewById(R.id.document_viewer);
        // Waits until the viewer has a size and the highlight has been drawn, because yellowLine
        // returns -1 until then.
        assertTrue(Host.waitFor(() -> page.getWidth() > 0 && yellowLine(page) > 0));
        // the hit is on the amud's first line
        assertEquals(0, page.getCurrentIndex());
        // The hit lies on the first page, about 65 px down, with a tolerance of 20 px.
        assertEquals(65, yellowLine(page), 20);
        Host.screenshot(daf, "search-hit");
    }

    /** The middle height of the page's highlighted pixels, or -1 when it shows none. */
    private static int yellowLine(View page) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact Color.YELLOW pixels count, so blended edges are left out; for
                // example, one pixel at row 60 and one at row 70 give (60 + 70) / 2 = 65.
                if (bitmap.getPixel(x, y) == Color.YELLOW) {
                    sum += y;
                    count++;
                }
            }
        }
        return count == 0 ? -1 : (int) (sum / count);
    }

    @Test
    public void anEmptySearchShowsItsMessage() {
        // A query of only spaces counts as empty: the toast shows, the summary stays blank and the
        // searching indicator stays gone.
        search("   ");
        assertEquals("Search can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("", summary.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.searching).getVisibility());
    }
}
