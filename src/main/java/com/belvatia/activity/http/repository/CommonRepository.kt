/*
 * Groups calls on one HomeApi service in three styles. Fire-and-forget calls run through
 * applyIOSchedulers with empty handlers, so their results and errors are dropped. Suspend calls go
 * through BaseRepository.request and return a Resource. Callback calls subscribe through
 * observeOnUI on a LifecycleOwner and turn failures into ApiException with handleError. Many
 * public names are aliases: the event names forward to reportEvent and the banner names to
 * getBannerEntrances, so a change to those two methods reaches every alias.
 */
package com.belvatia.activity.http.repository

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BrandUpdateBean
import com.belvatia.activity.data.model.CouponBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.HomeApi
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.prefs.ConfigStore
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Calls shared by many pages through HomeApi: events, banners, common settings, books and the
 * verify code. An event goes to the server under its id (post_entrance_data); the event methods
 * differ only in name.
 */
class CommonRepository : BaseRepository<HomeApi>() {

    companion object {

        /**
         * instance, getInstance, get and instance() all return this one lazily created object;
         * Java sees getInstance as sharedInstance.
         */
        val instance by lazy { CommonRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance

        fun get() = instance

        fun instance() = instance

        /**
         * The home page's entrance for the pop-up images.
         */
        private const val HOME_ENTRANCE = 1
    }

    /**
     * Sends one event; failures are dropped.
     */
    fun reportEvent(eventId: String) {
        // The Disposable is not kept and both handlers are empty, so the caller never learns
        // whether the event arrived.
        api.postEntranceData(eventId).applyIOSchedulers().subscribe({ }, { })
    }

    fun reportTaskEvent(eventId: String) = reportEvent(eventId)

    fun trackEvent(eventId: String) = reportEvent(eventId)

    fun logEvent(eventId: String) = reportEvent(eventId)

    fun onEvent(eventId: String) = reportEvent(eventId)

    fun trackClick(eventId: String) = reportEvent(eventId)

    fun reportExposure(eventId: String) = reportEvent(eventId)

    fun recordEvent(eventId: String) = reportEvent(eventId)

    fun eventReport(eventId: String) = reportEvent(eventId)

    fun sendLogStatic(eventId: String) = reportEvent(eventId)

    fun postExposure(eventId: String) = reportEvent(eventId)

    fun addUserAction(eventId: String) = reportEvent(eventId)

    /**
     * The position or the key is sent as the event id, through the same post_entrance_data call as
     * the events above.
     */
    fun reportAdClick(position: String) = reportEvent(position)

    fun saveConfigItem(key: String) = reportEvent(key)

    /**
     * Settings are applied only when the response's status is true. A false status or a network
     * error leaves ConfigStore as it was.
     */
    fun loadCommonConfig() {
        api.getAppCommonSettings().applyIOSchedulers().subscribe({
            if (it.status) ConfigStore.applyConfigList(it.data)
        }, { })
    }

    fun refreshCommon() = loadCommonConfig()

    fun fetchDeviceFingerprint() {
        // Sends the two device ids AppLike provides together with the device model. The answer is
        // discarded.
        api.postDeviceFingerprint(AppLike.instance.getDeviceId2(), AppLike.instance.getAndroidId(), Build.MODEL)
                .applyIOSchedulers().subscribe({ }, { })
    }

    /**
     * Nothing is returned to the caller: the request is sent and its response is dropped.
     */
    fun getUserForbiddenType() {
        api.getUserForbiddenType().applyIOSchedulers().subscribe({ }, { })
    }

    fun postAddSocialAction(targetId: Int) {
        api.postAddSocialAction(targetId).applyIOSchedulers().subscribe({ }, { })
    }

    /**
     * The record id and type go as plain form fields and the zip as a file part typed
     * application/zip. The file is read when the request is written, so it must still exist then.
     */
    fun uploadSpeakRecord(recordId: Long, recordType: Int, zipPath: String) {
        val file = File(zipPath)
        api.uploadSpeakRecord(
                MultipartBody.Part.createFormData("record_id", recordId.toString()),
                MultipartBody.Part.createFormData("type", recordType.toString()),
                MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/zip"), file))
        ).applyIOSchedulers().subscribe({ }, { })
    }

    suspend fun updateCancellation(open: String): Resource<BaseBean> = request {
        // open is passed unchanged to the message push switch call.
        api.updateMessagePushSwitch(open)
    }

    suspend fun submitAdvice(advice: String): Resource<BaseBean> = request {
        api.postUseSuggestion(advice)
    }

    /**
     * onSuccess receives nothing from the response; it only signals that the call succeeded.
     */
    fun submitQuestionFeedback(lifecycleOwner: LifecycleOwner, qid: Int, type: String, onSuccess: () -> Unit, onError: (ApiException) -> Unit) {
        api.submitQuestionFeedback(qid, type).observeOnUI(lifecycleOwner).subscribe({ onSuccess() }, { handleError(onError, it) })
    }

    /**
     * Calls the user study report endpoint and returns its body as BrandUpdateBean inside a
     * Resource.
     */
    suspend fun getBrandUpdate(): Resource<BrandUpdateBean> = request {
        api.getUserStudyReport()
    }

    /**
     * Sends the code by SMS, or by a voice call when isAutoHolo is set.
     */
    fun sendVerifyCode(context: LifecycleOwner, phone: String, countryId: Int?, isAutoHolo: Boolean, onSuccess: () -> Unit, onError: (ApiException) -> Unit) {
        // isAutoHolo becomes 1 or 0 for the call, and a null countryId is passed on as it is.
        api.sendChuanglanSms(phone, countryId, if (isAutoHolo) 1 else 0).observeOnUI(context)
                .subscribe({ onSuccess() }, { handleError(onError, it) })
    }

    /**
     * Forwards every argument to sendVerifyCode, so calling it sends a verification code.
     */
    fun checkPhoneAvailable(lifecycleOwner: LifecycleOwner, phone: String, countryId: Int?, isAutoHolo: Boolean, onSuccess: () -> Unit, onError: (ApiException) -> Unit) =
            sendVerifyCode(lifecycleOwner, phone, countryId, isAutoHolo, onSuccess, onError)

    fun loadBooks(lifecycleOwner: LifecycleOwner, subject: Int, type: Int, grade: Int, term: Int, onSuccess: (List<SwitchBookData>?) -> Unit, onError: (ApiException) -> Unit) {
        // Only the book list reaches onSuccess, and that list may be null.
        api.getSpecialPracticeBookList(subject, type, grade, term).observeOnUI(lifecycleOwner)
                .subscribe({ onSuccess(it.data) }, { handleError(onError, it) })
    }

    fun getServiceQuestions(lifecycleOwner: LifecycleOwner, onSuccess: (List<ServiceQuestionData>?) -> Unit, onError: (ApiException) -> Unit) {
        api.getNoticeList().observeOnUI(lifecycleOwner).subscribe({ onSuccess(it.data) }, { handleError(onError, it) })
    }

    /**
     * The url of the teacher's QR code image.
     */
    fun getTeacherQrcode(lifecycleOwner: LifecycleOwner, onSuccess: (String) -> Unit, onError: (ApiException) -> Unit) {
        api.getBannedPromoteQrcode().observeOnUI(lifecycleOwner).subscribe({ onSuccess(it.data.codeImage) }, { handleError(onError, it) })
    }

    /**
     * Each read builds a new Retrofit Observable for the home entrance, and nothing is requested
     * until someone subscribes.
     */
    val coupons: Observable<CouponBean>
        get() = api.getPopupwindowsImageVersion(HOME_ENTRANCE)

    /**
     * The banners configured for one entrance, for the user's grade.
     */
    fun fetchConfig(bannerId: Int): Observable<BannerEntranceInfoBean> = api.getBanner(bannerId.toString(), AppLike.instance.grade)

    fun getBannerEntrances(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) {
        // Passes on only the banner list. fetchConfig sends the id as a string with the grade
        // AppLike holds at the moment of the call.
        fetchConfig(bannerId).observeOnUI(lifecycleOwner).subscribe({ onSuccess(it.data.banners) }, { handleError(onError, it) })
    }

    /**
     * This alias and each one below it, down to request, forward the same arguments to
     * getBannerEntrances.
     */
    fun getBannerEntrance(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    fun getBannerEntranceInfo(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    fun getBannerInfo(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    fun loadBannerEntrance(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    fun loadBannerEntrances(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    fun fetchCampInfo(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)

    /**
     * This public request overloads, by its parameters, the protected suspend request of
     * BaseRepository that the suspend methods above use; it only forwards to getBannerEntrances.
     */
    fun request(lifecycleOwner: LifecycleOwner, bannerId: Int, onSuccess: (List<BannerEntranceInfoBean.BannerEntrance>?) -> Unit, onError: (ApiException) -> Unit) =
            getBannerEntrances(lifecycleOwner, bannerId, onSuccess, onError)
}
