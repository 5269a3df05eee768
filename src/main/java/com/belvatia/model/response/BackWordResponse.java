package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.BackWordBookLitepal;

/**
 * data holds one BackWordBookLitepal object, not a list, so a single book is returned.
 */
public class BackWordResponse extends BaseBean {
    /**
     * "error_code": xxx,
     * "error": "xxx",
     * "data": [
     *          {
                    "exercise_book_id":xxx,
     *              "exercise_book_title":"xxx",
     *              "exercise_book_image":"xxx",
     *              "exercise_book_image_tn":"xxx",
     *              "exercise_count":xxx
     *              "modified":"xxx",
     *              "created":"xxx"
     */

    public BackWordBookLitepal data;
}
