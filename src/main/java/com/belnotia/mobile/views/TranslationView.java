/*
 * Shows the translation document one daf per page through a `TranslationViewPager` backed by a
 * `DafTranslationAdapter`. Pager positions run in reverse of daf indexes, with `item = count -
 * dafIndex - 1` in both directions. `translationLoaded` builds the daf list and any search
 * highlight, installs the adapter, then selects the page. For translation-mode search results it
 * may move one daf forward.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.daf.DafTranslationAdapter;
import com.belnotia.mobile.adapters.daf.ScrollDocumentLayoutManager;
import com.belnotia.mobile.data.SearchResult;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;

import java.util.ArrayList;
import java.util.List;

public class TranslationView extends LinearLayout {

    private TranslationViewPager translationViewer;
    /**
     * Counted on the first load and cached. `calculateDafCount` returns at least 1, so it is never
     * recomputed.
     */
    private int dafCount;

    public TranslationView(Context context) {
        super(context);
        sharedInit();
    }

    public TranslationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedInit();
    }

    public TranslationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedInit();
    }

    private void sharedInit() {
        inflate(getContext(), R.layout.view_translation_view, this);
        translationViewer = findViewById(R.id.translation_viewer);
    }

    public void setTranslationAdapter(Document doc, List<Integer> dafList, List<TextRange> ranges) {
        DafTranslationAdapter dafTranslationAdapter =
                new DafTranslationAdapter(getContext(), doc, dafList);
        dafTranslationAdapter.setHighlightedRanges(ranges);
        translationViewer.setAdapter(dafTranslationAdapter);
    }

    /**
     * Maps the daf index to a reversed pager position. For example, with 5 pages, index 0 selects
     * item 4.
     */
    public void displayTranslationView(int dafIndex) {
        translationViewer.setCurrentItem(translationViewer.getAdapter().getCount() - dafIndex - 1);
    }


    public void translationLoaded(Document translationDocument, SearchResult searchResult,
                                  int currentIndex) {


        // highlight search term
        List<TextRange> ranges = getHighlights(searchResult, translationDocument);

        // The count starts at 1 plus one per "daf" paragraph. For example, 3 such paragraphs give
        // 4, and the loop below builds the list [1, 2, 3].
        dafCount = (dafCount == 0) ? calculateDafCount(translationDocument) : dafCount;
        List<Integer> dafList = new ArrayList<>();
        for(int i = 1; i < dafCount; i++) {
            dafList.add(i);
        }

        setTranslationAdapter(translationDocument, dafList, ranges);

        int adjustedIndex = currentIndex;
        // Only results with language mode 1 can shift the page, and only when `isAmudBet` says the
        // term's start is not in the cell checked at `currentIndex + 1`.
        if(searchResult != null && searchResult.getLanguageMode() == 1) {

            if(isAmudBet(translationDocument, searchResult, currentIndex + 1)) {
                adjustedIndex = currentIndex + 1;
            }
        }

        displayTranslationView(adjustedIndex);


    }

    /**
     * Returns true when `getHighlightedCell` reports -1 for the search start within the amud
     * bounds at the given index in the first stream.
     */
    private boolean isAmudBet(Document translationDocument, SearchResult searchResult, int adjustedIndex) {
        Pair<Integer, Integer> amudBounds =
                ScrollDocumentLayoutManager.amudBounds(
                        translationDocument.getStreamByIndex(0), adjustedIndex);

        TextPointer startPointer = new TextPointer(
                translationDocument.getStreamByIndex(0), searchResult.getRange().getStart()
        );

        return ScrollDocumentLayoutManager.getHighlightedCell(
                amudBounds, translationDocument.getStreamByIndex(0), startPointer
        ) == -1;
    }

    private int calculateDafCount(Document translationDocument) {
        Stream stream = translationDocument.getStreamByIndex(0);
        int dafs = 1;

        for(int i = 0; i < stream.getBlocks().size(); i++) {
            Paragraph p = stream.getBlocks().get(i);
            String tag = p.getTag();
            if(tag.equals("daf")) {
                dafs++;
            }
        }

        return dafs;
    }

    /**
     * Returns null when there is no search result. Otherwise it returns one range in the first
     * stream, built from the result's start and end offsets.
     */
    private List<TextRange> getHighlights(SearchResult searchResult, Document translationDocument) {
        List<TextRange> ranges = null;
        if(searchResult != null) {
            int wordStart = searchResult.getRange().getStart();
            TextPointer startWord = new TextPointer(
                    translationDocument.getStreamByIndex(0),wordStart
            );
            int wordEnd = searchResult.getRange().getEnd();
            TextPointer endWord = new TextPointer(
                    translationDocument.getStreamByIndex(0),wordEnd
            );
            TextRange wordRange = new TextRange(startWord, endWord);
            ranges = new ArrayList<>();
            ranges.add(wordRange);
        }

        return ranges;
    }

    public boolean getHasBeenLoaded() {

        return translationViewer.getAdapter() != null;
    }

    /**
     * Reverses the pager position back to a daf index. It needs an adapter, so it assumes
     * `getHasBeenLoaded` is true.
     */
    public int getDafIndex() {
        int count = translationViewer.getAdapter().getCount();
        int position = translationViewer.getCurrentItem();

        return count - position - 1;
    }

    public void touchEnabled(boolean touchEnabled) {
        translationViewer.setSwipeable(touchEnabled);
    }
}
