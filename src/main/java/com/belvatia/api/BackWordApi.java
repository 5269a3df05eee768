/*
 * Builds GET requests for two JSON endpoints. Each one hands a parameter map and a Gson response
 * class to the inherited createGsonRequest, which appends the query string and system=android and
 * sets a retry policy and caching.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.response.BackWordBookListResponse;
import com.belvatia.model.response.BackWordResponse;

import java.util.HashMap;
import java.util.Map;

public class BackWordApi extends BaseApi {
    public static GsonRequest getBooksByGrade(int grade, int edition, int term) {
        Map<String, String> params = new HashMap<String, String>();
        // Each int goes out as its decimal string, so grade 3, edition 1 and term 2 become "3",
        // "1" and "2". HashMap keeps no key order.
        params.put("grade", String.valueOf(grade));
        params.put("edition", String.valueOf(edition));
        params.put("term", String.valueOf(term));

        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_english_tingxie_book.json", params, BackWordResponse.class);
    }

    public static GsonRequest getBookListByGrade(int grade) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grade", String.valueOf(grade));

        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_english_tingxie_book_index.json", params, BackWordBookListResponse.class);
    }
}
