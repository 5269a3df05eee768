/*
 * Adds the new work's id to the common reply header inherited from BaseBeanResponse.
 */
package com.belvatia.model.response;

public class UploadWritingWorksResponse extends BaseBeanResponse {
    /**
     * "status": "success",
     * "work_id": 280096
     */
    public int work_id;
}
