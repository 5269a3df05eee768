/*
 * Collects the web page addresses the app opens, each formed by appending a path to serverUrl when
 * the object is first accessed. Most are fixed strings. The build functions add query parameters
 * for a given id, inserting them as is with no URL encoding. Every value is computed once at
 * initialization, so anything read from the app at that moment, such as the Android ID in
 * coinCenterUrl, stays fixed for the rest of the process.
 */
package com.belvatia.activity.api

import com.belvatia.activity.config.ServerSetting
import com.belvatia.activity.AppLike

@Suppress("MemberVisibilityCanBePrivate")
object WebUrls {

    /**
     * Uses the same ServerSetting.url call and argument as RetrofitManager's base URL, so the web
     * pages and the API requests start from matching server addresses.
     */
    private val serverUrl = ServerSetting.url("https://app.example")

    val vipUrl =
        serverUrl + "/share/dev/4.0/vip_4.0.html"

    var coinCenterUrl =
        serverUrl + "/share/dev/4.1/coinCenter.html?tag=1&phoneId=" + AppLike.instance.getAndroidId()
        private set

    var scholarshipRulesUrl = serverUrl + "/web/new_web/app/scholarshipRules.html"
        private set

    var orderListUrl = serverUrl + "/web/new_web/appwebOrderList/appwebOrderList.html"
        private set

    val inviteCodeUrl = serverUrl + "/share/dev/4.10/inviteCode.html"

    val introBindParentUrl = serverUrl + "/share/dev/4.2/introBindParent.html"

    val videoShareUrl = serverUrl + "/share/dev/4.8/videoShare.html"

    val shareUrl = serverUrl + "/share/dev/3.14/resultShare.html"

    val clsShareUrl = serverUrl + "/share/zhuyeliu/resultShare.html"

    val weChatUrl = serverUrl + "/web/wechat_web/vipWechat.html"

    val weekPublicationListUrl = serverUrl + "/web/app_web/weekPublicationList.html"

    val buyCourseYangchengUrl = serverUrl + "/web/new_web/app/buyCourseYangcheng.html?entrance_type=18&entrance_record=47"

    val xbyBoughtUrl = serverUrl + "/web/new_web/app/xbyBought.html"

    // 品牌升级预热活动页面路径
    var brandUpgradePreheatPath = "/appweb/brandUpgradePreheat.html"
        private set

    /**
     * Built from brandUpgradePreheatPath's value at initialization, which works because that
     * property is declared above. This URL does not follow any later change to the path.
     */
    val brandUpgradePreheatUrl = serverUrl + brandUpgradePreheatPath

    val addTeacherUrl = serverUrl + "/web/new_web/app/addTeacher.html"

    val returnInstructionsUrl = serverUrl + "/web/new_web/app/returnInstructions.html"

    val confidentialityUrl = serverUrl + "/web/app_web/confidentiality.html"

    val licenseUrl = serverUrl + "/home_page/license.html"

    val privateProtocolUrl = serverUrl + "/web/new_web/app/privateProtocol.html"

    val learnRecordSynopsisUrl = serverUrl + "/web/app_web/learnRecordSynopsis.html"

    val protectEyesRuleUrl = serverUrl + "/web/app_web/protectEyesRule.html"

    val classGuideUrl = serverUrl + "/web/new_web/app/classGuide.html"

    val myOrderUrl = serverUrl + "/web/new_web/app/appwebMyOrder.html"

    val myScholarshipListUrl = serverUrl + "/appweb/myScholarshipList.html"

    val myWishListUrl = serverUrl + "/appweb/myWishList.html"

    val userWinningRecordUrl = serverUrl + "/appweb/userWinningRecord.html"

    val assistRecordListUrl = serverUrl + "/appweb/assistRecordList.html"

    val productDetailUrl = serverUrl + "/appweb/productDetail.html"

    val swimmingMaze = serverUrl + "/shake/story.json"

    val wonderfulVideoUrl = serverUrl + "/share/video/video2.9_sp.html"

    val microCoursewareUrl = serverUrl + "/web/app_web/jixunDetail.html"

    private val courseDetailUrl = serverUrl + "/web/new_web/app/courseDetail.html"

    private val lianziIndexUrl = serverUrl + "/share/dev/3.11/lianziIndex.html?type=0"

    private val selectDianduBookUrl = serverUrl + "/web/new_web/app/selectDianduBook.html"

    private val sharePkUrl = serverUrl + "/web/new_web/app/sharePK.html"

    /**
     * A null courseId is printed as the text null. For example, courseId 5 and goodsId 9 give
     * courseDetail.html?course_id=5&goods_id=9&approve=1.
     */
    fun buildCourseDetailUrl(courseId: Int?, goodsId: Int): String {
        return "${courseDetailUrl}?course_id=$courseId&goods_id=$goodsId&approve=1"
    }

    /**
     * For example, pkId 12 gives sharePK.html?pk_id=12.
     */
    fun buildSharePkUrl(pkId: Int): String {
        return "${sharePkUrl}?pk_id=$pkId"
    }

    fun buildProductDetailUrl(giftId: Int) : String {
        return "$productDetailUrl?gift_id=$giftId"
    }

    fun buildSelectDianduBookUrl(bookId: String) : String {
        return "${selectDianduBookUrl}?book_id=$bookId"
    }

    /**
     * Joins with & because lianziIndexUrl already carries ?type=0; for example, groupId 3 gives
     * lianziIndex.html?type=0&edition=3.
     */
    fun buildLianziIndexUrl(groupId: Int) : String {
        return "${lianziIndexUrl}&edition=$groupId"
    }

}
