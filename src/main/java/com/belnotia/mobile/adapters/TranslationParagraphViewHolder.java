/*
 * Wraps one inflated translation row and keeps its ParagraphView, which
 * TranslationParagraphsAdapter sizes, fills and decorates on each bind.
 */
package com.belnotia.mobile.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

public class TranslationParagraphViewHolder extends RecyclerView.ViewHolder {

    public ParagraphView paragraphView;

    public TranslationParagraphViewHolder(@NonNull View itemView) {
        super(itemView);
        paragraphView = itemView.findViewById(R.id.tehillim_view_holder);
    }
}
