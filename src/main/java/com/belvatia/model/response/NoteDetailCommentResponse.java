package com.belvatia.model.response;

import com.belvatia.model.note.NoteDetailCommentData;

import java.io.Serializable;
import java.util.List;

/**
 * Comments arrive under the comment key, not data. The sample's comment id is text, so
 * NoteDetailCommentData keeps id as a String.
 */
public class NoteDetailCommentResponse implements Serializable {
    /**
     * {
     "status": "success",
     "comment": [
     {
     "id": "l/1-MjEwNTZjOGE3ZDQ5Nw",
     "content": "松岛枫",
     "comment_id": 2,
     "time": "2017-06-05 14:19:51",
     "type": "note",
     "source_user_id": null,
     "source_comment_user_id": 9,
     "to_comment": 1,
     "user": {
     "uid": 9,
     "grade": 6,
     "location": "fff"
     },
     "source_comment_user": {
     "uid": 9,
     "grade": 6,
     "location": "fff"
     },
     "note": {
     "location": "Beijing",
     "create_time": "2017-06-02 00:00:00",
     "text": "...",
     "image_count": 4,
     "type": "normal",
     "id": "l/1-MjEwNTZjOGE3ZDQ5Nw"
     }
     }
     ]
     }
     */

    public List<NoteDetailCommentData> comment;
    public String status;    //status : success
}
