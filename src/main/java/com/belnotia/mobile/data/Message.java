/*
 * Plain message with public fields; read decides whether MessagesClient counts it as unread.
 */
package com.belnotia.mobile.data;

import java.util.Date;

public class Message {
    public int id;
    public String subject;
    public Date sent;
    public String body;
    public boolean read;
}
