package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

/**
 * data is a bare int, not wrapped in an object.
 */
public class FingerReaderVersionSingleResponse extends BaseBean {
    /**
     * {
     * "status": true,
     * "error_code": xxx,
     * "error": "xxx",
     * "data": xxx
     * }
     */

    public int data;
}
