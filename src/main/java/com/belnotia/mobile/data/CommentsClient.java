/*
 * Sends and fetches comments over HTTP, converting them to and from JSON with one shared Gson
 * instance. Each method catches request failures itself and reports them through its return value:
 * false from addComment, null from getCommentsForShiur.
 */
package com.belnotia.mobile.data;

import com.belnotia.mobile.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommentsClient {

    /**
     * Shared by both methods, so the registered UTCDateAdapter decides how the created field is
     * written on upload and read on download.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new UTCDateAdapter()).create();

    public static boolean addComment(Comment comment) {
        boolean success;
        HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/comments"));
        request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");
        try {
            request.send(gson.toJson(comment));
            // Only a 200 status counts as success; any other status returns false without an
            // exception.
            success = request.ok();
        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
            return false;
        }
        return success;
    }

    // fetches the comments for the given shiur; null on failure
    public static Comment[] getCommentsForShiur(int shiurID) {
        Comment[] comments = null;
        Map<String, Integer> params = new HashMap<>();
        params.put("shiur", shiurID);
        try {
            // The true flag URL-encodes the parameters, so shiur 42 becomes the query shiur=42.
            HttpRequest request = HttpRequest.get(Constants.serverAddress("https://app-backend.example/comments"), params, true);
            request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");
            // On a status other than 200 the body is not read and null is returned, the same as
            // after an exception.
            if (request.ok()) {
                // try-with-resources closes the reader even when Gson throws while parsing.
                try (Reader reader = request.reader()) {
                    comments = gson.fromJson(reader, Comment[].class);
                }
            }
        } catch (HttpRequest.HttpRequestException | JsonParseException | IOException exception) {
            exception.printStackTrace();
        }
        return comments;

    }

}
