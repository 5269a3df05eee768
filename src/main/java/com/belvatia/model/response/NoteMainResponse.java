package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.NoteBean;

import java.util.List;

/**
 * In the sample, user and image_thumbnails arrive as JSON text inside strings, not as nested
 * objects.
 */
public class NoteMainResponse extends BaseBean {
    /**
     * {"img_count": 4,
     * "read": 0,
     * "text": "...",
     * "image_thumbnails": "[{\"url\": \"...\"}]",
     * "thumbnail": "...",
     * "praised": 3,
     * "location": "Beijing",
     * "create_time": "2017-06-02 00:00:00",
     * "user": "{\"portrait\": \"...\", \"nickname\": \"...\", \"uid\": 9}",
     * "id": "l/1-MjEwNTZjOGE3ZDQ5Nw"
     */
    public List<NoteBean> data;
}
