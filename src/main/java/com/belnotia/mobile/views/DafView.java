/*
 * A compound view that shows one daf either as a Hebrew document in HebrewView or as a translation
 * in TranslationView, loading each through SeferDataSource the first time it is needed.
 * loadGemaraForMode and setGemaraMode choose the language, and a load request shows the spinner.
 * The seferLoaded callback then moves to the UI thread to show the document or an unavailable
 * notice. Once a Hebrew document arrives, loadSlideShow fetches slides through HighlightsManager
 * and converts their ranges into TextRanges in the gemara stream, and timeReached highlights the
 * slides whose time window contains the playback time. The daf index is passed between the two
 * views, so switching language keeps the reader on the same daf.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.SeferLoadedListener;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.SimpleTextRange;
import com.belnotia.mobile.data.Slide;
import com.belnotia.mobile.db.SeferDataSource;
import com.belnotia.mobile.tools.HighlightsManager;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;

import java.util.ArrayList;
import java.util.List;

public class DafView extends LinearLayout implements SeferLoadedListener {

    // Load states of the Hebrew document.
    private final int NOT_LOADED = 0;
    private final int LOADING = 1;
    private final int LOADED = 2;
    /**
     * LOADING makes displayHebrewDaf ignore repeat requests while a load is in progress. A failed
     * Hebrew load is also marked LOADED, so it is not retried.
     */
    private int hebrewLoaded = NOT_LOADED;

    /**
     * Only the value 1 is checked: 1 shows the translation and any other value shows the Hebrew.
     */
    private int languageMode = 0;

    private HebrewView hebrewView;
    private TranslationView translationView;
    private ProgressBar activityIndicator;
    private TextView unavailableText;

    private Shiur shiur;
    private int dafIndex;
    private SearchResult searchResult;
    /**
     * Starts true, so highlighting runs as soon as slides exist unless setSlideShowPlaying(false)
     * is called.
     */
    private boolean isSlideShowPlaying = true;
    /**
     * Index i here corresponds to index i of slidesRanges, since configureSlideShow builds one
     * range per slide in order.
     */
    private List<Slide> playingMap;
    private boolean isActivityShowing;
    /**
     * Stays null until slides arrive, which shouldShowSlides checks before reachedTime reads
     * playingMap.
     */
    private List<TextRange> slidesRanges;
    /**
     * Holds the last highlighted set, so the same set is not sent to the Hebrew view again on
     * every tick.
     */
    private List<TextRange> currentRange;

    public DafView(Context context) {
        super(context);
        sharedInit();
    }

    public DafView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedInit();
    }

    public DafView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedInit();
    }

    /**
     * The time is compared directly with the slides' start and end timestamps, so it must be in
     * the same units. Nothing happens unless every condition in shouldShowSlides holds.
     */
    public void timeReached(int currentTime) {
        if (shouldShowSlides()) {
            reachedTime(currentTime);
        }
    }

    private boolean shouldShowSlides() {
        // The cast requires the context to be a DafActivity. All conditions must hold, including
        // that the Hebrew view is visible, since highlights are drawn only there.
        return slidesRanges != null && !slidesRanges.isEmpty() && isSlideShowPlaying && isActivityShowing
                && ((DafActivity) getContext()).isPlaying() && hebrewView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void sharedInit() {
        inflate(getContext(), R.layout.view_daf, this);

        hebrewView = findViewById(R.id.hebrew_view);
        translationView = findViewById(R.id.translation_view);
        activityIndicator = findViewById(R.id.activity_indicator);
        unavailableText = findViewById(R.id.unavailable_text);
    }

    @Override
    public void seferLoaded(Document sefer, int mode) {
        ((DafActivity) getContext()).runOnUiThread(() -> {
            activityIndicator.setVisibility(GONE);
            if (sefer != null ) {
                    if (mode == SeferDataSource.HEB) {
                        hebrewLoaded = LOADED;
                        displayHebrewView((FixedDocument) sefer);
                    } else {
                        displayTranslationView(sefer);
                    }
            } else {
                // A null Hebrew document shows the unavailable text but is still recorded as
                // LOADED, so a later displayHebrewDaf calls displayDaf instead of reloading. A
                // null translation is reported to the activity.
                if (mode == SeferDataSource.HEB) {
                    displayDafUnavailable();
                    hebrewLoaded = LOADED;
                } else {
                    ((DafActivity) getContext()).noAvailableTranslation();
                }
            }
        });
    }

    private void displayHebrewView(FixedDocument hebrewDocument) {
        hebrewView.hebrewViewLoaded(hebrewDocument, dafIndex, searchResult);
        hebrewView.setVisibility(VISIBLE);
        translationView.setVisibility(INVISIBLE);
        activityIndicator.setVisibility(INVISIBLE);
        // Slides are requested only after a Hebrew document arrives, because their ranges are
        // built against that document.
        loadSlideShow (hebrewDocument);
    }

    private void displayTranslationView(Document translationDocument) {
        translationView.translationLoaded(translationDocument, searchResult, getTranslationDaf());
        translationView.setVisibility(VISIBLE);
        hebrewView.setVisibility(INVISIBLE);
        activityIndicator.setVisibility(INVISIBLE);
    }

    public void loadGemaraForMode(Shiur shiur, int dafIndex, SearchResult searchResult) {
        this.shiur = shiur;
        this.dafIndex = dafIndex;
        this.searchResult = searchResult;
        if (languageMode == 1) {
            displayTranslation();
        } else {
            displayHebrewDaf();
        }
    }

    private void displayHebrewDaf() {
        if (hebrewLoaded == LOADING) return;
        // Once the translation has been shown, its daf index wins, so switching back from the
        // translation keeps the reader's place.
        int index = (translationView.getHasBeenLoaded()) ? translationView.getDafIndex() : dafIndex;
        if (hebrewLoaded == NOT_LOADED) {
            // Stored so that displayHebrewView passes this index to the Hebrew view when the load
            // completes.
            dafIndex = index;
            loadSefer(shiur);
        } else {
            hebrewView.displayDaf(index);
        }
        translationView.setVisibility(INVISIBLE);
        hebrewView.setVisibility(VISIBLE);
    }

    private void displayTranslation() {

        // The first display loads the translation asynchronously and shows it from seferLoaded.
        // Later displays reuse the loaded document and only move it to the current daf.
        if (!translationView.getHasBeenLoaded()) {
            displayLoading();
            new SeferDataSource(getContext()).loadSefer(shiur, this, SeferDataSource.ENG);
        } else {
            translationView.displayTranslationView(getTranslationDaf());
            translationView.setVisibility(VISIBLE);
            hebrewView.setVisibility(INVISIBLE);
        }
    }

    private int getTranslationDaf() {
        // Before the Hebrew document has loaded, the requested dafIndex is used; afterwards the
        // Hebrew view's current position is used.
        return (hebrewLoaded == LOADED) ? hebrewView.getCurrentIndex() : dafIndex;
    }

    public void displayDafUnavailable() {
        unavailableText.setVisibility(VISIBLE);
    }

    public void displayLoading() {
        activityIndicator.setVisibility(VISIBLE);
    }

    public void loadSefer(Shiur shiur) {
        displayLoading();
        hebrewLoaded = LOADING;
        new SeferDataSource(getContext()).loadSefer(shiur, this, SeferDataSource.HEB);
    }

    /**
     * Without immediate, only the mode is stored and it takes effect on the next
     * loadGemaraForMode. With immediate, the last shiur, daf and search result are shown again in
     * the new mode.
     */
    public void setGemaraMode(int languageMode, boolean immediate) {
        this.languageMode = languageMode;

        if (immediate) {
            loadGemaraForMode(shiur, dafIndex, searchResult);
        }
    }

    public void stopSelection() {
        hebrewView.stopSelection();
    }

    public boolean getNoteIsActive () {
        return hebrewView.getNoteIsActive();
    }

    public void setNoteActive (boolean isActive) {
        hebrewView.setNoteActive(isActive);
    }

    public int getCurrentIndex() {
        return hebrewView.getCurrentIndex();
    }

    public void goToIndex(int index) {
        hebrewView.goToIndex(index);
    }

    public void setTouchEnabled (boolean isTouchEnabled) {
        translationView.touchEnabled(isTouchEnabled);
        hebrewView.setTouchEnabled(isTouchEnabled);
    }

    public void setIsActivityShowing(boolean activityShowing) {
        isActivityShowing = activityShowing;
    }

    private void loadSlideShow (FixedDocument hebrewDocument) {
        // The callback stores the fetched slides and rebuilds slidesRanges against the document
        // that triggered the fetch.
        new HighlightsManager().getShiurSlides(shiur, getContext(), playingMap -> {
            this.playingMap = playingMap;
            configureSlideShow (hebrewDocument);
        });
    }

    private void configureSlideShow (FixedDocument hebrewDocument) {
        slidesRanges = new ArrayList<>();
        // Each slide's start and end indexes become pointers into the gemara stream. Every slide
        // gets a range, and reachedTime skips any range whose pointers report a negative index.
        for(int i=0; i<playingMap.size(); i++) {
            SimpleTextRange simpleRange = playingMap.get(i).range;

            TextPointer textPointerStart = new TextPointer(hebrewDocument.getStreamByName(Constants.STREAM_GEMARA), simpleRange.getStartIndex());
            TextPointer textPointerEnd = new TextPointer(hebrewDocument.getStreamByName(Constants.STREAM_GEMARA), simpleRange.getEndIndex());
            TextRange textRange = new TextRange(textPointerStart, textPointerEnd);
            slidesRanges.add(textRange);
        }
    }

    public void reachedTime(int timeElapsed) {
        List<TextRange> ranges = new ArrayList<>();
        // Times at or after the last slide's end select nothing. The window test is strict at both
        // ends: for a slide from 1000 to 2000, the times 1000 and 2000 fall outside and 1500 falls
        // inside.
        if (timeElapsed < playingMap.get(playingMap.size() - 1).endTimestamp) {
            for (int i = 0; i < playingMap.size(); i++) {
                if ((timeElapsed > playingMap.get(i).startTimestamp) && (timeElapsed < playingMap.get(i).endTimestamp)) {
                    if (slidesRanges.get(i).getEnd().getIndex() >= 0 && slidesRanges.get(i).getStart().getIndex() >= 0) {
                        ranges.add(slidesRanges.get(i));
                    }

                    // A slide sharing its start time with the previous one is shown together with it.
                    if ((i > 0) && playingMap.get(i).startTimestamp == playingMap.get(i - 1).startTimestamp) {
                        if (slidesRanges.get(i - 1).getEnd().getIndex() >= 0 && slidesRanges.get(i - 1).getStart().getIndex() >= 0) {
                            ranges.add(slidesRanges.get(i - 1));
                        }
                    }
                }
            }
        }

        // An empty selection changes nothing, so gaps between slides keep the last highlight. A
        // set is sent again only when it differs from currentRange, and the start of its last
        // range goes to the Hebrew view with it.
        if (!ranges.isEmpty()) {
            if (currentRange == null || !sameRanges(currentRange, ranges)) {
                currentRange = ranges;
                hebrewView.showCurrentSlide(ranges, ranges.get(ranges.size() - 1).getStart());
            }
        }
    }

    /**
     * The comparison depends on order, so the same ranges in a different order count as a change
     * and are redrawn.
     */
    private boolean sameRanges(List<TextRange> first, List<TextRange> second) {
        if (first.size() == second.size()) {
            for (int i = 0; i < first.size(); i++) {
                if (!isSameRange(first.get(i), second.get(i))) return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Only the pointer indexes are compared, not the streams they point into.
     */
    private boolean isSameRange(TextRange first, TextRange second) {
        return (first.getStart().getIndex() == second.getStart().getIndex()) && (first.getEnd().getIndex() == second.getEnd().getIndex());
    }

    public boolean isSlideShowPlaying() {
        return isSlideShowPlaying;
    }

    public void setSlideShowPlaying(boolean isSlideShowPlaying) {
        this.isSlideShowPlaying = isSlideShowPlaying;
        // Pausing clears the highlights and forgets currentRange, so on resume the matching set is
        // drawn again even if it has not changed.
        if(!isSlideShowPlaying) {
            hebrewView.clearHighlights();
            currentRange = null;
        }
    }
}
