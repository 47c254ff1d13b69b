/*
 * Feeds a list of Message objects to a ListView, inflating item_message rows or reusing recycled
 * ones. Each row shows the subject, bold when unread and light when read, and the sent date in the
 * default locale format.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Message;

import java.text.DateFormat;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private List<Message> messages;
    private Context context;

    public MessageListAdapter(List<Message> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows must be told apart by position or getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are fully rebound below. The typeface is reset each time, so a read style
        // never carries over to an unread message.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_message, parent, false);
        }

        Message message = messages.get(position);
        TextView tv = view.findViewById(R.id.message_subject);
        if (message.read) {
            tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } else {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        tv.setText(message.subject);

        tv = view.findViewById(R.id.message_date);
        tv.setText(DateFormat.getDateInstance().format(message.sent));

        return view;
    }
}
