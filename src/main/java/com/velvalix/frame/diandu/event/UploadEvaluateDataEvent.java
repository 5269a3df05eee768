package com.velvalix.frame.diandu.event;

/**
 * The scores of an evaluation group, as JSON, to upload.
 */
public class UploadEvaluateDataEvent {
    private String evaluateData;

    public String getEvaluateData() {
        return evaluateData;
    }

    public void setEvaluateData(String evaluateData) {
        this.evaluateData = evaluateData;
    }
}
