package com.velvalix.frame.diandu.bean;

/**
 * Reply of the upload-signature request.
 */
public class UploadAudioBean {
    private String upload_signature;

    public String getUpload_signature() {
        return upload_signature;
    }
}
