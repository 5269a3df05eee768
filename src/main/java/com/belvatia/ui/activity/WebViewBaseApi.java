/*
 * Builds the multipart upload request for lianzi writing works. It posts uid, task_id and a fixed
 * type of "0", plus the files in fileMap, to the upload URL.
 */
package com.belvatia.ui.activity;

import com.android.volley.Request;
import com.belvatia.api.BaseApi;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.model.BaseBean;
import com.belvatia.model.response.UploadWritingWorksResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebViewBaseApi extends BaseApi {
    
    private static final String LIANZI_UPLOAD_WORKS_URL = "http://app-server.example/lianzi/upload_works.json";

    public static MultiPartRequest<BaseBean> uploadWritingWorks(String uid, String taskId, Map<String,File> fileMap) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", "0");
        params.put("task_id", taskId);
        // The response body is parsed as UploadWritingWorksResponse, but callers see the request
        // typed as MultiPartRequest<BaseBean>.
        return createMultiPartRequest(Request.Method.POST, LIANZI_UPLOAD_WORKS_URL, params , fileMap, UploadWritingWorksResponse.class);
    }
}
