/*
 * Holds one paragraph row and keeps its ParagraphView, looked up once so that binding can reuse
 * it.
 */
package com.belnotia.mobile.adapters.daf;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

public class TranslationParagraphViewHolder extends RecyclerView.ViewHolder {
    public ParagraphView paragraphView;

    public TranslationParagraphViewHolder(@NonNull View v)
    {
        super(v);
        paragraphView = v.findViewById(R.id.tehillim_view_holder);
    }
}
