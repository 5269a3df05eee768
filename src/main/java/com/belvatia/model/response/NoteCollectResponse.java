package com.belvatia.model.response;

import com.belvatia.model.NoteBean;

import java.util.List;

/**
 * Not a BaseBean. Only status and data are read, and each entry is mapped to NoteBean.
 */
public class NoteCollectResponse {
    /**
     * {
     "status": "success",
     "data": [
     {
     "user": "...",
     "pic_urls_lite": "...",
     "created_time": "2016-07-13 16:42:08",
     "note_id": 232,
     "pic_urls": "...",
     "text": "...",
     "pic_urls_tn": "..."
     }
     ]
     }
     */

    public List<NoteBean> data;

    public String status;
}
