/*
 * Builds requests for dictation book data. Book lookup is salted and edition listing is plain,
 * both through createGsonRequest. A version-code check goes through createJsonRequest, which
 * returns a JsonEXRequest rather than a typed Gson response.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.JsonEXRequest;
import com.belvatia.model.response.DictationBookListResponse;
import com.belvatia.model.response.DictationResponse;
import com.belvatia.utils.CommonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DictationApi extends BaseApi {
    /**
     *  获取词语听写书的详细信息
     */
    public static GsonRequest getBook(String grade, String edition, String season){
        // LinkedHashMap keeps grade, edition and term in insertion order.
        // CommonUtil.addSaltForParam receives the map while it holds only those three entries, and
        // its result is then added as auth_str, so all four go on the query string.
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("grade",grade);
        params.put("edition",edition);
        params.put("term",season);
        params.put("auth_str", CommonUtil.addSaltForParam(params));
        return createGsonRequest(Request.Method.GET, "http://service.example/home_page/get_tingxie_book.json", params, DictationResponse.class);
    }

    /**
     * 切换版本获取所有信息
     */
    public static GsonRequest getAllBook(String edition){
        Map<String, String> params = new HashMap<String,String>();
        params.put("edition", edition);

        return createGsonRequest(Request.Method.GET,"http://service.example/home_page/get_tingxie_index.json",params,DictationBookListResponse.class);
    }

    /**
     * 获取书籍的版本信息
     */
    public static JsonEXRequest getBookVersion(int bookId){
        Map<String, String> params = new HashMap<String,String>();
        params.put("id", String.valueOf(bookId));
        // Through createJsonRequest, this map also gains system=android, since it is not empty.
        return createJsonRequest(Request.Method.GET,"http://service.example/home_page/get_tingxie_book_version_code.json",params);
    }
}
