/*
 * Shows a list of bookmarks with one row per entry, giving its title and its progress as hours,
 * minutes and seconds. The adapter works on the list it is given rather than a copy, so a tap on a
 * row's delete view removes that entry from the same list, deletes it through a new
 * BookmarkDataSource, and redraws the rows.
 */
package com.belnotia.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.BookmarkDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookmarkListAdapter extends BaseAdapter {

    private Context context;
    private List<Bookmark> bookmarks;
    private DateFormat outFormat;

    public BookmarkListAdapter(Context context, List<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        // Progress is read as milliseconds from the epoch in UTC, so it displays as elapsed time:
        // 3723000 gives 01:01:03. HH counts hours within one day, so values of 24 hours or more
        // start again from 00.
        outFormat = new SimpleDateFormat("HH:mm:ss");
        outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and every field below is set again so no data from
        // its previous item remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_bookmark, parent, false);
        }

        final Bookmark bookmark = bookmarks.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.bookmark_title);
        title.setText(bookmark.title);

        TextView duration = (TextView) convertView.findViewById(R.id.bookmark_duration);

        Date date = new Date(bookmark.progress);
        duration.setText(outFormat.format(date));

        final View deleteText = convertView.findViewById(R.id.bookmark_delete);
        // The listener is replaced on every bind, so a recycled row always deletes the bookmark it
        // shows now, which the final local captures.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing from the backing list before notifyDataSetChanged makes getCount report
                // the new size when the rows redraw.
                bookmarks.remove(bookmark);
                BookmarkDataSource bookmarkDataSource = new BookmarkDataSource(context);
                bookmarkDataSource.deleteBookmark(bookmark);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
