/*
 * Declares the Retrofit endpoints for textbook content, catalogues, learning records, data upload,
 * resource signatures and authentication. Each method returns an unexecuted Call whose response
 * body is read as a raw Gson JsonObject. Most operations exist twice, once under the jx_click_api/
 * prefix and once without it, so a caller chooses the path family by choosing the method. Paths
 * beginning with a slash resolve from the host root and drop any path in the base URL, while the
 * rest append to it. JSON-body endpoints set their content headers explicitly, form endpoints send
 * the given map as fields, and signed calls pass the token as the access_token query parameter.
 */
package com.velvalix.frame.diandu.network;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 请求资源接口
 */
public interface LearnApi {
    /**
     * 查询是否评测
     */
    @POST("jx_click_api/learn/{ak}/is_evaluation.anys")
    Call<JsonObject> checkEvaluation(@Path("ak") String ak);

    /**
     * 获取教材
     */
    @GET("static/textbook/{bookId}.json")
    Call<JsonObject> getTextbook(@Path("bookId") String bookId, @Query("appkey") String ak, @Query("userID") String userID);

    /**
     * 获取上传签名
     */
    @GET("jx_click_api/resources/ak/{ak}/user/{userId}/uploadSignature.json")
    Call<JsonObject> getUploadSignature(@Path("ak") String ak, @Path("userId") String userID, @Query("fileName") String fileName,
                              @Query("access_token") String access_token);

    /**
     * 获取资源url签名
     */
    @GET("resources/ak/{ak}/user/{userId}/urlSignature.json")
    Call<JsonObject> getUrlSignature(@Path("userId") String userId, @Path("ak") String ak,
                           @Query("access_token") String access_token, @Query("fileNameUrl") String fileNameUrl, @Query("flag") String fileNameUrlEnd);

    /**
     * 用户鉴权
     */
    @FormUrlEncoded
    @POST("user/{appkey}/{userId}/auth30000.json")
    Call<JsonObject> authenticate(@Path("appkey") String ak, @Path("userId") String userID, @FieldMap Map<String, String> params);

    /**
     * 数据上传
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("jx_click_api/data/upload.json")
    Call<JsonObject> uploadData(@Body RequestBody requestBody);

    /**
     * 保存用户的学习记录
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("jx_click_api/learn/ak/{ak}/user/{userId}/saveLearnRecode.json")
    Call<JsonObject> saveLearnRecord(@Body RequestBody requestBody, @Path("ak") String ak,
                           @Path("userId") String userId, @Query("access_token") String accessToken);

    /**
     * 获取章节目录
     */
    @GET("static/textbook/chapter/{bookId}.json")
    Call<JsonObject> getChapters(@Path("bookId") String bookId);

    /**
     * 获取英语目录
     */
    @POST("/learn/ak/{ak}/englishCatalog/{catalogid}.anys")
    Call<JsonObject> getCatalog(@Path("ak") String ak, @Path("catalogid") String cateId,
                      @Query("access_token") String accessToken);

    /**
     * 获取上传签名
     */
    @GET("resources/ak/{ak}/user/{userId}/uploadSignature.json")
    Call<JsonObject> getUploadSignatureV2(@Path("ak") String ak, @Path("userId") String userId,
                                @Query("fileName") String fileName, @Query("access_token") String accessToken);

    /**
     * 获取资源url签名
     */
    @GET("jx_click_api/resources/ak/{ak}/user/{userId}/urlSignature.json")
    Call<JsonObject> getUrlSignatureV2(@Path("userId") String userId, @Path("ak") String ak,
                             @Query("access_token") String accessToken, @Query("fileNameUrl") String fileNameUrl,
                             @Query("flag") String fileNameUrlEnd);

    /**
     * 用户鉴权
     */
    @FormUrlEncoded
    @POST("jx_click_api/user/{appkey}/{userId}/auth30000.json")
    Call<JsonObject> authenticateJx(@Path("appkey") String ak, @Path("userId") String userID,
                           @FieldMap Map<String, String> params);

    /**
     * 数据上传
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/data/upload.json")
    Call<JsonObject> uploadDataV2(@Body RequestBody request);

    /**
     * 保存用户英语数据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/learn/ak/{ak}/user/{user_id}/save_user_english.json")
    Call<JsonObject> saveUserEnglish(@Body RequestBody request, @Path("ak") String ak,
                            @Path("user_id") String userId, @Query("access_token") String accessToken);

    /**
     * 查询是否评测
     */
    @POST("/learn/{ak}/is_evaluation.anys")
    Call<JsonObject> checkEvaluationV2(@Path("ak") String ak);

    /**
     * 获取练习册
     */
    @GET("static/textbook/practice/{bookId}.json")
    Call<JsonObject> getPracticeBook(@Path("bookId") String bookId, @Query("appkey") String appkey, @Query("userID") String userID);

    /**
     * 保存用户的学习记录
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("learn/ak/{ak}/user/{userId}/saveLearnRecode.json")
    Call<JsonObject> saveLearnRecordV2(@Body RequestBody requestBody, @Path("ak") String ak,
                                 @Path("userId") String userId, @Query("access_token") String accessToken);

    /**
     * 获取知识点
     */
    @GET("static/textbook/knowledges/{bookId}.json")
    Call<JsonObject> getKnowledges(@Path("bookId") String bookId, @Query("appkey") String ak, @Query("userID") String userID);

    /**
     * 获取书籍列表
     */
    @GET("static/textbook/bookList_{appkey}.json")
    Call<JsonObject> getBookList(@Path("appkey") String appkey, @Query("appkey") String ak, @Query("userID") String userID);

    /**
     * Requests the same book-list file as getBookList: the first argument fills the appkey segment
     * of the file name and the second is sent separately as the appkey query parameter, so the two
     * may differ, e.g. a format of "demo" requests bookList_demo.json whatever appkey is.
     */
    @GET("static/textbook/bookList_{appkey}.json")
    Call<JsonObject> getBookListAlt(@Path("appkey") String format, @Query("appkey") String appkey, @Query("userID") String userID);
}
