package com.belvatia.model.response;

import com.belvatia.model.BaseBean;
import com.belvatia.model.SpeechEvaluationBean;

import java.util.List;

/**
 * The sample reports result rather than status, and cliped_id is JSON text inside a string.
 */
public class SpeechEvaluationResponse extends BaseBean {
    /**
     * {"result": "success",
     * "data": [{
     * "cliped_id": "{\"user_id\": \"...\", \"device_name\": \"...\"}",
     * "activity": 0,
     * "word": "horse",
     * "comments": "",
     * "mp3": "...",
     * "modified": "2017-04-21 10:12:45.107831",
     * "product_id": 0,
     * "created": "2017-04-21 10:12:19.902743",
     * "sentence": "",
     * "id": 52
     * }]
     * }
     */

    public List<SpeechEvaluationBean> data;

}
