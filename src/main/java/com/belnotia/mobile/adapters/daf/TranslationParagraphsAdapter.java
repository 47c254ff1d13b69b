/*
 * Lists the paragraphs of one amud. Each is typeset through the shared ScrollDocumentLayoutManager
 * when bound, and the image is handed to the row's ParagraphView. Highlighted ranges given through
 * setDecorations become yellow fill decorations on the paragraph that fully contains them.
 */
package com.belnotia.mobile.adapters.daf;

import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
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

    private Stream stream;
    /**
     * Half-open paragraph index range [first, second) in the stream.
     */
    private Pair<Integer, Integer> paragraphRange;
    private ScrollDocumentLayoutManager manager;
    private List<TextRange> highlightedRanges;
    public TranslationParagraphsAdapter(Pair<Integer, Integer> paragraphRange,
                                        ScrollDocumentLayoutManager manager,
                                        Stream stream) {
        super();
        this.paragraphRange = paragraphRange;
        this.manager = manager;
        this.stream = stream;
    }

    public void setDecorations(List<TextRange> highlightedRanges) {
        // Nothing is refreshed here, so the ranges must be set before rows are bound, as the pager
        // does.
        this.highlightedRanges = highlightedRanges;
    }

    @NonNull
    @Override
    public TranslationParagraphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_daf_translation, null);

        return new TranslationParagraphViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TranslationParagraphViewHolder holder, int position) {
        // create the view image for the paragraph
        int paragraphIndex = paragraphRange.first + position;
        // Each bind typesets the paragraph again, and nothing is cached between binds.
        ParagraphImage image = manager.imageForStream(stream, paragraphIndex);
        // setup the view
        holder.paragraphView.setLayoutParams(new LinearLayout.LayoutParams(
                (int)(image.right() * holder.paragraphView.zoomFactor),
                (int)(image.bottom() * holder.paragraphView.zoomFactor) + 40));
        holder.paragraphView.setImage(image);
        // Recycled holders keep old rectangles, so they are cleared after the new image is set and
        // before new ones are computed from it.
        holder.paragraphView.removeDecorations();
        if (highlightedRanges != null) {
            for (TextRange range : highlightedRanges) {
                int start = range.getStart().getIndex();
                int paraStart = image.start.getIndex();
                int paraEnd = image.end.getIndex();

                // A range is drawn only if it starts at or after the paragraph start and ends no
                // later than its end. Ranges that cross paragraphs are not drawn.
                if (start >= paraStart && range.getEnd().getIndex() <= paraEnd) {
                    Decoration decoration = new Decoration();
                    decoration.range = range;
                    decoration.color = Color.YELLOW;
                    // Type 0 fills the whole text rect rather than underlining it.
                    decoration.type = 0;
                    holder.paragraphView.updateDecoration(decoration);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A range of (12, 20) gives 8 rows. An amud that amudBounds does not find gives (−1, −1)
        // and so no rows.
        return paragraphRange.second - paragraphRange.first;
    }
}
