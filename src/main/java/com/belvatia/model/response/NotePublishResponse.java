/*
 * Holds a publish reply whose data is a single int count.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

public class NotePublishResponse extends BaseBean {
    /**
     * {
     * "status": "success",
     * "data": 2 一共发布了几条笔记
     * }
     */
    public int data;
}
