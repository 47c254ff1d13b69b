/*
 * Plain data holder for one comment, which CommentsClient converts to and from JSON through Gson.
 */
package com.belnotia.mobile.data;

import java.util.Date;

public class Comment {

    public int ID;
    public String userName;
    public int userID;
    public int parentID;
    public String text;
    public String source;
    public Date created;
    public int shiurID;
    public int mesechtaID;
    public int daf;

}
