/*
 * Holds a reply listing finger-reader text books grouped by edition. data is a list of Data, and
 * each Data holds an edition name and its FingerReaderBookLitepal books. Data has plain getters
 * and setters for both fields; they store and return the given references as they are.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.FingerReaderBookLitepal;

import java.io.Serializable;
import java.util.List;

public class FingerReaderBookListResponse extends BaseBean {
    //    "error_code": xxx,
//            "error": "xxx",
//            "data": [
//                    {
//        "edition": "xxx",
//                "text_book": [
//        {
//        "text_book_id": xxx,
//        "text_book_title": "xxx",
//        "text_book_image": "xxx",
//        "text_book_image_tn": "xxx",
//        "text_book_resource_version": xxx,
//        "step_count": xxx
//        "modified":"xxx",
//        "created":"xxx"
//        }
//        ]
//        }
//            ]
    public List<Data> data;

    /**
     * Data is an inner, non-static class, so each instance is tied to an enclosing
     * FingerReaderBookListResponse.
     */
    public class Data implements Serializable {
        public String edition;
        public List<FingerReaderBookLitepal> text_book;

        public String getEdition() {
            return edition;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public List<FingerReaderBookLitepal> getText_book() {
            return text_book;
        }

        /**
         * Replaces the whole book list reference rather than merging entries into the current
         * list.
         */
        public void setText_book(List<FingerReaderBookLitepal> text_book) {
            this.text_book = text_book;
        }
    }
}
