package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.BackWordBookLitepal;

import java.util.List;

/**
 * Each data entry is mapped straight into BackWordBookLitepal, the same type BackWordResponse
 * returns on its own.
 */
public class BackWordBookListResponse extends BaseBean {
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

    public List<BackWordBookLitepal> data;
}
