package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.DictationBookLitepal;

import java.util.List;

/**
 * data entries map into DictationBookLitepal, the same type DictationResponse returns as a single
 * object. Error fields come from BaseBean.
 */
public class DictationBookListResponse extends BaseBean {
    /**
     * "error_code": xxx,
     * "error": "xxx",
     * "add_download_tile_time": "xxxx-xx-xx xx:xx:xx",
     * "data": [
     *      {
     *          "dictation_book_id":xxx,
     *          "dictation_book_title":"xxx",
     *          "dictation_book_url": "www.xxx.com",
     *          "dictation_book_resource_version": xxx,
     * --       "dictation_count":xxx
     *          "modified":"xxx",
     *          "created":"xxx",
     *          "exam_time": xxx,
     *          "exam_time_in_seconds": xxx,
     *          "is_cover": xxx
     * }
     * ]
     }
     */

    public List<DictationBookLitepal> data;
}
