/*
 * Shows a range of paragraphs from a Stream, one row per paragraph. Each bind asks the layout
 * manager for the image of the paragraph at that absolute index. It then sizes the view to that
 * image scaled by the view's zoom factor and draws a yellow decoration for each highlighted range
 * inside the paragraph. setDecorations only stores the ranges and does not notify, so rows already
 * shown pick them up on their next bind.
 */
package com.belnotia.mobile.adapters;

import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.display.Decoration;

import java.util.List;

public class TranslationParagraphsAdapter extends RecyclerView.Adapter<TranslationParagraphViewHolder> {

    /**
     * first is inclusive and second is exclusive. For example, (5, 9) gives 4 rows, for paragraphs
     * 5 to 8.
     */
    private Pair<Integer, Integer> paragraphRange;
    private ScrollDocumentLayoutManager manager;
    private Stream stream;
    private List<TextRange> highlightedRanges;

    public TranslationParagraphsAdapter(Pair<Integer, Integer> paragraphRange, ScrollDocumentLayoutManager manager, Stream stream) {
        this.paragraphRange = paragraphRange;
        this.manager = manager;
        this.stream = stream;
    }

    public void setDecorations(List<TextRange> ranges) {
        highlightedRanges = ranges;
    }

    @NonNull
    @Override
    public TranslationParagraphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TranslationParagraphViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.page_daf_translation, null));
    }

    @Override
    public void onBindViewHolder(@NonNull TranslationParagraphViewHolder holder, int position) {
        // Adding the range start turns the row position into an absolute paragraph index, so
        // position 0 maps to paragraph first.
        ParagraphImage image = manager.imageForStream(stream, paragraphRange.first + position);
        // The size is the image's right and bottom edges times the zoom factor, with 40 extra
        // pixels of height. For example, bottom 500 at zoom 2 gives a height of 1040.
        holder.paragraphView.setLayoutParams(new LinearLayout.LayoutParams((int)(image.right() * holder.paragraphView.zoomFactor),
                (int)(image.bottom() * holder.paragraphView.zoomFactor) + 40));
        holder.paragraphView.setImage(image);
        // Old decorations are cleared first, so a recycled holder does not keep the highlights of
        // the paragraph it showed before.
        holder.paragraphView.removeDecorations();

        // With no ranges stored yet, or after null is passed to setDecorations, the paragraph is
        // drawn with no highlights.
        if (highlightedRanges != null) {
            for (TextRange range : highlightedRanges) {
                // A range is drawn only if its start is at or after the paragraph start and its end
                // is not past the paragraph end.
                if (range.getStart().getIndex() >= image.start.getIndex()
                        && range.getEnd().getIndex() <= image.end.getIndex()) {
                    Decoration sentenceDecoration = new Decoration();
                    sentenceDecoration.range = range;
                    sentenceDecoration.color = Color.YELLOW;
                    sentenceDecoration.type = 0;
                    holder.paragraphView.updateDecoration(sentenceDecoration);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return paragraphRange.second - paragraphRange.first;
    }


}
