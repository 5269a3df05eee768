/*
 * Holds a note tag reply: data is a plain list of tag name strings.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

import java.util.List;

public class NoteTagsResponse extends BaseBean {
    /**
     * {
     "status": "success",
     "data": [
     "uniqclass"
     ]
     }
     */
    public List<String> data;
}
