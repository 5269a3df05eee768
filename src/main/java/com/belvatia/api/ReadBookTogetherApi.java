/*
 * Builds the one GET request for the picture-book sets, parsed into ReadBookTogetherMainResponse.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.ReadBookTogetherMainResponse;

/**
 * Read-book-together: the picture books, in labelled sets.
 */
public class ReadBookTogetherApi extends BaseApi {

    public static GsonRequest getReadBook() {
        // This request sends no query parameters.
        return createGsonRequest(Request.Method.GET, "http://www.app.example/picture_book/get_picture_book.json",
                null, ReadBookTogetherMainResponse.class);
    }
}
