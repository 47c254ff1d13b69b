/*
 * Pages through amudim in a ViewPager. Each page is a RecyclerView of translation paragraphs for
 * one amud, taken from the document's first stream. Positions run in reverse over the amudim list.
 * One ScrollDocumentLayoutManager, sized from the screen width, is shared by all pages. When
 * highlighted ranges are set before a page is built, that page scrolls to the block holding the
 * first range's start and passes the ranges on for drawing.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.belnotia.mobile.R;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.TextRange;

import java.util.List;

public class DafTranslationAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> amudim;
    private Document document;

    private ScrollDocumentLayoutManager layoutManager;
    /**
     * Read only in instantiateItem, so a new value reaches only pages created after it is set.
     */
    private List<TextRange> highlightedRanges;

    public void setHighlightedRanges(List<TextRange> highlightedRanges) {
        this.highlightedRanges = highlightedRanges;
    }

    public DafTranslationAdapter(Context context, Document doc, List<Integer> amudim) {
        this.context = context;
        this.amudim = amudim;
        document = doc;

        float density = context.getResources().getDisplayMetrics().density;

        // Leaves 50 dp on each side. At density 2 that is 200 px, so a 1080 px wide screen gives
        // 880 px columns.
        float columnInsetMargin = 50 * 2 * density;
        float columnWidth = Resources.getSystem().getDisplayMetrics().widthPixels - columnInsetMargin;

        layoutManager = new ScrollDocumentLayoutManager(context, columnWidth);
    }

    @Override
    public int getCount() {
        return amudim.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.translation_recycler, container, false);
        container.addView(view);


        // Position 0 maps to the last entry. With amudim [5, 6, 7], position 0 shows amud 7 and
        // position 2 shows amud 5.
        int amudNumber = amudim.get(amudim.size() - position - 1);
        Pair<Integer, Integer> amudBounds = ScrollDocumentLayoutManager.amudBounds(document.getStreamByIndex(0), amudNumber);
        int scrollToPosition = 0;
        if (highlightedRanges != null) {
            // Only the first range's start decides the target. The result is counted from the
            // amud's first block, matching the paragraph adapter's positions.
            scrollToPosition = ScrollDocumentLayoutManager.getHighlightedCell(amudBounds, document.getStreamByIndex(0), highlightedRanges.get(0).getStart());
        }

		RecyclerView rv = view.findViewById(R.id.translation_recycler);

        TranslationParagraphsAdapter adapter = new TranslationParagraphsAdapter(amudBounds, layoutManager, document.getStreamByIndex(0));
        adapter.setDecorations(highlightedRanges);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(recyclerLayoutManager);
        rv.setAdapter(adapter);
        // Puts the target row 10 px below the top of the list.
        recyclerLayoutManager.scrollToPositionWithOffset(scrollToPosition, 10);

		return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
