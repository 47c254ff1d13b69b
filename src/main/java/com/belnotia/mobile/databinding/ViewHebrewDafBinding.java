/*
 * Wraps the view_hebrew_daf layout, whose root is a RelativeLayout. The binding holds four
 * children: an add button, a SinglePageDocumentViewer, a note panel and a note text field. inflate
 * creates the layout without attaching it, adds it to the parent on request, and then calls bind.
 * bind finds each child by id and returns a fully populated binding, or throws a
 * NullPointerException naming the first id that is missing.
 */
package com.belnotia.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnotia.mobile.R;
import com.veltadex.document.engine.display.SinglePageDocumentViewer;

public final class ViewHebrewDafBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final SinglePageDocumentViewer documentViewer;

  @NonNull
  public final LinearLayout notePanel;

  @NonNull
  public final EditText noteText;

  private ViewHebrewDafBinding(@NonNull RelativeLayout rootView, @NonNull Button addButton,
      @NonNull SinglePageDocumentViewer documentViewer, @NonNull LinearLayout notePanel,
      @NonNull EditText noteText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.documentViewer = documentViewer;
    this.notePanel = notePanel;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHebrewDafBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHebrewDafBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the method return the layout's own root rather than
    // the parent; the optional attach follows.
    View root = inflater.inflate(R.layout.view_hebrew_daf, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHebrewDafBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds the id that could not be found.
    int id;
    // The lookups run in a fixed order (add_button, document_viewer, note_panel, note_text), so
    // when several views are missing only the first one in that order is reported.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.document_viewer;
      SinglePageDocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.note_panel;
      LinearLayout notePanel = ViewBindings.findChildViewById(rootView, id);
      if (notePanel == null) {
        break missingId;
      }

      id = R.id.note_text;
      EditText noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ViewHebrewDafBinding((RelativeLayout) rootView, addButton, documentViewer,
          notePanel, noteText);
    }
    // The message is built from the resource name of the id held when the block was left, for
    // example the note_text entry if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
