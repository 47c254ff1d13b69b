/*
 * Shows the list of messages from the shared MessagesClient and swaps between that list and a
 * full-message panel on the same screen. onCreate wires the reply control and loads the list.
 * Tapping a row calls showMessage, which marks the message read, fills the panel and hides the
 * list. Back while the panel is visible reverses that swap and redraws the list. Otherwise normal
 * back handling runs. The reply control composes an email whose subject depends on whether a
 * message is open.
 */
package com.belnotia.mobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.adapters.MessageListAdapter;
import com.belnotia.mobile.data.Message;
import com.belnotia.mobile.data.MessagesClient;

import java.text.DateFormat;
import java.util.List;

public class InboxActivity extends MediaPlayerActivity {

    private View messagePanel;
    private ListView messageList;

    /**
     * Message shown in the panel, or null while the list is showing. replyToMessage reads it to
     * build the subject line.
     */
    private Message currentMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        setTitle("Messages from Rabbi Halpern");

        messagePanel = findViewById(R.id.full_message_panel);
        findViewById(R.id.reply_text).setOnClickListener(v -> replyToMessage());

        loadMessages();
    }

    private void loadMessages() {
        List<Message> messages = MessagesClient.getInstance().getMessages();
        // With a null result no adapter is attached and messageList is never looked up.
        if (messages != null) {
            displayMessages(messages);
        }
    }

    private void displayMessages(List<Message> messages) {
        messageList = findViewById(R.id.messages_list);
        messageList.setAdapter(new MessageListAdapter(messages, this));
        messageList.setOnItemClickListener((parent, view, position, id) -> {
            Message message = (Message) parent.getItemAtPosition(position);
            showMessage(message);
        });
    }

    private void showMessage(Message message) {
        currentMessage = message;

        // Read state is saved under the key "message" plus the id, so id 42 gives "message42".
        // Setting message.read as well lets the adapter show the row as read without reloading.
        RCDApplication.preferences.edit().putBoolean("message" + message.id, true).apply();
        message.read = true;

        TextView tv = findViewById(R.id.full_message_subject);
        tv.setText(message.subject);
        tv = findViewById(R.id.full_message_date);
        tv.setText(DateFormat.getDateInstance().format(message.sent));
        tv = findViewById(R.id.full_message_body);

        tv.setText(Html.fromHtml(message.body));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        messagePanel.setVisibility(View.VISIBLE);
        messageList.setVisibility(View.INVISIBLE);
    }

    private void replyToMessage() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "inbox@messages.example", null));
        // With no open message the subject falls back to a fixed text. With one open it becomes
        // "Re: " plus that message's subject.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, (currentMessage != null ? "Re: " + currentMessage.subject : "Message from RCD App"));
        startActivity(sendIntent);
    }

    @Override
    public void onBackPressed() {
        // Redrawing the list on close makes the just-read row switch to the light typeface.
        if (messagePanel.getVisibility() == View.VISIBLE) {
            currentMessage = null;
            messagePanel.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.VISIBLE);
            ((MessageListAdapter)messageList.getAdapter()).notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }
}
