/*
 * Builds GET requests for textbooks through createGsonRequest. These are the default books for a
 * grade across Chinese, math and English editions, the list for a whole grade, and one book's
 * details. The first two also send version 2 and device fromAndroid.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.response.TextBookByGradeResponse;
import com.belvatia.model.response.TextBookDefaultResponse;
import com.belvatia.model.response.TextBookResponse;
import com.belvatia.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TextBookApi extends BaseApi {
    /**
     * 获取默认书籍接口
     */
    public static GsonRequest getDefaultTextBook(String grade, String chineseEdition, String mathEdition, String englishEdition) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grade", grade);
        params.put("chinese_edition", chineseEdition);
        params.put("math_edition", mathEdition);
        params.put("english_edition", englishEdition);
        params.put("version", Integer.toString(2));
        params.put("device", "fromAndroid");
        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_default_textbook.json",
                params, TextBookDefaultResponse.class);
    }

    /**
     * 获取整年级的书籍列表
     */
    public static GsonRequest getAllTextBookByGrade(String grade, String edition, boolean isVip) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grade", grade);
        // edition is included only when StringUtils.isEmpty reports it as non-empty, so an empty
        // edition leaves the key out entirely.
        if (!StringUtils.isEmpty(edition)) {
            params.put("edition", edition);
        }
        params.put("version", Integer.toString(2));
        params.put("device", "fromAndroid");
        // FingerReaderApi.getBooksByGrade uses this same endpoint and sends the same vip flag, "1"
        // or "0".
        params.put("vip", String.valueOf(isVip ? 1 : 0));
        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book_index.json",
                params, TextBookByGradeResponse.class);
    }

    /**
     * 获取课本具体信息
     */
    public static GsonRequest getBook(int id) {
        Map<String, String> params = new HashMap<String, String>();
        // Same type="id" form as FingerReaderApi's id lookup, but without the uid, grade, subject
        // or edition entries.
        params.put("type", "id");
        params.put("id", Integer.toString(id));
        return createGsonRequest(Request.Method.GET, "http://service.example/learning_material/get_collation_book.json", params, TextBookResponse.class);
    }
}
