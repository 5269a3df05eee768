/*
 * Declares the remote operations the app calls, from login and phone binding to courses, tasks,
 * ads, dictionary, stories and compositions. Most request methods take a nullable callback and
 * return a Disposable? that the caller can keep and dispose. Results and failures come back
 * through the nested callback interface named beside each method. Some methods return an RxJava
 * Observable instead, and some post-only methods take no callback. Several callbacks are shared:
 * LoginCallback by all four login methods and CompositionsLoadCallback by listing and search.
 */
package com.belvatia.activity.data.source

import com.google.zxing.WriterException
import com.belvatia.activity.data.model.AppUpgradeBean
import com.belvatia.activity.data.model.BannerAdData
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.CampData
import com.belvatia.activity.data.model.CompositionListData
import com.belvatia.activity.data.model.CourseHomeData
import com.belvatia.activity.data.model.DictionaryWordData
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.data.model.StoryBean
import com.belvatia.activity.data.model.SubClassListData
import com.belvatia.activity.data.model.SubclassDetailData
import com.belvatia.activity.data.model.TaskCoinData
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.ApiException

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File

interface DataSource {

    fun  sendVerifyCode(
            phone: String,
            callback: VerifyCodeCallback?
            ): Disposable?

    interface VerifyCodeCallback {
        fun onCodeSendSuccess(code: String)

        // The failure message is nullable, so show a fallback text when it is null.
        fun onCodeSendFail(message: String?)
    }

    fun  checkPhoneRegistered(
            phone: String,
            callback: PhoneRegisteredCallback?
            ): Disposable?

    interface PhoneRegisteredCallback {
        fun onPhoneRegistered()

        fun onPhoneAvailable()

        fun onError()
    }

    fun  accountLogin(
            phone: String,
            code: String,
            callback: LoginCallback?
            ): Disposable?

    interface LoginCallback {
        // Its third-party parameters match thirdLoginWithPhone's but in another order: unionId
        // comes before thirdPortrait here, and wxUnionId comes after thirdPortrait there, so pass
        // them by name.
        fun onPhoneInvalid(
            data: LoginData?,
            loginType: String,
            thirdId: String?,
            thirdName: String?,
            unionId: String?,
            thirdPortrait: String?
        )

        fun onLoginSuccess()

        fun onLoginFail()
    }

    /**
     * thirdLoginWithPhone below takes the same third-party fields plus a phone and code, and
     * reports through the same LoginCallback.
     */
    fun  thirdLogin(
            loginType: String,
            thirdId: String?,
            thirdName: String?,
            thirdPortrait: String?,
            wxUnionId: String?,
            callback: LoginCallback?
            ): Disposable?

    fun  thirdLoginWithPhone(
            loginType: String,
            thirdId: String?,
            thirdName: String?,
            thirdPortrait: String?,
            wxUnionId: String?,
            phone: String,
            code: String,
            callback: LoginCallback?
            ): Disposable?

    fun  deviceLogin(
            device: String,
            callback: LoginCallback?
            ): Disposable?

    fun  postLaunchLog(): Disposable?

    fun getLoginToken(): Disposable?

    fun postGDT(): Disposable?

    fun  bindPhone(
            uid: String?,
            phone: String,
            code: String,
            callback: PhoneBindCallback?
            ): Disposable?

    interface PhoneBindCallback {
        fun onPhoneBindSuccess()

        fun onPhoneBindFail()

        fun onPhoneBindBefore()
    }

    fun  postPushOnline(
            clientId: String
            ): Disposable?

    fun  postPushOffline(
            clientId: String
            ): Disposable?

    fun  postUserInfo(
            callback: PostInfoCallback?
            ): Disposable?

    interface PostInfoCallback {
        fun onInfoPostSuccess()

        fun onInfoPostFail()
    }

    fun punch(callback: PunchCallback?): Disposable?

    interface PunchCallback {
        fun onPunchSuccess(data: PunchData)

        // The exception is nullable, as in onSubClassFail, so a failure may arrive without
        // details.
        fun onPunchFail(e: ApiException?)
    }

    fun getBannerAd(callback: BannerAdCallback?): Disposable?

    interface BannerAdCallback {
        fun onBannerAdLoaded(ads: List<BannerAdData>)

        fun onBannerAdFail()
    }

    fun getHomePage(
            type: Int,
            callback: HomePageCallback?
            ): Disposable?

    interface HomePageCallback {
        fun onHomePageLoaded(homePage: CourseHomeData)

        fun onHomePageFail(e: ApiException)
    }

    /**
     * Takes no callback, so no VIP result reaches the caller through this method;
     * fetchVipObservable gives an Observable<VipBean> instead.
     */
    fun fetchVipStatus()  : Disposable?

    fun getHomeCamp(
            grade: Int,
            callback: HomeCampCallback?
            ): Disposable?

    interface HomeCampCallback {
        fun onHomeCampLoaded(homeCamp: CampData)

        fun onHomeCampFail(e: ApiException)
    }

    fun correctWrong(qid: Int, type: Int): Disposable?

    fun getTaskList(version: String, callback: TaskListCallback?): Disposable?

    interface TaskListCallback {
        fun onTaskListLoaded(tasks: TaskBean.Data)

        fun onTaskListFail(e: ApiException)
    }

    /**
     * direction is passed back in both callbacks so the caller can match a result to the request
     * that made it; page may be null.
     */
    fun getSubClasses(id: Int, page: Int?, direction: Int, callback: SubClassLoadCallback?): Disposable?

    interface SubClassLoadCallback {
        fun onSubClassLoaded(direction: Int, data: SubClassListData)

        fun onSubClassFail(direction: Int, e: ApiException?)
    }

    /**
     * Returns Unit, so unlike the other requests there is no Disposable to cancel it with.
     */
    fun postUmengStatistics()

    fun getUserHomeStatus(version: String): Disposable?

    fun receiveTaskCoin(taskId: String, reportId: String?, starNum: Int, version: String, callback: TaskCoinReceiveCallback?): Disposable?

    interface TaskCoinReceiveCallback {
        // @Throws declares zxing's WriterException for Java code that implements or calls
        // onTaskCoinReceived.
        @Throws(WriterException::class)
        fun onTaskCoinReceived(received: TaskCoinData)

        fun onTaskCoinFail(e: ApiException)
    }

    fun postTaskCoinAvailable(taskId: String, callback: TaskCompletePostCallback?): Disposable?

    interface TaskCompletePostCallback {
        // Reports only success or failure, with no data or error detail.
        fun onTaskPosted()

        fun onTaskPostFail()
    }

    fun getDailyShareImage(callback: DailyShareCallback?): Disposable?

    interface DailyShareCallback {
        // The share image arrives as a File, not as a URL.
        fun onDailyShareLoaded(image: File)

        fun onDailyShareFail()
    }

    fun getSubclassDetail(id: Int, trail: Boolean, callback: SubclassDetailCallback?): Disposable?

    interface SubclassDetailCallback {
        fun onSubclassLoaded(data: SubclassDetailData)

        fun onSubclassFail()
    }

    /**
     * LoadAdCallback is declared further down; its success method receives both a path and a url
     * string.
     */
    fun getSplashAd(callback: LoadAdCallback?) : Disposable?

    fun  getListenSpeakBook(
            type: String,
            grade: String,
            edition: String,
            callback: ListenSpeakBookLoadCallback?
            ): Disposable?

    interface ListenSpeakBookLoadCallback {
        // The book data and its list of classes arrive as separate arguments.
        fun onListenSpeakBookLoaded(data: ListenSpeakData, classes: List<ListenSpeakClass>)

        fun onListenSpeakBookFail()
    }

    /**
     * Like checkBindPhoneStatusObservable, checkAppUpgradeObservable and
     * checkBindParentStatusObservable, it returns an Observable instead of taking a callback, so
     * the caller subscribes, handles errors there and owns the resulting Disposable.
     */
    fun fetchVipObservable(): Observable<VipBean>

    interface LoadAdCallback {
        /**
         * 广告加载成功
         */
        fun onAdLoadSuccess(path: String, url: String)

        /**
         * 广告加载失败
         */
        fun onAdLoadFail()
    }

    fun getServiceQuestions(callback: ServiceQuestionsCallback?): Disposable?

    interface ServiceQuestionsCallback {
        fun onServiceQuestionLoaded(questions: List<ServiceQuestionData>)

        fun onServiceQuestionFail()
    }

    fun checkBindPhoneStatusObservable(): Observable<BindPhoneBean>

    fun uploadAvatar(path: String, callback: AvatarUploadCallback?): Disposable?

    interface AvatarUploadCallback {
        // The uploaded avatar comes back as a String, apart from the local path passed in.
        fun onAvatarUploaded(avatar: String)

        fun onAvatarUploadFail()
    }

    /**
     * searchCompositions reports through the same CompositionsLoadCallback, so one handler can
     * serve both listing and search.
     */
    fun getCompositions(type: String, page: Int, callback: CompositionsLoadCallback?): Disposable?

    interface CompositionsLoadCallback {
        fun onCompositionsLoaded(compositions: CompositionListData)

        fun onCompositionsFail()
    }

    fun searchDictionaryWord(word: String, callback: DictionaryWordCallback?): Disposable?

    fun checkAppUpgradeObservable(version: String): Observable<AppUpgradeBean>

    interface DictionaryWordCallback {
        // word is nullable, so a successful lookup may still deliver no entry; onWordFail is the
        // separate failure path.
        fun onWordLoaded(word: DictionaryWordData?)
        fun onWordFail()
    }

    fun getStory(grade: String, location: String, callback: StoryCallback?): Disposable?

    interface StoryCallback {
        fun onStoryLoaded(story: StoryBean)
        // Carries no error detail, like most failure methods here except those taking an
        // ApiException.
        fun onStoryFail()
    }

    fun searchCompositions(grade: String, key: String, page: Int, callback: CompositionsLoadCallback?): Disposable?

    fun checkBindParentStatusObservable(): Observable<BindParentBean>
}
