package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.note.NoteDetailBaseBean;

/**
 * data is a single NoteDetailBaseBean. The sample's url is null, so that field can be null after
 * parsing.
 */
public class NoteDetailResponse extends BaseBean {
    /**
     * {
     * "status": "success",
     * "data": {
     * "type": "normal",
     * "is_collected": 0,
     * "label": [
     * "四年级",
     * "数学",
     * "开心"
     * ],
     * "praised": 11,
     * "id": 782,
     * "location": "Beijing",
     * "create_time": "2017-06-16 00:00:00",
     * "user": {
     * "uid": 19
     * },
     * "text": "呵呵哒111",
     * "url": null
     * }
     * }
     */

    public NoteDetailBaseBean data;
}
