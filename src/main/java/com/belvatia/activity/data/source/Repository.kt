/*
 * Implements DataSource as one shared instance that forwards nearly every request unchanged to the
 * remote source and returns its Disposable or Observable, so callers can cancel or compose the
 * work. Only two calls involve the local source. Splash ads always answer from local data while a
 * remote fetch runs with no callback. Banner ads pick remote or local according to network
 * availability at the moment of the call. Callbacks are passed through as given and may be null.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.AppUpgradeBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.utils.NetworkUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class Repository : DataSource {

    /**
     * Both sources come from their own singletons when the object is built, and nothing in this
     * class reassigns them.
     */
    private var local: LocalDataSource = LocalDataSource.instance
    private var remote: RemoteDataSource = RemoteDataSource.instance

    companion object {
        /**
         * With the SYNCHRONIZED lazy mode, the first access from any thread builds the single
         * Repository and every later access reuses it.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Repository()
        }
    }

    /**
     * The caller's callback goes only to the local source, so the answer always comes from local
     * data.
     */
    override fun getSplashAd(callback: DataSource.LoadAdCallback?): Disposable? {
        // Because null is passed, this remote request reports to no one, and its Disposable is not
        // kept, so callers cannot cancel it.
        remote.getSplashAd(null)
        return local.getSplashAd(callback)
    }

    /**
     * The login variants forward every argument in order; the third-party fields stay nullable and
     * are not checked here.
     */
    override fun thirdLogin(loginType: String, thirdId: String?, thirdName: String?, thirdPortrait: String?, wxUnionId: String?, callback: DataSource.LoginCallback?): Disposable? {
        return remote.thirdLogin(loginType, thirdId, thirdName, thirdPortrait, wxUnionId, callback)
    }

    /**
     * This works the same as thirdLogin but also sends the phone and code, and both of those must
     * be non-null.
     */
    override fun thirdLoginWithPhone(loginType: String, thirdId: String?, thirdName: String?, thirdPortrait: String?, wxUnionId: String?, phone: String, code: String, callback: DataSource.LoginCallback?): Disposable? {
        return remote.thirdLoginWithPhone(loginType, thirdId, thirdName, thirdPortrait, wxUnionId, phone, code, callback)
    }

    override fun deviceLogin(device: String, callback: DataSource.LoginCallback?): Disposable? {
        return remote.deviceLogin(device, callback)
    }

    override fun accountLogin(phone: String, code: String, callback: DataSource.LoginCallback?): Disposable? {
        return remote.accountLogin(phone, code, callback)
    }

    override fun sendVerifyCode(phone: String, callback: DataSource.VerifyCodeCallback?): Disposable? {
        return remote.sendVerifyCode(phone, callback)
    }

    /**
     * This and the other calls that take no callback return only a Disposable, so the caller never
     * sees their result from here.
     */
    override fun postLaunchLog(): Disposable? {
        return remote.postLaunchLog()
    }

    /**
     * It returns nothing, so unlike the other forwards this request cannot be disposed through the
     * repository.
     */
    override fun postUmengStatistics() {
        remote.postUmengStatistics()
    }

    override fun postUserInfo(callback: DataSource.PostInfoCallback?): Disposable? {
        return remote.postUserInfo(callback)
    }

    override fun postGDT(): Disposable? {
        return remote.postGDT()
    }

    override fun getLoginToken(): Disposable? {
        return remote.getLoginToken()
    }

    override fun checkPhoneRegistered(phone: String, callback: DataSource.PhoneRegisteredCallback?): Disposable? {
        return remote.checkPhoneRegistered(phone, callback)
    }

    /**
     * uid may be null and is passed on unchecked, while phone and code are required.
     */
    override fun bindPhone(uid: String?, phone: String, code: String, callback: DataSource.PhoneBindCallback?): Disposable? {
        return remote.bindPhone(uid, phone, code, callback)
    }

    override fun fetchVipStatus(): Disposable? {
        return remote.fetchVipStatus()
    }

    /**
     * The Observable variants hand back the remote stream itself and leave subscription and
     * disposal to the caller.
     */
    override fun fetchVipObservable(): Observable<VipBean> {
        return remote.fetchVipObservable()
    }

    override fun checkBindPhoneStatusObservable(): Observable<BindPhoneBean> {
        return remote.checkBindPhoneStatusObservable()
    }

    override fun checkBindParentStatusObservable(): Observable<BindParentBean> {
        return remote.checkBindParentStatusObservable()
    }

    override fun getUserHomeStatus(version: String): Disposable? {
        return remote.getUserHomeStatus(version)
    }

    /**
     * The source is chosen on each call, so the same caller can get remote data one time and local
     * data the next if connectivity changes.
     */
    override fun getBannerAd(callback: DataSource.BannerAdCallback?): Disposable? {
        // Availability is checked against AppLike.instance and read at call time; this class does
        // not store the result.
        return if (NetworkUtils.isNetworkAvailable(AppLike.instance)) {
            remote.getBannerAd(callback)
        } else {
            local.getBannerAd(callback)
        }
    }

    override fun getHomePage(type: Int, callback: DataSource.HomePageCallback?): Disposable? {
        return remote.getHomePage(type, callback)
    }

    override fun getHomeCamp(grade: Int, callback: DataSource.HomeCampCallback?): Disposable? {
        return remote.getHomeCamp(grade, callback)
    }

    override fun getTaskList(version: String, callback: DataSource.TaskListCallback?): Disposable? {
        return remote.getTaskList(version, callback)
    }

    /**
     * reportId is the only optional argument; starNum and version are forwarded as given, with no
     * range check.
     */
    override fun receiveTaskCoin(taskId: String, reportId: String?, starNum: Int, version: String, callback: DataSource.TaskCoinReceiveCallback?): Disposable? {
        return remote.receiveTaskCoin(taskId, reportId, starNum, version, callback)
    }

    override fun postTaskCoinAvailable(taskId: String, callback: DataSource.TaskCompletePostCallback?): Disposable? {
        return remote.postTaskCoinAvailable(taskId, callback)
    }

    override fun getDailyShareImage(callback: DataSource.DailyShareCallback?): Disposable? {
        return remote.getDailyShareImage(callback)
    }

    override fun getServiceQuestions(callback: DataSource.ServiceQuestionsCallback?): Disposable? {
        return remote.getServiceQuestions(callback)
    }

    override fun uploadAvatar(path: String, callback: DataSource.AvatarUploadCallback?): Disposable? {
        return remote.uploadAvatar(path, callback)
    }

    /**
     * Page loads and searches share CompositionsLoadCallback, so a listener cannot tell which
     * request produced a result from the callback alone.
     */
    override fun getCompositions(type: String, page: Int, callback: DataSource.CompositionsLoadCallback?): Disposable? {
        return remote.getCompositions(type, page, callback)
    }

    override fun searchCompositions(grade: String, key: String, page: Int, callback: DataSource.CompositionsLoadCallback?): Disposable? {
        return remote.searchCompositions(grade, key, page, callback)
    }

    override fun searchDictionaryWord(word: String, callback: DataSource.DictionaryWordCallback?): Disposable? {
        return remote.searchDictionaryWord(word, callback)
    }

    override fun getStory(grade: String, location: String, callback: DataSource.StoryCallback?): Disposable? {
        return remote.getStory(grade, location, callback)
    }

    override fun punch(callback: DataSource.PunchCallback?): Disposable? {
        return remote.punch(callback)
    }

    /**
     * page is nullable while id and direction are required, and none of them is range-checked
     * here.
     */
    override fun getSubClasses(id: Int, page: Int?, direction: Int, callback: DataSource.SubClassLoadCallback?): Disposable? {
        return remote.getSubClasses(id, page, direction, callback)
    }

    override fun getListenSpeakBook(type: String, grade: String, edition: String, callback: DataSource.ListenSpeakBookLoadCallback?): Disposable? {
        return remote.getListenSpeakBook(type, grade, edition, callback)
    }

    override fun getSubclassDetail(id: Int, trail: Boolean, callback: DataSource.SubclassDetailCallback?): Disposable? {
        return remote.getSubclassDetail(id, trail, callback)
    }

    override fun correctWrong(qid: Int, type: Int): Disposable? {
        return remote.correctWrong(qid, type)
    }

    /**
     * Online and offline reports take the same clientId and differ only in the remote method they
     * call.
     */
    override fun postPushOnline(clientId: String): Disposable? {
        return remote.postPushOnline(clientId)
    }

    override fun postPushOffline(clientId: String): Disposable? {
        return remote.postPushOffline(clientId)
    }

    /**
     * The version string is passed to the remote source unchanged, and the caller receives that
     * source's stream.
     */
    override fun checkAppUpgradeObservable(version: String): Observable<AppUpgradeBean> {
        return remote.checkAppUpgradeObservable(version)
    }

}
