/*
 * Builds GET requests for textbook index, version and detail data. The two index methods share one
 * endpoint but send different parameters. The two version checks share another endpoint and are
 * told apart by api_version and the response class. Both public getTextBook overloads funnel into
 * one private builder that fills every parameter, using a type tag to say whether the id, or the
 * grade, edition and subject, identify the book.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.response.FingerReaderBookListResponse;
import com.belvatia.model.response.FingerReaderVersionListResponse;
import com.belvatia.model.response.FingerReaderVersionSingleResponse;
import com.belvatia.model.response.TextBookResponse;

import java.util.HashMap;
import java.util.Map;

public class FingerReaderApi extends BaseApi {

    /**
     * Type tags sent by the private getTextBook: "id" when the book is chosen by id, "others" when
     * it is chosen by grade, edition and subject.
     */
    private static final String GET_BOOK_TYPE_ID = "id";

    private static final String GET_BOOK_TYPE_OTHERS = "others";

    /**
     * 获取同年纪下所有书籍列表简单信息
     */
    public static GsonRequest getBooksByGrade(String grade, boolean isVip) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("grade", grade);
        params.put("version", Integer.toString(2));
        // isVip is sent as "1" or "0", and version is always "2" here.
        params.put("vip", String.valueOf(isVip ? 1 : 0));

        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book_index.json", params, FingerReaderBookListResponse.class);
    }

    public static GsonRequest getBooksByGradeEdition(String grade, String edition) {
        Map<String, String> params = new HashMap<String,String>();
        params.put("grade", grade);
        // Unlike getBooksByGrade, this sends no version or vip, only grade and edition.
        params.put("edition", edition);

        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book_index.json", params, FingerReaderBookListResponse.class);
    }

    /**
     *  检查书籍是否有更新
     */
    public static GsonRequest getVersionOfBooksByIds(String idsString){
        Map<String, String> params = new HashMap<String,String>();
        params.put("api_version", String.valueOf(2));
        // idsString is sent as given, with api_version 2 and the list response class.
        params.put("ids", idsString);
        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book_version.json", params, FingerReaderVersionListResponse.class);
    }

    /**
     * 检查书籍是否有更新
     */
    public static GsonRequest getVersionOfBookById(String id) {
        Map<String, String> params = new HashMap<String,String>();
        // Same endpoint as getVersionOfBooksByIds, but api_version 1 with a single id goes with
        // the single-book response class.
        params.put("api_version", String.valueOf(1));
        params.put("id", id);
        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book_version.json", params, FingerReaderVersionSingleResponse.class);
    }

    /**
     * 根据id获取课文字典
     */
    public static GsonRequest getTextBook(int book_id) {
        // grade, edition and subject are passed as null.
        return getTextBook(GET_BOOK_TYPE_ID, book_id, null, null, null);
    }

    /**
     *  获取单本书详情
     */
    public static GsonRequest getTextBook(String grade, String type, String subject) {
        // id is 0 here, so the request carries id="0" alongside the grade, edition and subject.
        return getTextBook(GET_BOOK_TYPE_OTHERS, 0, grade, type, subject);
    }

    private static GsonRequest getTextBook(String type, int id, String grade,
                                           String edtion, String subject)
    {
        Map<String, String> params = new HashMap<String,String>();
        params.put("type", type);
        params.put("id", "" + id);
        params.put("grade", grade);
        params.put("subject", subject);
        params.put("edition", edtion);
        // uid is read from GPUtils.userId when the request is built, not taken from an argument.
        params.put("uid", GPUtils.userId);

        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book.json", params, TextBookResponse.class);
    }

}
