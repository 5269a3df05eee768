package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.litepal.DictationBookLitepal;

/**
 * Returns one book as a single DictationBookLitepal. The sample adds
 * dictation_book_last_resource_version beyond the list form.
 */
public class DictationResponse extends BaseBean {
    /**
     * "error_code": 0,
     * "error": "",
     * "add_download_tile_time": "xxxx-xx-xx xx:xx:xx",
     * "data": {
     * "dictation_book_id":xxx,
     * "dictation_book_title":"xxx",
     * "dictation_book_url": "www.xxx.com",
     * "dictation_book_resource_version": xxx,
     * "dictation_book_last_resource_version": xxx,
     * "dictation_count":xxx
     * "modified":"xxx",
     * "created":"xxx"
     * }
     */

    public DictationBookLitepal data;
}
