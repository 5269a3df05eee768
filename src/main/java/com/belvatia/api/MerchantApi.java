/*
 * Request builders for the merchant service, all under one host. Filtering and searching are GET
 * requests with the same query fields; searching adds a key. Commenting is a multipart POST with
 * text fields and image files. Each method only builds the request; sending it is the caller's
 * job.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.model.BaseBean;
import com.belvatia.model.response.MerchantSearchResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Education and family merchants: filter a city's merchants by district, category and order
 * (range or score) near a place, search them by a key, and comment on one (a rate out of ten and
 * pictures).
 */
public class MerchantApi extends BaseApi {

    /**
     * All three endpoint files are resolved against this base.
     */
    private static final String HOST = "http://service-host.example/service/";

    public static GsonRequest filterMerchant(String city, String area, String category, String orderBy,
                                             double lat, double lng, int page) {
        // Both list queries parse into MerchantSearchResponse.
        return createGsonRequest(Request.Method.GET, HOST + "filter_service.json",
                params(city, area, category, orderBy, lat, lng, page), MerchantSearchResponse.class);
    }

    public static GsonRequest searchMerchant(String city, String area, String category, String orderBy,
                                             double lat, double lng, int page, String key) {
        // Search reuses the filter query and adds only the search key.
        Map<String, String> params = params(city, area, category, orderBy, lat, lng, page);
        params.put("key", key);
        return createGsonRequest(Request.Method.GET, HOST + "search_service.json", params, MerchantSearchResponse.class);
    }

    public static MultiPartRequest<BaseBean> commentMerchant(String uid, String merchantId, String content, int rate,
                                                             Map<String, File> images) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("service_id", merchantId);
        params.put("content", content);
        params.put("star_number", Integer.toString(rate));
        // Each entry of images goes as a file part next to the text fields; the rate goes as
        // star_number in decimal.
        return createMultiPartRequest(Request.Method.POST, HOST + "comment_service.json", params, images, BaseBean.class);
    }

    /**
     * This builds the shared query. Numbers become text, for example lat 31.2 becomes "31.2" and
     * page 3 becomes "3"; null strings are stored as they are.
     */
    private static Map<String, String> params(String city, String area, String category, String orderBy,
                                              double lat, double lng, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("area", area);
        params.put("category", category);
        params.put("order_by", orderBy);
        params.put("lat", Double.toString(lat));
        params.put("lng", Double.toString(lng));
        params.put("page", Integer.toString(page));
        return params;
    }
}
