/*
 * Declares the app's HTTP endpoints as a Retrofit interface; each method builds one request and
 * returns an RxJava Observable of the decoded reply. Retrofit generates the implementation, so
 * calling a method only describes the request. With the RxJava call adapter, nothing is sent until
 * the Observable is subscribed, and each subscription issues its own call. Most methods pair a
 * fixed path with @Query values for GET or @Field values for form-encoded POST. A few take a full
 * @Url, add @Header values, send multipart parts or stream a raw body.
 */
package com.belvatia.activity.http

import com.belvatia.activity.data.model.AlipaySignBean
import com.belvatia.activity.data.model.AppUpgradeBean
import com.belvatia.activity.data.model.ArithmeticBean
import com.belvatia.activity.data.model.ArithmeticClassBean
import com.belvatia.activity.data.model.BannerAdBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.BindVerifyCodeBean
import com.belvatia.activity.data.model.CampBean
import com.belvatia.activity.data.model.CheckPatchBean
import com.belvatia.activity.data.model.ClassReportBean
import com.belvatia.activity.data.model.CompositionListBean
import com.belvatia.activity.data.model.CourseCalendarBean
import com.belvatia.activity.data.model.CourseHomeBean
import com.belvatia.activity.data.model.CourseOutlineBean
import com.belvatia.activity.data.model.DailyShareBean
import com.belvatia.activity.data.model.DailySignInfoBean
import com.belvatia.activity.data.model.DictationBean
import com.belvatia.activity.data.model.DictationCheckUpdateBean
import com.belvatia.activity.data.model.DictationQuestionBean
import com.belvatia.activity.data.model.DictionaryWordBean
import com.belvatia.activity.data.model.ExerciseBean
import com.belvatia.activity.data.model.FingerReaderBean
import com.belvatia.activity.data.model.FingerReaderBookListBean
import com.belvatia.activity.data.model.KeyPointBean
import com.belvatia.activity.data.model.ListenSpeakBean
import com.belvatia.activity.data.model.ListeningClassBean
import com.belvatia.activity.data.model.ListeningQuestionBean
import com.belvatia.activity.data.model.LoginBean
import com.belvatia.activity.data.model.LoginTokenBean
import com.belvatia.activity.data.model.PunchBean
import com.belvatia.activity.data.model.PunchCoinBean
import com.belvatia.activity.data.model.PunchInfoBean
import com.belvatia.activity.data.model.ReciteWordBean
import com.belvatia.activity.data.model.ServiceQuestionBean
import com.belvatia.activity.data.model.SpeakingClassBean
import com.belvatia.activity.data.model.SpeakingQuestionBean
import com.belvatia.activity.data.model.SplashAdBean
import com.belvatia.activity.data.model.StoryBean
import com.belvatia.activity.data.model.SubClassListBean
import com.belvatia.activity.data.model.SubclassDetailBean
import com.belvatia.activity.data.model.SubjectCateBean
import com.belvatia.activity.data.model.SubjectExerciseBean
import com.belvatia.activity.data.model.SwitchBookBean
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.TaskCoinBean
import com.belvatia.activity.data.model.UploadUserInfoBean
import com.belvatia.activity.data.model.UploadWritingWorkBean
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VerifyCodeBean
import com.belvatia.activity.data.model.VideoBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.data.model.WechatPayBean
import com.belvatia.activity.data.model.WordClassBean
import com.belvatia.activity.data.model.WrongNoteBean
import com.belvatia.activity.ui.city.LocateBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * With no arguments, this is always the same GET. The reply is decoded by the converters the
     * Retrofit instance was built with. With the RxJava adapter, a non-2xx status reaches the
     * subscriber as an error rather than as a ServiceQuestionBean, so callers must handle onError
     * as well as the bean.
     */
    @GET("/home/get_notice_list.json")
    fun getServiceQuestions(): Observable<ServiceQuestionBean>

    // 获取闪屏广告
    @GET("/ad/get_splash_screen_new.json")
    fun getSplashAd(): Observable<SplashAdBean>

    // 获取摇一摇数据
    @GET("/shake/shake.json?type=摇一摇")
    fun getStory(@Query("grade") grade: String,
                 @Query("location") location: String): Observable<StoryBean>

    // 获取语文/数学的教材列表
    @GET("/home_page/get_textbook_list.json")
    fun getSubjectBook(@Query("grade") grade: Int,
                       @Query("subject") subject: Int): Observable<SwitchBookBean>

    // 获取英语教材列表
    @GET("/home_page/get_sl_book_index.json")
    fun getListenSpeakSwitchBook(@Query("grade") grade: Int): Observable<SwitchBookBean>

    // 获取教材目录
    @GET("/home_page/get_textbook_catagroy_ls.json")
    fun getListenSpeakBook(@Query("type") type: String,
                           @Query("grade") grade: String,
                           @Query("edition") edition: String): Observable<ListenSpeakBean>

    @FormUrlEncoded
    @POST("/weixin/send_once_msg.json")
    fun notifyService(@Field("openid") openId: String,
                      @Field("info") info: String?): Observable<BaseBean>

    // 获取语文/数学目录
    @GET("/home_page/get_textbook_catagroy_new.json")
    fun getSubjectCatalog(@Query("grade") grade: Int,
                          @Query("subject") subject: Int,
                          @Query("edition") edition: Int,
                          @Query("term") term: Int): Observable<SubjectCateBean>

    // 获取练习题列表
    @GET("home_page/get_question_pad.json?api_version=2")
    fun getSubjectExerciseFlow(@Query("chapter") chapter: String,
                               @Query("grade") grade: String,
                               @Query("subject") subject: String,
                               @Query("edition") edition: String,
                               @Query("section") section: String,
                               @Query("term") term: Int): Observable<SubjectExerciseBean>

    // 获取生字本练习题列表
    @GET("kecheng/get_words.json")
    fun getWords(@Query("parameter") wordIds: String): Observable<WordClassBean>

    // 获取口算教材列表
    @GET("learning_material/get_kousuan_book_index.json")
    fun getArithmeticBooks(@Query("grade") grade: Int): Observable<SwitchBookBean>

    // 获取听写教材列表
    @GET("kecheng/get_tingxie_index.json")
    fun getDictationsBooks(@Query("grade") grade: Int): Observable<SwitchBookBean>

    // 获取默写教材列表
    @GET("learning_material/get_english_tingxie_book_index_new.json")
    fun getWordBooks(@Query("grade") grade: Int): Observable<SwitchBookBean>

    // 获取朗读列表
    @GET("/home_page/get_speaking_question_pad.json")
    fun getSpeakingQuestions(@Query("edition") edition: String,
                               @Query("grade") grade: String,
                               @Query("unit_name") unit: String,
                               @Query("class_name") clazz: String): Observable<SpeakingQuestionBean>

    // 获取口语题目 (the course answer page's form: by question parameter)
    @GET("/home_page/get_speaking_question_pad.json")
    fun getSpeakingQuestions(@Query("parameter") parameter: String): Observable<SpeakingQuestionBean>

    // 获取听力列表
    @GET("/home_page/get_listening_question_pad.json")
    fun getListeningQuestions(@Query("edition") edition: String,
                               @Query("grade") grade: String,
                               @Query("unit_name") unit: String,
                               @Query("class_name") clazz: String): Observable<ListeningQuestionBean>

    // 获取手指点读教材
    @GET("learning_material/get_collation_book.json?type=id")
    fun getFingerReaderBook(@Query("id") bookId: String): Observable<FingerReaderBean>

    // 获取手指点读教材列表
    @GET("/learning_material/get_collation_book_index.json?versoin=2")
    fun getFingerReaderBooks(@Query("grade") grade: String,
                             @Query("vip") isVip: Int): Observable<FingerReaderBookListBean>

    // 获取开机广告列表
    @GET("/ad/get_collection_list.json?version=1&page=1")
    fun getBannerAd(): Observable<BannerAdBean>

    // 获取第三方关联信息
    @GET("/weixin/check_bind_user.json")
    fun getBindParent(): Observable<BindParentBean>

    // 绑定手机
    @FormUrlEncoded
    @POST("/register/napi/bind_phone.json")
    fun bindPhone(@Field("uid") uid: String?,
                  @Field("phone_num") phone: String,
                  @Field("code") code: String): Observable<BaseBean>

    // 检查手机号是否已经注册
    @GET("/register/get_phone_number_status.json")
    fun checkPhone(@Query("phone") phone: String?): Observable<BindVerifyCodeBean>

    // 获取绑定手机号
    @GET("/register/get_binding_phone.json?version=1")
    fun getBindPhone(): Observable<BindPhoneBean>

    // 获取精听精练课节列表
    @GET("kecheng/napi/5/get_classes_list.json")
    fun getSubClasses(@Query("course_id") courseId: Int,
                      @Query("page") page: Int?): Observable<SubClassListBean>

    // 获取精听精练课节内容
    @GET("kecheng/napi/5/get_class_detail.json")
    fun getSubClassDetail(@Query("class_id") courseId: Int,
                          @Query("is_trial") trial: Int): Observable<SubclassDetailBean>

    // 获取精听精练课大纲
    @GET("kecheng/napi/5/get_course_outline.json")
    fun getCourseOutline(@Query("course_id") courseId: Int): Observable<CourseOutlineBean>

    // 提交精听精练课节评价
    @FormUrlEncoded
    @POST("kecheng/napi/5/post_class_evaluate.json")
    fun evaluateSubclass(@Field("class_id") classId: Int,
                         @Field("score") score: Int,
                         @Field("comment") comment: String): Observable<BaseBean>

    // 提交精听精练课本记录
    @FormUrlEncoded
    @POST("kecheng/napi/5/post_class_log.json")
    fun uploadRecords(@Field("class_id") courseId: Int,
                      @Field("type") type: Int,
                      @Field("score") score: Int,
                      @Field("q_log") log: String,
                      @Field("use_time") useTime: Int,
                      @Field("correct_num") rightNum: Int): Observable<BaseBean>

    // 获取精听精练课本记录
    @GET("kecheng/napi/get_kecheng_content.json")
    fun getExamReport(@Query("is_machine") isMachine: Int,
                      @Query("class_id") courseId: Int): Observable<ClassReportBean>

    // 获取订正练习题列表
    @GET("kecheng/get_question.json?api_version=4")
    fun getExerciseQuestions(@Query("parameter") queryParameters: String): Observable<ExerciseBean>

    // 报名精听精练课
    @FormUrlEncoded
    @POST("kecheng/napi/5/course_selection.json")
    fun joinCourse(@Field("course_id") courseId: Int): Observable<BaseBean>

    // 放弃精听精练课
    @FormUrlEncoded
    @POST("/kecheng/napi/5/cancel_course_selection.json")
    fun quitCourse(@Field("course_id") courseId: Int?): Observable<BaseBean>

    // 获取主页状态 数据
    @GET("/kecheng/napi/5/get_home_page.json")
    fun getHomePage(@Query("select_type") type: Int): Observable<CourseHomeBean>

    // 获取自定义学练测列表
    @GET("/kecheng/napi/5/get_training_packages.json")
    fun getHomeCamp(@Query("grade") grade: Int): Observable<CampBean>

    // 获取分享图
    @GET("ad/get_share_img.json")
    fun getDailyShareImage(): Observable<DailyShareBean>

    // 获取签到信息
    @GET("kecheng/napi/5/get_signin_info.json")
    fun getSignInfo(): Observable<DailySignInfoBean>

    // 更新App信息
    @GET("ad/check_version.json")
    fun checkAppVersion(@Query("version") versionName: String): Observable<AppUpgradeBean>

    // 检查Patch信息
    @GET("home/get_android_hotfix.json")
    fun checkPatch(@Query("version") appVersion: String,
                   @Query("fix_version") patchVersion: Int): Observable<CheckPatchBean>

    // 获取VIP状态
    @GET("/register/check_vip_status.json?ge_4_0=1")
    fun getVipStatus(): Observable<VipBean>

    // 获取听写识字列表
    @GET("learning_material/get_english_tingxie_book.json")
    fun getWordBook(@Query("grade") grade: Int,
                    @Query("edition") edition: Int,
                    @Query("term") term: Int): Observable<ReciteWordBean>

    // 获取口算题列表
    @GET("learning_material/get_kousuan_book.json")
    fun getArithmeticBook(@Query("edition") edition: Int,
                          @Query("grade") grade: Int,
                          @Query("term") term: Int): Observable<ArithmeticBean>

    // 获取错题列表
    @GET("kecheng/get_wrong_question_list.json")
    fun getWrongNoteList(@Query("uid") uid: String?): Observable<WrongNoteBean>

    // 获取口算题列表
    @GET("kecheng/get_kousuan.json")
    fun getArithmeticQuestions(@Query("parameter") parameter: String): Observable<ArithmeticClassBean>

    // 纠正/取消纠正 错题列表
    @FormUrlEncoded
    @POST("kecheng/correct_wrong_question.json")
    fun correctWrong(@Field("qid") qid: Int,
                     @Field("type") type: Int): Observable<BaseBean>

    // 获取听写题目
    @GET("kecheng/get_tingxie.json")
    fun getDictationQuestions(@Query("parameter") ids: String): Observable<DictationQuestionBean>

    // 检查听写教材版本
    @GET("home_page/get_tingxie_book_version_code.json")
    fun getDictationBookVersion(@Query("id") bookId: Int): Observable<DictationCheckUpdateBean>

    // 获取听写教材
    @GET("kecheng/get_tingxie_book.json")
    fun getDictationBook(@Query("grade") grade: Int,
                         @Query("edition") edition: Int,
                         @Query("term") term: Int,
                         @Query("auth_str") auth: String): Observable<DictationBean>

    // 获取视频内容
    @GET("/kecheng/get_video.json")
    fun getVideo(@Query("parameter") videoId: String): Observable<VideoBean>

    // 获取关键点catagoery
    @GET("home_page/get_know_point_index.json")
    fun getKeyPointCatalog(@Query("grade") grade: Int): Observable<KeyPointBean>

    // 根据关键点查询题目
    @GET("home_page/get_question_by_knowledge.json")
    fun getKeyPointQuestions(@Query("kid") keyPointId: Int): Observable<ExerciseBean>

    // 删除设备信息（下线）
    @FormUrlEncoded
    @POST("register/delete_device.json")
    fun postPushOffline(@Field("device_id") clientId: String): Observable<BaseBean>

    // 提交设备信息（上线）
    @FormUrlEncoded
    @POST("register/set_device.json")
    fun postPushOnline(@Field("device_id") clientId: String): Observable<BaseBean>

    // 获取签到信息
    @GET("kecheng/napi/5/get_signin_status.json")
    fun getPunchInfo(): Observable<PunchInfoBean>

    // 补充生字练习题
    @GET("kecheng/get_random_words.json")
    fun getSupplementWords(@Query("num") count: Int): Observable<WordClassBean>

    // 每日签到
    @FormUrlEncoded
    @POST("kecheng/napi/5/sign_in.json")
    fun punch(@Field("uid") uid: String?): Observable<PunchBean>

    // 补签
    @GET("kecheng/receive_coin.json?api_version=1")
    fun getPunchCoin(@Query("user_id") userId: String,
                     @Query("time") time: String): Observable<PunchCoinBean>

    // 获取签到日历信息
    @GET("kecheng/napi/5/get_signin_calendar.json")
    fun getRecords(@Query("start") start: String,
                   @Query("end") end: String): Observable<CourseCalendarBean>

    // 上报GDT回调数据
    @FormUrlEncoded
    @POST("service/gdt_post_conv")
    fun postGDT(@Field("muid") muid: String): Observable<BaseBean>

    // 获取任务列表
    @GET("task/get_task_list.json")
    fun getTaskList(@Query("version") version: String): Observable<TaskBean>

    // 专注领取金豆
    @FormUrlEncoded
    @POST("task/post_task_mid_state.json")
    fun postTaskCoinAvailable(@Field("task") taskId: String): Observable<BaseBean>

    // 任务领取金币
    @FormUrlEncoded
    @POST("/task/napi/5/finish_task.json")
    fun receiveTaskCoin(@Field("task") taskId: String,
                        @Field("zb_id") reportId: String?,
                        @Field("star_num") starNum: Int,
                        @Field("version") version: String,
                        @Field("api_version") apiVersion: Int): Observable<TaskCoinBean>

    // 获取练字帖列表
    @GET("learning_material/get_bishun.json?api_version=2")
    fun searchDictionaryWord(@Query("word") word: String): Observable<DictionaryWordBean>

    // 登录
    @FormUrlEncoded
    @POST("login/napi/5/third_login.json")
    fun thirdLogin(@Field("login_type") loginType: String,
                   @Field("channel") channel: String?,
                   @Field("nickname") nickName: String?,
                   @Field("portrait") portrait: String?,
                   @Field("phone_number") phone: String?,
                   @Field("code") code: String?,
                   @Field("qq_id") qqId: String?,
                   @Field("weibo_id") weiboId: String?,
                   @Field("weixin_id") weixinId: String?,
                   @Field("device_id") deviceId: String?,
                   @Field("union_id") wxUnionId: String?): Observable<LoginBean>

    // 登录
    @FormUrlEncoded
    @POST("login/napi/5/phone_login.json")
    fun phoneLogin(@Field("login_type") loginType: String,
                   @Field("channel") channel: String?,
                   @Field("nickname") nickName: String?,
                   @Field("portrait") portrait: String?,
                   @Field("phone_number") phone: String?,
                   @Field("code") code: String?,
                   @Field("qq_id") qqId: String?,
                   @Field("weibo_id") weiboId: String?,
                   @Field("weixin_id") weixinId: String?,
                   @Field("device_id") deviceId: String?,
                   @Field("union_id") wxUnionId: String?): Observable<LoginBean>

    // 发送验证码
    @FormUrlEncoded
    @POST
    fun sendCode(@Url url: String,
                 @Header("AppKey") appKey: String,
                 @Header("Nonce") nonce: String,
                 @Header("CurTime") curTime: String,
                 @Header("CheckSum") checkSum: String?,
                 @Field("mobile") mobile: String,
                 @Field("templateid") templateId: String): Observable<VerifyCodeBean>

    // 获取第一次登录验证码
    @FormUrlEncoded
    @POST("/login/napi/5/get_first_login_token.json")
    fun getLoginToken(@Field("uid") uid: String): Observable<LoginTokenBean>

    // 上传启动参数
    @FormUrlEncoded
    @POST("/home/post_launch_log.json")
    fun postLaunchLog(@Field("is_registered") isRegistered: Int,
                      @Field("is_vip") isVip: Int,
                      @Field("grade") grade: Int,
                      @Field("chinese_edition") chineseEdition: Int,
                      @Field("math_edition") mathEdition: Int,
                      @Field("english_edition") englishEdition: Int,
                      @Field("location") location: String,
                      @Field("channel") channel: String?): Observable<BaseBean>

    // 上报听说读写练习题反馈
    @FormUrlEncoded
    @POST("question_feedback/question_feedback.json")
    fun postFeedBack(@Field("qid") questionId: Int,
                     @Field("type") typeString: String): Observable<BaseBean>

    // 获取用户信息
    @GET("/task/get_my_page.json")
    fun getUserHomeStatus(@Query("version") version: String?): Observable<UserHomeBean>

    // 上传用户信息
    @FormUrlEncoded
    @POST("/kecheng/upload_user_info.json")
    fun uploadUserInfo(@Field("grade_code") grade: Int?,
                       @Field("yw_edition") chineseEdition: Int?,
                       @Field("sx_edition") mathEdition: Int?,
                       @Field("yy_edition") englishEdition: Int?,
                       @Field("nickname") nickname: String,
                       @Field("gender") gender: String,
                       @Field("province") province: String,
                       @Field("city") city: String): Observable<UploadUserInfoBean>

    // 上传用户头像
    @Multipart
    @POST("kecheng/upload_user_info.json")
    fun uploadUserAvatar(@Part portrait: MultipartBody.Part): Observable<UploadUserInfoBean>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    /**
     * The caller supplies the complete address, query string included, so nothing here fixes the
     * host or the parameters. The reply is still decoded into LocateBean by this Retrofit
     * instance's converters, so whatever service the URL points at must return a body those
     * converters can map onto LocateBean.
     */
    @GET
    fun getLocation(@Url url: String): Observable<LocateBean>

    // 作文集
    @GET("/learning_material/get_writing_material.json")
    fun getCompositionList(@Query("type") type: String, @Query("page") page: Int): Observable<CompositionListBean>

    // 作文搜索
    @GET("/learning_material/search_writing.json")
    fun searchComposition(
            @Query("grade") grade: String,
            @Query("search_content") key: String,
            @Query("page") page: Int): Observable<CompositionListBean>

    // 上传练习册话题作文
    @Multipart
    @POST("/lianzi/upload_works.json")
    fun uploadWritingWorks(@Part("uid") uid: RequestBody,
                           @Part("type") type: RequestBody,
                           @Part("task_id") taskId: RequestBody,
                           @Part maps: List<MultipartBody.Part>): Observable<UploadWritingWorkBean>

    /**
     * order_info goes out as a single form field, so Retrofit percent-encodes any ampersand,
     * equals sign or space inside the string. The server reads back the original text after
     * decoding. The path has no leading slash, so it is appended to the base URL's path rather
     * than resolved from the root.
     */
    @FormUrlEncoded
    @POST("pay/sign.json")
    fun getAlipaySign(@Field("order_info") orderInfo: String): Observable<AlipaySignBean>

    /**
     * All three fields are non-null Strings, so Kotlin rejects a null at the call site and every
     * request carries total_fee, body and out_trade_no. The amount is sent exactly as the caller
     * formats it, with no numeric check here. Like the sign call above, the path is relative to
     * the base URL.
     */
    @FormUrlEncoded
    @POST("pay/unifiedorder")
    fun getWechatPrepay(@Field("total_fee") totalFee: String,
                        @Field("body") body: String,
                        @Field("out_trade_no") outTradeNo: String): Observable<WechatPayBean>
}
