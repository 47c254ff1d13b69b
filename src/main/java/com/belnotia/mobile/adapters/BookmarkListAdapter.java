/*
 * Binds bookmarks into a RecyclerView, one item_bookmark row per entry showing the title and the
 * saved progress as a clock time. Row taps and long taps go to the ListItemSelectedListener. The
 * delete control removes the bookmark from the in-memory list and from BookmarkDataSource, then
 * redraws the list. setBookmarks replaces the backing list wholesale.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.BookmarkDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkVH> {

    private Context context;
    private List<Bookmark> bookmarks;
    private ListItemSelectedListener itemSelectedListener;
    /**
     * Formats progress as hours:minutes:seconds. UTC keeps the device time zone from shifting the
     * value, so 3,725,000 ms shows as 01:02:05. HH wraps at 24 hours.
     */
    private DateFormat outFormat;

    public interface ListItemSelectedListener {
        void BookmarkItemSelected(Bookmark bookmark);
        boolean BookmarkLongSelected(Bookmark sr, int position);
    }

    public BookmarkListAdapter(Context context, List<Bookmark> bookmarks, ListItemSelectedListener itemSelectedListener) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.itemSelectedListener = itemSelectedListener;
        outFormat = new SimpleDateFormat("HH:mm:ss");
        outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public BookmarkVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new BookmarkVH(inflater.inflate(R.layout.item_bookmark, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BookmarkVH viewHolder, int i) {

        final Bookmark bookmark = bookmarks.get(i);

        viewHolder.title.setText(bookmark.title);
        // progress is read as milliseconds since the epoch, so the UTC time of day reads as an
        // elapsed duration.
        Date d = new Date(bookmark.progress);
        viewHolder.duration.setText(outFormat.format(d));

        viewHolder.deleteText.setOnClickListener(v -> {
            // remove matches by equality on the object bound to this row. The row in the data
            // source is then deleted, and notifyDataSetChanged rebinds every row instead of
            // animating one removal.
            bookmarks.remove(bookmark);
            BookmarkDataSource ds = new BookmarkDataSource(context);
            ds.deleteBookmark(bookmark);
            notifyDataSetChanged();
        });
        viewHolder.itemView.setOnClickListener(v -> itemSelectedListener.BookmarkItemSelected(bookmark));
        // The position passed is the one this holder had when it was bound.
        viewHolder.itemView.setOnLongClickListener(v -> itemSelectedListener.BookmarkLongSelected(bookmark, i));
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }
}
