/*
 * Shows one Hebrew page of a document and lets the user mark it up. The layout is inflated into
 * this view, and the inner viewer does all the rendering. `hebrewViewLoaded` or `seferLoaded`
 * hands the viewer its document and registers two listeners. A selected range opens a contextual
 * action mode with highlight, underline, note, dictionary, copy and search. A tapped decoration
 * either opens a note dialog or a delete mode. Notes are written in a panel inside the layout, and
 * `noteActive` tracks whether that panel is open.
 */
package com.belnotia.mobile.views;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.DafActivity;
import com.belnotia.mobile.activities.SearchActivity;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.tools.HebrewDictionary;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.display.Decoration;
import com.veltadex.document.engine.display.DisplayOptions;
import com.veltadex.document.engine.display.SinglePageDocumentViewer;

import java.util.ArrayList;
import java.util.List;

public class HebrewView extends LinearLayout {
    /**
     * Found in `sharedInit`. Every page move, selection, highlight and decoration in this class
     * goes through it.
     */
    private SinglePageDocumentViewer viewer;
    /**
     * Created on the first dictionary lookup in `showDictionary` and reused after that.
     */
    private HebrewDictionary hebrewDictionary;
    /**
     * Set by both `showNotePanel` overloads and cleared by `addNote`. It can also be read or set
     * from outside through the getter and setter.
     */
    private boolean noteActive;
    /**
     * The action mode started from `actionModeCallback`. It is kept so `stopSelection` can finish
     * it, and it is nulled in `onDestroyActionMode`.
     */
    private ActionMode selectionMode;
    /**
     * Set together with `decorationRange` in `decorationSelected` just before the delete mode
     * starts. `deleteModeCallback` reads both fields.
     */
    private Decoration selectedDecoration;
    private TextRange decorationRange;

    public HebrewView(Context context) {
        super(context);
        sharedInit();
    }

    public HebrewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedInit();
    }

    public HebrewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedInit();
    }

    /**
     * All three constructors call this. The layout is inflated into this view first, so later
     * `findViewById` calls can find the viewer, the note panel, its text field and its add button.
     */
    private void sharedInit() {
        inflate(getContext(), R.layout.view_hebrew_daf, this);

        viewer = findViewById(R.id.document_viewer);
    }

    /**
     * Looks up the exact text of the range, with no trimming, and shows the definition in a dialog
     * that has only a Close button.
     */
    private void showDictionary(TextRange range) {
        if(hebrewDictionary == null) {
            hebrewDictionary = new HebrewDictionary(getContext());
        }
        String word = range.text();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        CharSequence definition = hebrewDictionary.lookup(word);
        alertDialogBuilder.setMessage(definition);
        alertDialogBuilder.setNeutralButton("Close", (dialog, id) -> dialog.cancel());


        alertDialogBuilder.show();
    }

    /**
     * Type 2 is what `addNote` creates, so notes open their dialog. Highlights (type 0) and
     * underlines (type 1) fall through to the delete mode.
     */
    private void decorationSelected(Decoration decoration, TextRange range) {
        if(decoration.type == 2) {
            showNote(decoration);
        }
        else { // deleting a highlight
            selectedDecoration = decoration;
            decorationRange = range;
            startActionMode(deleteModeCallback);
        }
    }

    /**
     * Edit reopens the note panel filled with this note's text. Delete removes the decoration at
     * once from the dialog button.
     */
    private void showNote(Decoration decoration) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(decoration.text);
        alertDialogBuilder.setPositiveButton("Edit", (dialog, id) -> showNotePanel(decoration));

        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());

        alertDialogBuilder.setNeutralButton("Delete", (dialog, id) ->
                viewer.removeDecoration(decoration));


        alertDialogBuilder.show();
    }

    /**
     * Adds a type-0 decoration. Its only caller passes green.
     */
    private void highlight(TextRange range, int color) {
        Decoration decoration = new Decoration();
        decoration.range = range;
        decoration.type = 0;
        decoration.color = color;
        viewer.addDecoration(decoration);
    }
    /**
     * Builds a range in the gemara stream from the search result's start and end offsets. It moves
     * to the page holding the start and then marks the range as a yellow highlighted range. These
     * highlighted ranges are separate from decorations and are removed by `clearHighlights` or
     * `showCurrentSlide`.
     */
    private void highlightSearchTerm(SearchResult searchResult, Document doc) {
        // highlight term in result

        int wordStart = searchResult.getRange().getStart();
        TextPointer startWord = new TextPointer(
                doc.getStreamByName(Constants.STREAM_GEMARA),wordStart
        );
        int wordEnd = searchResult.getRange().getEnd();
        TextPointer endWord = new TextPointer(
                doc.getStreamByName(Constants.STREAM_GEMARA),wordEnd
        );
        TextRange wordRange = new TextRange(startWord, endWord);
        List<TextRange> ranges = new ArrayList<>();
        ranges.add(wordRange);
        viewer.goToPageAtPointer(startWord);

        viewer.setHighlightedRanges(ranges, Color.YELLOW);

    }

    /**
     * Started by the range-selected listener set in `seferLoaded`. Each item reads the current
     * selection from the viewer rather than from the listener's argument.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.daf_select_context, menu);
            selectionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if(id == R.id.selection_highlight) {
                // The selection is read and passed to `highlight` before `endSelection` clears it.
                highlight(viewer.getSelection(), Color.GREEN);
                viewer.endSelection();
                mode.finish();
                return true;
            } else if(id == R.id.selection_underline) {
                // The selected range is captured into the decoration before `endSelection`, so
                // ending the selection does not lose it.
                Decoration decoration = new Decoration();
                decoration.range = viewer.getSelection();
                decoration.type = 1;
                decoration.color = Color.BLACK;
                viewer.endSelection();
                viewer.addDecoration(decoration);
                mode.finish();
                return true;
            } else if(id == R.id.selection_note) {
                // The panel gets the range now. Finishing the mode then ends the selection through
                // `onDestroyActionMode`.
                showNotePanel(viewer.getSelection());
                mode.finish();
                return true;
            } else if(id == R.id.selection_dictionary) {
                showDictionary(viewer.getSelection());
                mode.finish();
                return true;
            } else if(id == R.id.selection_copy) {
                ClipboardManager clipboard = (ClipboardManager)
                        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Daf Text", viewer.getSelection().text());
                clipboard.setPrimaryClip(clip);
                mode.finish();
                return true;
            } else if(id == R.id.selection_search) {
                searchTerm(viewer.getSelection().text());
                mode.finish();
                return true;
            }

            // An unknown item returns false and leaves the mode open.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whether the mode closed from an item or was dismissed by the user, so the
            // selection is always cleared. Nulling the field keeps `stopSelection` from finishing
            // a mode that is already gone.
            viewer.endSelection();
            selectionMode = null;
        }
    };

    /**
     * Opens `SearchActivity` with the term as an extra and clears the selection in this view.
     */
    private void searchTerm(String term) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra(Constants.EXTRA_SEARCH_TERM, term);
        getContext().startActivity(intent);
        viewer.endSelection();
    }

    public void clearHighlights() {
        if(viewer != null) {
            viewer.clearHighlightedRanges();
        }
    }

    /**
     * Works on `selectedDecoration` and `decorationRange` as stored by `decorationSelected`.
     * Nothing needs resetting when it closes.
     */
    private final ActionMode.Callback deleteModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.daf_select_remove, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if(id == R.id.action_delete) {
                viewer.removeDecoration(selectedDecoration);
                mode.finish();
                return true;
            }
            if(id == R.id.selection_dictionary) {
                showDictionary(decorationRange);
                mode.finish();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Edit path. The text field is filled with the note's current text, and saving passes the old
     * decoration so `addNote` replaces it.
     */
    private void showNotePanel(Decoration decoration) {
        View panel = findViewById(R.id.note_panel);
        panel.setVisibility(VISIBLE);
        noteActive = true;

        EditText editText = findViewById(R.id.note_text);
        editText.requestFocus();
        editText.setText(decoration.text);

        Button button = findViewById(R.id.add_button);
        // The click listener is replaced each time the panel opens, so the button always saves
        // against the most recent target.
        button.setOnClickListener(v -> addNote(decoration.range, editText, panel, decoration));
    }

    /**
     * New-note path. The text starts empty and no old decoration is passed, so saving only adds.
     */
    private void showNotePanel(TextRange range) {
        View panel = findViewById(R.id.note_panel);
        panel.setVisibility(VISIBLE);
        noteActive = true;

        EditText editText = findViewById(R.id.note_text);
        editText.requestFocus();
        editText.setText("");

        Button button = findViewById(R.id.add_button);
        button.setOnClickListener(v -> addNote(range, editText, panel, null));
    }

    /**
     * Saves the text field's contents as a new light-gray type-2 decoration over the range,
     * including empty text. The new decoration is added before the old one is removed. The panel
     * is made `INVISIBLE`, which keeps its layout space, and the soft keyboard is hidden when the
     * input service is available.
     */
    private void addNote(TextRange range, EditText editText, View panel, Decoration oldDecoration) {

        Decoration decoration = new Decoration();
        decoration.range = range;
        decoration.type = 2;
        decoration.color = Color.LTGRAY;
        decoration.text = editText.getText().toString();
        viewer.addDecoration(decoration);

        if(oldDecoration != null) {
            viewer.removeDecoration(oldDecoration);
        }

        panel.setVisibility(INVISIBLE);

        noteActive = false;
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * A search result with language mode 0 leaves the initial position unset, and
     * `highlightSearchTerm` moves to the term instead. Without a result, or with any other mode,
     * the viewer opens at page `currentIndex`. Any exception is printed and reported to the host,
     * which must be a `DafActivity` for that cast to work.
     */
    public void hebrewViewLoaded(FixedDocument hebrewDocument, int currentIndex, SearchResult searchResult) {
        try {
            DisplayOptions displayOptions = new DisplayOptions();
            if(searchResult == null || searchResult.getLanguageMode() != 0) {
                displayOptions.initialPosition = hebrewDocument.pointerAtPageIndex(currentIndex);
            }
            seferLoaded(hebrewDocument, displayOptions);
            if(searchResult != null && searchResult.getLanguageMode() == 0) {
                highlightSearchTerm(searchResult, hebrewDocument);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((DafActivity) getContext()).displayDafUnavailable();
        }
    }


    /**
     * The document is set before the listeners are registered. The range listener ignores its
     * argument because the callback reads `viewer.getSelection()` itself.
     */
    public void seferLoaded(FixedDocument doc, DisplayOptions displayOptions) {

        viewer.setDocument(doc, displayOptions);
        viewer.setRangeSelectedListener(range -> {
            // show contextual menu
            startActionMode(actionModeCallback);
        });

        viewer.setDecorationSelectedListener((decoration, range) -> {
            decorationSelected(decoration, range);
        });


    }



    /**
     * The viewer is made visible first. Errors from `goToPageAtIndex`, such as an index it
     * rejects, are swallowed and leave the current page as it was.
     */
    public void displayDaf(int dafIndex) {
        viewer.setVisibility(VISIBLE);
        try {
            viewer.goToPageAtIndex(dafIndex);
        } catch (Exception ignored) {}
    }

    public int getCurrentIndex() {
        return viewer.getCurrentIndex();
    }

    /**
     * Moves only when the viewer reports a current index other than -1 and a non-null text
     * pointer. Otherwise the call does nothing.
     */
    public void goToIndex(int index) {
        if(viewer.getCurrentIndex() != -1 && viewer.getCurrentTextPointer() != null) {
            viewer.goToPageAtIndex(index);
        }
    }

    /**
     * Finishing the mode already ends the selection through `onDestroyActionMode`. The direct
     * `endSelection` call covers the case where no mode is open.
     */
    public void stopSelection() {
        if(selectionMode != null) {
            selectionMode.finish();
        }

        viewer.endSelection();
    }

    public boolean getNoteIsActive() {
        return noteActive;
    }

    public void setNoteActive(boolean noteActive) {
        this.noteActive = noteActive;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        viewer.setTouchEnabled(touchEnabled);
    }

    /**
     * Old highlighted ranges are cleared before the new ones are set in yellow. Then the viewer
     * moves to the page holding `pointer`.
     */
    public void showCurrentSlide(List<TextRange> currentRanges, TextPointer pointer) {
        viewer.clearHighlightedRanges();
        viewer.setHighlightedRanges(currentRanges, Color.YELLOW);
        viewer.goToPageAtPointer(pointer);
    }

}
