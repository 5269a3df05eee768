package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.TextBookItemBean;

import java.util.List;

public class TextBookByGradeResponse extends BaseBean {
    /**
     * {
     * "error_code": xxx,
     * "error": "xxx",
     * "data": [
     * {
     * "edition": "xxx",
     * "text_book": [
     * {
     * "textbook_id": xxx,
     * "textbook_title": "xxx",
     * "textbook_image": "xxx",
     * "textbook_image_tn": "xxx",
     * "terminal": xxx
     * }
     * ]
     * }
     * ]
     */

    public List<TextBookTypeBean> data;

    /**
     * Static nested class that groups textbooks by edition. Unlike
     * FingerReaderBookListResponse.Data, its entries use textbook_ keys through TextBookItemBean.
     */
    public static class TextBookTypeBean {
        public String edition;
        public List<TextBookItemBean> text_book;
    }
}
