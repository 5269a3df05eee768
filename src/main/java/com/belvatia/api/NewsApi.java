/*
 * Builds requests for the parents' circle news feed, comments, praise, topic categories and
 * posting, plus activity and splash ad data. Most methods fill a parameter map and hand it to
 * createGsonRequest with a response class. publishTopic instead goes through
 * createMultiPartRequest so it can attach image files. Per BaseApi, GET parameters end up in the
 * query string and POST parameters are handed to the request. The ad requests read location from
 * the shared static GPUtils.location rather than taking it as an argument.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.model.AdRecommendResponse;
import com.belvatia.model.AdSplashResponse;
import com.belvatia.model.BaseBean;
import com.belvatia.model.ParentsCircleNewsHasUpadateBaseBean;
import com.belvatia.model.response.ParentsCircleNewsCommentsResponse;
import com.belvatia.model.response.ParentsCircleNewsRecommendResponse;
import com.belvatia.model.response.ParentsCircleNewsResponse;
import com.belvatia.model.response.ParentsCircleTopicResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewsApi extends BaseApi {
    /**
     * getNewsRecommend, getNews and getPreViewNews send the same four parameters and differ only
     * in endpoint and, for the first, the response class. page and version go out as decimal
     * strings, e.g. page 2 becomes "2".
     */
    public static GsonRequest getNewsRecommend(String city, String grade, int page, int version) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("location", city);
        params.put("grade", grade);
        params.put("page", Integer.toString(page));
        params.put("api_version", Integer.toString(version));
        return createGsonRequest(Request.Method.GET, "http://service.example/topic_rcmd/getRcmd.json"
                , params, ParentsCircleNewsRecommendResponse.class);
    }

    public static GsonRequest getNews(String city, String grade, int page, int version) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("location", city);
        params.put("grade", grade);
        params.put("page", Integer.toString(page));
        params.put("api_version", Integer.toString(version));
        return createGsonRequest(Request.Method.GET, "http://service.example/topic/get_topic.json"
                , params, ParentsCircleNewsResponse.class);
    }

    public static GsonRequest getPreViewNews(String city, String grade, int page, int version) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("location", city);
        params.put("grade", grade);
        params.put("page", Integer.toString(page));
        params.put("api_version", Integer.toString(version));

        return createGsonRequest(Request.Method.GET, "http://service.example/topic/topic_preview.json"
                , params, ParentsCircleNewsResponse.class);
    }

    /**
     * newsId goes out under the key tid.
     */
    public static GsonRequest getComments(int page, int newsId, String topicType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("tid", Integer.toString(newsId));
        params.put("topic_type", topicType);

        return createGsonRequest(Request.Method.GET, "http://service.example/comment/get_comment.json"
                , params, ParentsCircleNewsCommentsResponse.class);
    }

    public static GsonRequest praise(String type, int id, int commentId, String comment) {
        // HttpParamsBase is a HashMap, so it fits createGsonRequest's Map parameter. As a POST,
        // these four fields are passed to the request rather than put in the URL.
        HttpParamsBase<String, String> params = new HttpParamsBase<>();
        params.put("topic_type", type);
        params.put("topic_id", Integer.toString(id));
        params.put("comment_id", Integer.toString(commentId));
        params.put("comment_content", comment);
        return createGsonRequest(Request.Method.POST, "http://service.example/praise/submit_praise.json", params, BaseBean.class);
    }

    public static GsonRequest newsIsUpdate(int latestNewsId) {
        HttpParamsBase<String, String> params = new HttpParamsBase<>();
        // latestNewsId is sent as newest_tid.
        params.put("newest_tid", Integer.toString(latestNewsId));
        return createGsonRequest(Request.Method.GET, "http://service.example/topic/has_new_topic.json"
                , params, ParentsCircleNewsHasUpadateBaseBean.class);
    }

    public static GsonRequest getTopicCategory() {
        // Passes null for params. Only the GET branch of createGsonRequest reads them, through
        // MapUtils.isEmpty.
        return createGsonRequest(Request.Method.GET, "http://service.example/topic/get_topic_category.json"
                , null, ParentsCircleTopicResponse.class);
    }

    /**
     * Sends the same page, grade, api_version and location fields as getNews, plus label, to a
     * different endpoint, and is parsed as the same news response.
     */
    public static GsonRequest getTopicDetail(int page, String grade, int api_version, String location, String label)
    {
        HttpParamsBase<String, String> params = new HttpParamsBase<>();
        params.put("page", Integer.toString(page));
        params.put("grade", grade);
        params.put("api_version", Integer.toString(api_version));
        params.put("location", location);
        params.put("label", label);

        return createGsonRequest(Request.Method.GET, "http://service.example/topic/get_category_topic.json"
                , params, ParentsCircleNewsResponse.class);
    }

    /**
     * 收藏话题接口
     */
    public static GsonRequest<?> collectNews(int tid) {
        // Passes null as the response class, so no typed bean is chosen here and the method
        // returns GsonRequest<?>.
        HttpParamsBase<String, String> params = new HttpParamsBase<>();
        params.put("tid", Integer.toString(tid));
        return createGsonRequest(Method.POST, "http://service.example/like/like.json", params, null);
    }

    public static GsonRequest<?> newsReadCount(int topicId) {
        HttpParamsBase<String, String> params = new HttpParamsBase<>();
        // Same shape as collectNews: tid goes in a POST with a null response class, aimed at the
        // read-count endpoint.
        params.put("tid", Integer.toString(topicId));
        return createGsonRequest(Method.POST, "http://service.example/topic/topic_count.json", params, null);
    }

    /**
     * 发表话题接口
     */
    public static MultiPartRequest<BaseBean> publishTopic(String uid, String title, String content, String nickName, String gender, String location, String grade, String label, String api_version, Map<String, File> imgMap) {
        HttpParamsBase<String, String> params = new HttpParamsBase<String, String>();
        params.put("uid", uid);
        params.put("title", title);
        params.put("content", content);
        params.put("nickname", nickName);
        params.put("gender", gender);
        params.put("location", location);
        params.put("grade", grade);
        // The multipart path adds no system parameter, so it is set here, with the value "Android"
        // rather than the "android" that createGsonRequest appends.
        params.put("system", "Android");
        params.put("label", label);
        params.put("api_version", api_version);

        // imgMap supplies the files, and the text fields and files go together in one multipart
        // POST.
        return createMultiPartRequest(Request.Method.POST, "http://service.example/topic_user/postTopic.json",
                params, imgMap, BaseBean.class);
    }

    /**
     * 获取活动列表
     * @param page 页码
     */
    public static GsonRequest fetchActivityListData(int page)
    {
        Map<String, String> params = new HashMap<>();
        // location comes from GPUtils.location at call time, and version is fixed at "1".
        params.put("location", GPUtils.location);
        params.put("page", Integer.toString(page));
        params.put("version", Integer.toString(1));

        return createGsonRequest(Request.Method.GET, "http://service.example/ad/get_collection_list.json", params, AdRecommendResponse.class);
    }

    /**
     * 获取启动界面活动信息
     */
    public static GsonRequest fetchSplashAdData() {
        Map<String, String> params = new HashMap<>();
        // Same location and version pair as fetchActivityListData, without a page.
        params.put("location", GPUtils.location);
        params.put("version", Integer.toString(1));

        return createGsonRequest(Request.Method.GET, "http://service.example/ad/get_splash_screen.json", params, AdSplashResponse.class);
    }

}
