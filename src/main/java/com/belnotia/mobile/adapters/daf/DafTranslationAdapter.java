/*
 * Pages through amudim, each page a vertical RecyclerView of the paragraphs that belong to one
 * amud in the document's first stream. The constructor sizes one ScrollDocumentLayoutManager from
 * the screen width and shares it with every page's TranslationParagraphsAdapter, which typesets
 * paragraphs at that width. Highlighted ranges set beforehand are passed to each page, and the
 * first range decides where the page starts scrolled.
 */
package com.belnotia.mobile.adapters.daf;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.belnotia.mobile.R;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.TextRange;

import java.util.List;

public class DafTranslationAdapter extends PagerAdapter {

    private Context context;
    private Document document;
    private List<Integer> amudim;
    private ScrollDocumentLayoutManager layoutManager;
    private List<TextRange> highlightedRanges;

    public DafTranslationAdapter(Context context, Document document, List<Integer> amudim) {
        this.context = context;
        this.amudim = amudim;
        this.document = document;
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        int margin = isTablet ? 250 : 100;
        // The text width is the screen width in pixels minus a margin given in dp. For example, a
        // 1080 px phone at density 2.75 gives 1080 − 100 × 2.75 = 805.
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels - margin * context.getResources().getDisplayMetrics().density;
        layoutManager = new ScrollDocumentLayoutManager(context, screenWidth);
    }

    @Override
    public int getCount() {
        return amudim.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View recyclerview = inflaterItem(container, position);
        // Pages run in reverse list order. With amudim [3, 4, 5], position 0 shows amud 5 and
        // position 2 shows amud 3.
        int amudIndex = amudim.get(amudim.size() - position - 1);
        Pair<Integer, Integer> pair = ScrollDocumentLayoutManager.amudBounds(document.getStreamByIndex(0), amudIndex);
        int cell = 0;
        if (highlightedRanges != null) {
            // Only the first highlighted range sets the starting cell, which is its paragraph's
            // offset within the amud.
            cell = ScrollDocumentLayoutManager.getHighlightedCell(pair, document.getStreamByIndex(0), highlightedRanges.get(0).getStart());
        }

        RecyclerView recyclerView = recyclerview.findViewById(R.id.translation_recycler);
        TranslationParagraphsAdapter adapter = new TranslationParagraphsAdapter(pair, layoutManager, document.getStreamByIndex(0));
        adapter.setDecorations(highlightedRanges);
        // This local name hides the field. The ScrollDocumentLayoutManager field was already
        // handed to the adapter above.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.scrollToPositionWithOffset(cell, 10);
        return recyclerview;
    }

    private View inflaterItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.translation_recycler, container, false);
        // The pager expects instantiateItem to add the page itself. destroyItem removes it, and
        // isViewFromObject uses the view itself as the key object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setHighlightedRanges(List<TextRange> highlightedRanges) {
        // Nothing is refreshed here, so only pages instantiated afterwards receive the new ranges.
        this.highlightedRanges = highlightedRanges;
    }
}
