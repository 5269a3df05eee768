/*
 * Holds a reply listing id and version pairs: data is a list of IdVersion, each exposing its int
 * version and id through getters.
 */
package com.belvatia.model.response;

import com.belvatia.model.BaseBean;

import java.io.Serializable;
import java.util.List;

public class FingerReaderVersionListResponse extends BaseBean {
    /**
     * {
     * "status": true,
     * "error_code": xxx,
     * "error": "xxx",
     * "data": [
     * {
     * "version": xxx,
     * "id": xxx
     * }
     * ]
     * }
     */

    public List<IdVersion> data;

    /**
     * IdVersion has getters only; its public fields are the sole way to set values.
     */
    public class IdVersion implements Serializable {
        public int version;
        public int id;

        public int getVersion() {
            return version;
        }

        public int getId() {
            return id;
        }
    }
}
