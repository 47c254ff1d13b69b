/*
 * Robolectric tests of DafActivity's translation display for berachos, on a 360x640dp xhdpi screen
 * with native graphics. The first test turns to amud 2b in Hebrew, switches to the translation and
 * back, and checks that the amud index carries across the switch in both directions. It also
 * checks that the language-mode preference is stored each time. The second test opens a search hit
 * from the English file straight in the translation and counts yellow pixels to see it marked.
 */
package com.belnotia.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.R;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.network.RCDService;
import com.veltadex.document.engine.display.SinglePageDocumentViewer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The translation of a daf (the server's -eng.sefer) in DafActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    /** The rows of the translation page on screen. */
    private static int rowsShown(TranslationViewPager pager) {
        // The page whose left edge equals the pager's scroll offset is the one fully in view;
        // during a scroll no page matches and the result is 0.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                // Counts the RecyclerView's laid-out children, not its adapter's items, so it
                // gives only the rows actually on screen.
                return ((RecyclerView) page.findViewById(R.id.translation_recycler)).getChildCount();
            }
        }
        return 0;
    }

    @Test
    public void showsTheTranslationOfTheAmudReadAndKeepsThePlace() throws Exception {
        DafScreen screen = DafScreen.open("berachos", "2", null);
        SinglePageDocumentViewer viewer = screen.activity.findViewById(R.id.document_viewer);
        assertTrue(Host.waitFor(() -> viewer.getCurrentIndex() == 0));
        // Turning to 2b first makes the translation's daf index 1 a sign that the place was
        // carried over, not a default.
        DafScreen.swipe(viewer, 400);

        screen.activity.findViewById(R.id.action_switch_display_mode).performClick();
        TranslationView translation = screen.activity.findViewById(R.id.translation_view);
        TranslationViewPager pager = screen.activity.findViewById(R.id.translation_viewer);
        assertTrue(Host.waitFor(() -> translation.getVisibility() == View.VISIBLE && rowsShown(pager) > 0));
        Host.screenshot(screen.activity, "daf-translation");
        assertEquals(1, translation.getDafIndex());
        // the amud's title and its two paragraphs
        assertEquals(3, rowsShown(pager));
        // The default 0 differs from the expected 1, so the assertion proves that switching wrote
        // the translation mode.
        assertEquals(1, RCDApplication.preferences.getInt("rcd.language.mode", 0));

        // Swiping the translation pager to the right advances to index 2, in the same direction as
        // the Hebrew viewer.
        DafScreen.swipe(pager, 500);
        assertEquals(2, translation.getDafIndex());
        screen.activity.findViewById(R.id.action_switch_display_mode).performClick();
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.hebrew_view).getVisibility());
        // Switching back leaves the Hebrew viewer on the amud reached in the translation.
        assertEquals(2, viewer.getCurrentIndex());
        // The default 1 differs from the expected 0, so the assertion proves the Hebrew mode was
        // written back.
        assertEquals(0, RCDApplication.preferences.getInt("rcd.language.mode", 1));
    }

    @Test
    public void opensASearchHitInTheTranslationHighlightedOnItsAmud() throws Exception {
        SearchResult hit = null;
        for (MesechtaSearchResult m : RCDService.getService().search("Rabbi Meir asks").execute().body()) {
            // berachos-eng is the filename the stub's search gives for hits in the English text.
            if (m.getFilename().equals("berachos-eng")) {
                hit = m.getResults().get(0);
                // as the search screen marks a hit in a translation
                hit.setLanguageMode(1);
            }
        }
        DafScreen screen = DafScreen.open("berachos", hit.daf, hit);
        TranslationView translation = screen.activity.findViewById(R.id.translation_view);
        TranslationViewPager pager = screen.activity.findViewById(R.id.translation_viewer);
        // No display switch is made here: the hit's language mode 1 alone must open the
        // translation.
        assertTrue(Host.waitFor(() -> translation.getVisibility() == View.VISIBLE && rowsShown(pager) > 0));
        Host.screenshot(screen.activity, "daf-translation-hit");
        assertEquals("2b", hit.title);
        // The hit is on 2b, which is index 1 (2a is 0).
        assertEquals(1, translation.getDafIndex());

        // The whole window is drawn, because the highlight lies inside the pager's RecyclerView
        // rather than a single view.
        ViewGroup window = (ViewGroup) screen.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int yellow = 0;
        // Only every second pixel in each direction is sampled, so each sample stands for a 2x2
        // block and 500 samples mean roughly 2,000 yellow pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                yellow += bitmap.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        assertTrue(yellow > 500);
    }
}
