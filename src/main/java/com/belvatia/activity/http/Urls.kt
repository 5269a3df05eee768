/*
 * Holds the addresses the app builds requests and web pages from, plus small helpers that append
 * query parameters. Most page addresses are string templates on URL_ONLINE; the const ones are
 * fixed at compile time. The plain val and var entries are computed when the object is first
 * touched, and the var ones stay mutable at run time. Because URL_COIN_CENTER calls
 * AppLike.instance.getAndroidId() during that initialization, the first access to Urls needs that
 * instance ready.
 */
package com.belvatia.activity.http

import android.annotation.SuppressLint
import com.belvatia.activity.AppLike

object Urls {

    /**
     * XXBRetrofit joins SCHEME and HOST to derive its base URL. Its interceptor uses HOST alone to
     * decide which requests get common parameters.
     */
    const val SCHEME = "https://"
    const val HOST = "service-host.example"


    const val URL_TEST = "http://ttttt.service-host.example"
    const val URL_ONLINE = "https://service-host.example"
    const val URL_LOCATION = "http://restapi.amap.com/v3/ip?key=AMAP_KEY_PLACEHOLDER"
    const val URL_SEND_CODE = "https://api.netease.im/sms/sendcode.action" //根据验证码ID号码发送验证码

    /**
     * This is private because it already carries ?type=0, so callers go through getCalligraphyUrl,
     * which appends the rest after an ampersand.
     */
    private const val URL_CALLIGRAPHY = "$URL_ONLINE/share/dev/3.11/lianziIndex.html?type=0" // 连字帖
    const val URL_BIND_PARENT = "$URL_ONLINE/share/dev/4.2/introBindParent.html" // 绑定学生
    val URL_VIP_CENTER = "$URL_ONLINE/share/dev/4.0/vip_4.0.html" // vip_4.0
    const val URL_VIP_CENTER_ONLINE = "$URL_ONLINE/share/dev/4.0/vip_4.0.html" // vip_4.0
    const val URL_SHARE_SUBJECT = "$URL_ONLINE/share/zhuyeliu/resultShare.html" //竖式
    const val URL_SHARE_ARITHMETIC = "$URL_ONLINE/share/dev/3.14/resultShare.html" // 珠心算
    const val URL_SHARE_VIP_CENTER = "$URL_ONLINE/web/wechat_web/vipWechat.html" // 微信分享VIP中心
    const val URL_SHARE_LISTENING = "$URL_ONLINE/share/listening/listening.html" //听力分享
    const val URL_SHARE_SPEAKING = "$URL_ONLINE/share/listening/speaking.html" //口语分享
    const val URL_VIDEO_HOST = "http://video.service-host.example"
    val URL_INVITE = "$URL_ONLINE/share/dev/4.10/inviteCode.html" // 邀请码
    val URL_ASSIST_TEACHER = "$URL_ONLINE/share/dev/4.13/tutor.html" // 助教微信
    /**
     * The device id is read once, when Urls initializes, and is appended verbatim to the query.
     */
    var URL_COIN_CENTER = "$URL_ONLINE/share/dev/4.1/coinCenter.html?tag=1&phoneId=" + AppLike.instance.getAndroidId() // 金币中心
    const val URL_SHARE_VIDEO = "$URL_ONLINE/share/dev/4.8/videoShare.html" //视频分享
    const val URL_GLOBAL_PK = "$URL_ONLINE/share/dev/4.1/pk_4.1_home.html" // 全局PK
    const val URL_LICENSE = "$URL_ONLINE/home_page/license.html" // 用户协议
    var URL_COIN_CENTER_RULE = "$URL_ONLINE/share/dev/4.10/rule.html" // 金币规则
    val URL_CAMP_DETAIL = "${URL_ONLINE}/web/app_web/jixunDetail.html" // 训练营详情页地址
    val URL_COURSE_DETAIL = "${URL_ONLINE}/web/app_web/classDetail.html" // 课程详情
    var URL_COURSE_CART = "${URL_ONLINE}/web/app_web/orderList.html" // 课程车
    const val URL_WEEKLY_PAPER = "${URL_ONLINE}/web/app_web/weekPublicationList.html"//周周练
    var URL_SELECT_COURSE = "${URL_ONLINE}/web/app_web/selectClass.html" // 最新选课
    val URL_SHARE_QR_CODE = "$URL_ONLINE/share/dev/4.13/tutor.html"//分享二维码
    const val URL_STORY = "$URL_ONLINE/shake/story.json" // 每日一故事
    const val URL_STORY_VIDEO = "$URL_ONLINE/share/video/video2.9_sp.html" // 每日一故事

    /**
     * For example, getCalligraphyUrl(1) yields the calligraphy page address ending in
     * ?type=0&edition=1.
     */
    fun getCalligraphyUrl(chineseEdition: Int): String {//编辑版本号 小学：0 初中：1
        return "$URL_CALLIGRAPHY&edition=$chineseEdition"
    }

    /**
     * The id is not URL-encoded, and a null id is appended as the text null by Kotlin string
     * concatenation; getStoryVideoUrl behaves the same way.
     */
    fun getStoryUrl(storyId: String?): String {
        return URL_STORY + "?sid=" + storyId
    }

    fun getStoryVideoUrl(videoId: String?): String {
        return URL_STORY_VIDEO + "?id=" + videoId
    }

    /**
     * Int ids need no encoding; for example, pid 7 gives the camp detail address ending in ?pid=7.
     */
    fun getCampIntroUrl(pid: Int) = "$URL_CAMP_DETAIL?pid=$pid"

    fun getCourseIntroUrl(courseId: Int) = "$URL_COURSE_DETAIL?course_id=$courseId"

    /**
     * The uid is inserted as is, without URL encoding.
     */
    fun getShareQRCodeUrl(uid: String) = "$URL_SHARE_QR_CODE?uid=$uid"

    /**
     * SuppressLint silences lint's hardcoded sdcard path check for this constant.
     */
    @SuppressLint("SdCardPath")
    const val BASE_FILE_ROOT = "/sdcard/AppFiles/"

    const val API_SALT = "API_SALT_PLACEHOLDER"
}
