/*
 * Builds GET requests through createGsonRequest for the home page feed and for study videos. The
 * video requests are the index with no parameters, a paged list keyed by type and an optional
 * subtype, and a paged album listing; the last two share one response class.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.main.flash.HomeResponse;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.model.StudyVideoMoreResponse;
import com.belvatia.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class StudyApi extends BaseApi {
	public static GsonRequest getHomeDataRequest(String grade,String yuwen_edition, String shuxue_edition,String version, String page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("grade", grade);
		params.put("yuwen_edition", yuwen_edition);
		params.put("shuxue_edition", shuxue_edition);
		params.put("version", version);
		// All five values are strings supplied by the caller, including version and page.
		params.put("page", page);

		return createGsonRequest(Request.Method.GET, "http://www.service.example/home_page/home_page.json", params, HomeResponse.class);
	}

    public static GsonRequest getStudyVideos() {
        return createGsonRequest(Request.Method.GET, "http://service.example/flow/video_index.json", null, StudyVideoMainResponse.class);
    }

    public static GsonRequest getStudyVideoMore(String type, String subType, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // subtype is sent only when StringUtils.isEmpty reports subType as non-empty; otherwise
        // the request carries only type and page.
        if(!StringUtils.isEmpty(subType)) {
            params.put("subtype", subType);
        }
        params.put("page", String.valueOf(page));

        return createGsonRequest(Request.Method.GET, "http://service.example/flow/video_more.json", params, StudyVideoMoreResponse.class);
    }

    public static GsonRequest getStudyVideoAlbum(int pageno) {
        Map<String, String> params = new HashMap<>();

        // Only page is sent, e.g. pageno 1 becomes "1".
        params.put("page", String.valueOf(pageno));

        return createGsonRequest(Request.Method.GET, "http://service.example/flow/video_index_new.json", params, StudyVideoMoreResponse.class);
    }
}
