/*
 * Shows an array of comments, one row each, with the 1-based position, author, source, the
 * position of the parent when there is one, the text, and the creation time. The user id is read
 * once from the "userPrefs" shared preferences and decides which rows show an edit button. The
 * edit and reply buttons carry the row position as their tag, so a click handler can find the
 * comment in the array.
 */
package com.belnotia.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.Comment;

import java.text.DateFormat;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private Comment[] comments;
    private int userID;

    public CommentListAdapter(Context context, Comment[] comments) {
        this.context = context;
        this.comments = comments;

        SharedPreferences sharedPreferences = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        // Without a stored id this is 0, and the edit button then appears only on comments whose
        // userID is also 0.
        userID = sharedPreferences.getInt("rcd.userID", 0);
    }

    @Override
    public int getCount() {
        return comments.length;
    }

    @Override
    public Object getItem(int position) {
        return comments[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
        }

        Comment comment = comments[position];

        TextView detailsTextView = (TextView) convertView.findViewById(R.id.comment_details);
        TextView textTextView = (TextView) convertView.findViewById(R.id.comment_text);
        TextView timestampTextView = (TextView) convertView.findViewById(R.id.comment_date);
        Button editButton = (Button) convertView.findViewById(R.id.edit_button);
        Button replyButton = (Button) convertView.findViewById(R.id.reply_button);

        // Positions are shown from 1, so index 2 becomes "#3. name on source".
        String details = "#" + (position + 1) + ". " + comment.userName + " on " + comment.source;
        // A parentID above 0 marks a reply; the whole array is searched for the comment with that
        // ID and its index gives the number, so a parent at index 0 adds " in response to # 1". If
        // no comment matches, nothing is appended.
        if (comment.parentID > 0) {
            for (int i = 0; i < comments.length; i++) {
                Comment parentComment = comments[i];
                if (parentComment.ID == comment.parentID) {
                    details += " in response to # " + (i + 1);
                    break;
                }
            }
        }

        detailsTextView.setText(details);
        textTextView.setText(comment.text);

        // Uses the default locale's date and time style, so the text changes with the device
        // settings.
        String dateString = DateFormat.getDateTimeInstance().format(comment.created);
        timestampTextView.setText(dateString);

        // Both branches set visibility because rows are recycled; INVISIBLE keeps the button's
        // space, so the row layout stays the same either way.
        if (userID == comment.userID) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
        }

        // Tags are set on every bind so that a recycled row's buttons point to the position it
        // shows now.
        editButton.setTag(position);
        replyButton.setTag(position);

        return convertView;
    }
}
