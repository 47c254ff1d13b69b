/*
 * Keeps the app's message list in one lazily created instance. createMessages sets each message's
 * read flag from the stored preference keyed by "message" plus its id, then prefixes a greeting to
 * its body and replaces the list. getMessages and unreadCount both look only at unread messages.
 */
package com.belnotia.mobile.data;

import com.belnotia.mobile.RCDApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MessagesClient {
    private List<Message> messages = new ArrayList<>();

    private static MessagesClient instance;
    private MessagesClient() {}

    public static MessagesClient getInstance() {
        if (instance == null) {
            instance = new MessagesClient();
        }
        return instance;
    }

    /**
     * Builds a new list of the unread messages only, so changing the returned list does not alter
     * the stored one.
     */
    public List<Message> getMessages() {
        return messages.stream().filter(message -> !message.read).collect(Collectors.toList());
    }

    public int unreadCount() {
        if (messages == null) {
            return 0;
        }

        int unread = 0;
        for (Message message : messages) {
            if (!message.read) {
                unread++;
            }
        }

        return unread;
    }

    /**
     * Changes the given Message objects in place, so passing the same objects again adds a second
     * greeting.
     */
    public void createMessages(List<Message> messages) {
        String firstName = getFirstName();
        for (Message message: messages) {
            message.read = RCDApplication.preferences.getBoolean("message" + message.id, false);

            if (firstName != null) {
                message.body = "<p>Hi " + firstName + ",</p> <br /><br />" + message.body;
            } else {
                message.body = "<p>Hi,</p> <br /><br />" + message.body;
            }
        }

        this.messages = messages;
    }

    /**
     * Takes the text before the first space: for "ab cd", indexOf returns 2, so "ab" is returned.
     * A one-word name, or one starting with a space, yields null and the plain "Hi," greeting.
     */
    private String getFirstName() {
        String name = RCDApplication.userManager.getUserName();
        if (name != null && !name.isEmpty()) {
            int nameIndex = name.indexOf(" ");
            if (nameIndex > 0) {
                 return name.substring(0, nameIndex);
            }
        }

        return null;
    }
}
