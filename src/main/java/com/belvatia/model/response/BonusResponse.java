package com.belvatia.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class BonusResponse implements Serializable {
    /**
     * "status": "success",
     * "data": {
     * "invalid": [],
     * "valid": [
     * {
     * "id": 1,
     * "uid": 8,
     * "price": 10,
     * "activated": 1,
     * "expire_time": "2016-06-19 17:19:19"
     * }
     */

    public String status;
    public BonusData data;

    public class BonusData implements Serializable {
        /**
         * Only the valid list is mapped. The invalid array shown in the sample is not kept.
         */
        public ArrayList<BonusBean> valid;
    }
}
