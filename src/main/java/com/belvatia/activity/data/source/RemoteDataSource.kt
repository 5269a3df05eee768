/*
 * Wraps the server API behind the DataSource interface: each method gets an ApiService from
 * XXBRetrofit's shared instance, builds one request and either subscribes it or returns it as an
 * Observable. Subscribing methods return the Disposable so the caller can cancel, or null when no
 * service or no account is available. Requests whose results go to a caller's callback are
 * switched with applyUISchedulers; the others, handled by consumer objects not given a callback,
 * use applyIOSchedulers. The four login entry points only assemble a request and hand it to
 * proceedLogin, which saves the account through LocalDataSource, posts a LoginNotifyBean on
 * EventBus and then calls the callback. Methods ending in Observable never return null: a missing
 * service yields Observable.just of an empty bean.
 */
package com.belvatia.activity.data.source

import android.text.TextUtils

import com.belvatia.activity.AppLike
import com.belvatia.activity.config.ServerSetting
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.AppUpgradeBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.LoginBean
import com.belvatia.activity.data.model.LoginNotifyBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.applyIOSchedulers
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.phoneCheck
import com.belvatia.activity.utils.SecurityCodeUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Network-backed DataSource; the lazily built singleton in the companion is how the code shown
 * obtains it.
 */
class RemoteDataSource : DataSource {

    /**
     * LocalDataSource singleton; proceedLogin writes a successful login through it.
     */
    val local = LocalDataSource.instance

    companion object {

        /**
         * SYNCHRONIZED lazy: the first access from any thread builds the one instance and every
         * later access returns that same object.
         */
        val instance: RemoteDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDataSource() }
    }

    override fun getSplashAd(callback: DataSource.LoadAdCallback?): Disposable? {
        val loadSplashAdRequest = XXBRetrofit.getInstance().create(ApiService::class.java)?.getSplashAd()
        // The response goes to SplashAdConsumer, which is built with this data source, on IO
        // schedulers; null is returned if create yields no service.
        return loadSplashAdRequest?.applyIOSchedulers()?.subscribe(SplashAdConsumer(this), SplashAdFailConsumer)
    }

    /**
     * Puts thirdId into exactly one of four id slots chosen by loginType and sends a login without
     * phone or code, which is why the fifth and sixth request arguments are null. Example:
     * loginType "weibo", thirdId "abc" gives weibo = "abc" with qq, weixin and device left null.
     */
    override fun thirdLogin(loginType: String, thirdId: String?, thirdName: String?, thirdPortrait: String?, wxUnionId: String?, callback: DataSource.LoginCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        var qq: String? = null
        var weixin: String? = null
        var weibo: String? = null
        var device: String? = null
        // TextUtils.equals also accepts null; a loginType matching no branch leaves all four slots
        // null, so the request carries no third-party id at all.
        when {
            TextUtils.equals("qq", loginType) -> qq = thirdId
            TextUtils.equals("weixin", loginType) -> weixin = thirdId
            TextUtils.equals("weibo", loginType) -> weibo = thirdId
            TextUtils.equals("device", loginType) -> device = thirdId
        }
        val loginRequest = service?.thirdLogin(loginType, AppLike.instance.getAppChannel(), thirdName, thirdPortrait, null, null, qq, weibo, weixin, device, wxUnionId)
        return proceedLogin(loginRequest, loginType, thirdId, thirdName, wxUnionId, thirdPortrait, callback)
    }

    /**
     * Same slot mapping as thirdLogin but sent through phoneLogin with a phone and code. Its
     * parameters match what proceedLogin hands to onPhoneInvalid (loginType, thirdId, thirdName,
     * wxUnionId, thirdPortrait), so that callback's values can be passed back here unchanged.
     */
    override fun thirdLoginWithPhone(
        loginType: String,
        thirdId: String?,
        thirdName: String?,
        thirdPortrait: String?,
        wxUnionId: String?,
        phone: String,
        code: String,
        callback: DataSource.LoginCallback?
    ): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        var qq: String? = null
        var weixin: String? = null
        var weibo: String? = null
        var device: String? = null
        // Must stay in step with the mapping in thirdLogin, or the two login paths would send the
        // same account in different slots.
        when {
            TextUtils.equals("qq", loginType) -> qq = thirdId
            TextUtils.equals("weixin", loginType) -> weixin = thirdId
            TextUtils.equals("weibo", loginType) -> weibo = thirdId
            TextUtils.equals("device", loginType) -> device = thirdId
        }
        // The id slots are passed as qq, weibo, weixin, device, with weibo ahead of weixin, unlike
        // the order of the local declarations.
        val loginRequest = service?.phoneLogin(loginType, AppLike.instance.getAppChannel(), thirdName, thirdPortrait, phone, code, qq, weibo, weixin, device, wxUnionId)
        return proceedLogin(loginRequest, loginType, thirdId, thirdName, wxUnionId, thirdPortrait, callback)
    }

    override fun deviceLogin(device: String, callback: DataSource.LoginCallback?): Disposable? {
        // The device id goes in the request's device slot and is proceedLogin's thirdId, so a
        // device that must bind a phone sends it again with the bind.
        val loginRequest = XXBRetrofit.getInstance().create(ApiService::class.java)?.thirdLogin("device", AppLike.instance.getAppChannel(), null, null, null, null, null, null, null, device, null)
        // Using "device" as loginType means proceedLogin needs a non-empty uid from the server
        // before it checks the phone.
        return proceedLogin(loginRequest, "device", device, null, null, null, callback)
    }

    /**
     * Plain phone-and-code login; with loginType "phone" proceedLogin skips the uid check, and
     * thirdId stays null, so no third-party id is saved.
     */
    override fun accountLogin(phone: String, code: String, callback: DataSource.LoginCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val loginRequest = service?.phoneLogin("phone", AppLike.instance.getAppChannel(), null, null, phone, code, null, null, null, null, null)
        return proceedLogin(loginRequest, "phone", null, null, null, null, callback)
    }

    override fun sendVerifyCode(phone: String, callback: DataSource.VerifyCodeCallback?): Disposable? {
        // The SMS gateway request is signed with a checksum over secret, nonce and current time in seconds
        val random = SecurityCodeUtils.createRandom()
        // Seconds, not milliseconds: 12345678 ms becomes 12345. Integer division drops the
        // remainder.
        val time = System.currentTimeMillis() / 1000
        // The checksum input is the secret, then the nonce, then the time, in that order. The same
        // random and time values must be the ones sent below, so neither may be regenerated
        // between here and the request.
        val check = SecurityCodeUtils.encode("APP_SECRET_PLACEHOLDER" + random + time)

        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val sendCodeRequest = service?.sendCode(ServerSetting.url("https://api.netease.im/sms/sendcode.action"), "APP_KEY_PLACEHOLDER", random, time.toString(), check, phone, "3054492")
        // Delivered on UI schedulers to consumers wrapping the callback.
        return sendCodeRequest?.applyUISchedulers()?.subscribe(VerifyCodeConsumer(callback), VerifyCodeErrorConsumer(callback))
    }

    /**
     * Sends nothing and returns null when no account is stored.
     */
    override fun postLaunchLog(): Disposable? {
        val account = AccountUtils.instance.getAccount() ?: return null
        // Boolean VIP flag sent as 1 or 0; the three textbook editions are turned into ints by
        // BookEditionUtils before sending.
        val isVIP = if (account.isVip) 1 else 0
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val dailyRequest = service?.postLaunchLog(1, isVIP, account.gradeInt, BookEditionUtils.getChineseEditionInt(account.chineseVersion), BookEditionUtils.getMathEditionInt(account.mathVersion), BookEditionUtils.getEnglishEditionInt(account.englishVersion), account.city, AppLike.instance.getAppChannel())
        return dailyRequest?.applyIOSchedulers()?.subscribe(LaunchLogSuccessConsumer, LaunchLogFailConsumer)
    }

    /**
     * Reports the stored account's profile as one MobclickAgent event; with no account nothing is
     * sent. There is no Disposable because the call is synchronous.
     */
    override fun postUmengStatistics() {
        val account = AccountUtils.instance.getAccount() ?: return
        val infoMap = HashMap<String, String>()
        // Nullable profile fields fall back to an empty string, so each key always gets a value;
        // city is put in unchanged.
        infoMap["H_S_Grade"] = account.gradeStr ?: ""
        infoMap["H_S_Yuwen"] = account.chineseVersion ?: ""
        infoMap["H_S_Shuxue"] = account.mathVersion ?: ""
        infoMap["H_S_IsRegistered"] = "注册用户"
        infoMap["H_S_Location"] = account.city
        infoMap["H_S_Yingyu"] = account.englishVersion ?: ""
        infoMap["VIPH_S_IsVIP"] = if (account.isVip) "1" else "0"
        MobclickAgent.onEvent(AppLike.instance, "H_S_DailyUser", infoMap)
    }

    /**
     * With no stored account the callback hears onInfoPostFail at once and no request is made.
     */
    override fun postUserInfo(callback: DataSource.PostInfoCallback?): Disposable? {
        val account = AccountUtils.instance.getAccount() ?: run {
            callback?.onInfoPostFail()
            return null
        }
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val updateUserInfoRequest = service?.uploadUserInfo(
                account.gradeInt,
                BookEditionUtils.getChineseEditionInt(account.chineseVersion),
                BookEditionUtils.getMathEditionInt(account.mathVersion),
                BookEditionUtils.getEnglishEditionInt(account.englishVersion),
                account.userName,
                account.gender,
                account.province,
                account.city
        )
        return updateUserInfoRequest?.applyUISchedulers()?.subscribe(UserInfoPostSuccessConsumer(callback), UserInfoPostFailConsumer(callback))
    }

    /**
     * 上报活动来源渠道
     */
    override fun postGDT(): Disposable? {
        // Set only when the app channel contains one of the two markers below as a substring; a
        // null channel leaves it false.
        var need2Send = false
        AppLike.instance.getAppChannel()?.let {
            for (channel in arrayOf("tencent_cpd", "tencent-cpd")) {
                if (it.contains(channel)) {
                    need2Send = true
                    break
                }
            }
        }
        // Null comes back when the channel does not match or getDeviceId2 returns null; otherwise
        // the device id is posted with shared consumers on IO schedulers.
        return if (need2Send) {
            AppLike.instance.getDeviceId2()?.let {
                val service = XXBRetrofit.getInstance().create(ApiService::class.java)
                val postRequest = service?.postGDT(it)
                postRequest?.applyIOSchedulers()?.subscribe(GdtPostSuccessConsumer, GdtPostFailConsumer)
            }
        } else {
            null
        }
    }

    /**
     * Needs a stored account for its userId; without one nothing is requested and null is
     * returned.
     */
    override fun getLoginToken(): Disposable? {
        val account = AccountUtils.instance.getAccount() ?: return null
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val tokenRequest = service?.getLoginToken(account.userId)
        return tokenRequest?.applyIOSchedulers()?.subscribe(LoginTokenSuccessConsumer, LoginTokenFailConsumer)
    }

    /**
     * Result goes to consumers wrapping the callback on UI schedulers.
     */
    override fun checkPhoneRegistered(phone: String, callback: DataSource.PhoneRegisteredCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val checkRequest = service?.checkPhone(phone)
        return checkRequest?.applyUISchedulers()?.subscribe(CheckPhoneRegisteredConsumer(callback), CheckPhoneRegisteredErrorConsumer(callback))
    }

    /**
     * uid may be null and is passed through to the request as is.
     */
    override fun bindPhone(uid: String?, phone: String, code: String, callback: DataSource.PhoneBindCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val bindRequest = service?.bindPhone(uid, phone, code)
        return bindRequest?.applyUISchedulers()?.subscribe(BindPhoneResultConsumer(callback), BindPhoneErrorConsumer(callback))
    }

    /**
     * The fallback empty VipBean from fetchVipObservable also goes through filterResponse and on
     * to FetchVipStatusConsumer.
     */
    override fun fetchVipStatus(): Disposable? {
        val request = fetchVipObservable()
        return request.filterResponse().applyIOSchedulers().subscribe(FetchVipStatusConsumer, FetchVipStatusErrorConsumer)
    }

    /**
     * With no stored account, or no service, returns an empty VipBean without a network call, so
     * callers composing it always get a stream.
     */
    override fun fetchVipObservable(): Observable<VipBean> {
        AccountUtils.instance.getAccount() ?: return Observable.just(VipBean())
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        return service?.getVipStatus() ?: Observable.just(VipBean())
    }

    /**
     * Unlike fetchVipObservable there is no account check; only a missing service produces the
     * empty BindPhoneBean.
     */
    override fun checkBindPhoneStatusObservable(): Observable<BindPhoneBean> {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        return service?.getBindPhone() ?: Observable.just(BindPhoneBean())
    }

    /**
     * Same fallback rule as the bind-phone check, with an empty BindParentBean.
     */
    override fun checkBindParentStatusObservable(): Observable<BindParentBean> {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        return service?.getBindParent() ?: Observable.just(BindParentBean())
    }

    override fun getUserHomeStatus(version: String): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getUserHomeStatus(version)
        // Handled by shared consumers on IO schedulers; nothing is reported back to the caller.
        return request?.applyIOSchedulers()?.subscribe(UserHomeStatusConsumer, UserHomeStatusFailConsumer)
    }

    override fun getBannerAd(callback: DataSource.BannerAdCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getBannerAd()
        // filterResponse runs before the scheduler switch, so its outcome reaches BannerAdConsumer
        // or BannerAdErrorConsumer on the UI side.
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(BannerAdConsumer(callback), BannerAdErrorConsumer(callback))
    }

    override fun getHomePage(type: Int, callback: DataSource.HomePageCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val sCampRequest = service?.getHomePage(type)
        // Same chain as the banner request: filterResponse, then UI schedulers, then consumers
        // wrapping the callback.
        return sCampRequest?.filterResponse()?.applyUISchedulers()?.subscribe(HomePageConsumer(callback), HomePageErrorConsumer(callback))
    }

    override fun getHomeCamp(grade: Int, callback: DataSource.HomeCampCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val campRequest = service?.getHomeCamp(grade)
        return campRequest?.filterResponse()?.applyUISchedulers()?.subscribe(HomeCampConsumer(callback), HomeCampErrorConsumer(callback))
    }

    override fun getTaskList(version: String, callback: DataSource.TaskListCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getTaskList(version)
        // delay holds each successful response 400 ms before filterResponse sees it; with RxJava's
        // default delay an error passes through without waiting.
        return request?.delay(400, TimeUnit.MILLISECONDS)?.filterResponse()?.applyUISchedulers()?.subscribe(TaskListSuccessConsumer(callback), TaskListFailConsumer(callback))
    }

    override fun receiveTaskCoin(taskId: String, reportId: String?, starNum: Int, version: String, callback: DataSource.TaskCoinReceiveCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        // reportId may be null; starNum and version are forwarded unchanged along with a fixed
        // last argument.
        return service?.receiveTaskCoin(taskId, reportId, starNum, version, 1)?.filterResponse()?.applyUISchedulers()?.subscribe(TaskCoinReceiveConsumer(callback), TaskCoinErrorConsumer(callback))
    }

    override fun postTaskCoinAvailable(taskId: String, callback: DataSource.TaskCompletePostCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        return service?.postTaskCoinAvailable(taskId)?.filterResponse()?.applyUISchedulers()?.subscribe(TaskCoinPostSuccessConsumer(callback), TaskCoinPostFailConsumer(callback))
    }

    override fun getDailyShareImage(callback: DataSource.DailyShareCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val shareRequest = service?.getDailyShareImage()
        // DailyShareConsumer receives this data source as well as the callback.
        return shareRequest?.filterResponse()?.applyUISchedulers()?.subscribe(DailyShareConsumer(this, callback), DailyShareErrorConsumer(callback))
    }

    override fun getServiceQuestions(callback: DataSource.ServiceQuestionsCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getServiceQuestions()
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(ServiceQuestionsSuccessConsumer(callback), ServiceQuestionsFailConsumer(callback))
    }

    override fun uploadAvatar(path: String, callback: DataSource.AvatarUploadCallback?): Disposable? {
        val file = File(path)
        // The file is sent under form field "portrait" with its own name and an image/jpeg type
        // whatever its real format. The body reads the file only when the request is written, so a
        // missing path shows up as an error in AvatarUploadErrorConsumer.
        val avatar = MultipartBody.Part.createFormData("portrait", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.uploadUserAvatar(avatar)
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(AvatarUploadConsumer(callback), AvatarUploadErrorConsumer(callback))
    }

    override fun getCompositions(type: String, page: Int, callback: DataSource.CompositionsLoadCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getCompositionList(type, page)
        // Listing uses CompositionsConsumer while searchCompositions uses
        // CompositionsLoadConsumer; both share CompositionsErrorConsumer.
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(CompositionsConsumer(callback), CompositionsErrorConsumer(callback))
    }

    override fun searchCompositions(grade: String, key: String, page: Int, callback: DataSource.CompositionsLoadCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.searchComposition(grade, key, page)
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(CompositionsLoadConsumer(callback), CompositionsErrorConsumer(callback))
    }

    override fun searchDictionaryWord(word: String, callback: DataSource.DictionaryWordCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.searchDictionaryWord(word)
        // The word is sent as given; results and errors reach the callback on UI schedulers.
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(DictionaryWordLoadConsumer(callback), DictionaryWordErrorConsumer(callback))
    }

    override fun getStory(grade: String, location: String, callback: DataSource.StoryCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getStory(grade, location)
        // grade and location are forwarded as strings without conversion.
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(StorySuccessConsumer(callback), StoryFailConsumer(callback))
    }

    override fun punch(callback: DataSource.PunchCallback?): Disposable? {
        // Null when no account is stored; the punch request is still sent with that null id.
        val userId = AccountUtils.instance.getAccount()?.userId
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        return service?.punch(userId)?.filterResponse()?.applyUISchedulers()?.subscribe(PunchSuccessConsumer(callback), PunchErrorConsumer(callback))
    }

    override fun getSubClasses(id: Int, page: Int?, direction: Int, callback: DataSource.SubClassLoadCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getSubClasses(id, page)
        // direction is not part of the request; it is only passed to both consumers alongside the
        // callback. page may be null.
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(SubClassesSuccessConsumer(callback, direction), SubClassesFailConsumer(callback, direction))
    }

    override fun getListenSpeakBook(type: String, grade: String, edition: String, callback: DataSource.ListenSpeakBookLoadCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.getListenSpeakBook(type, grade, edition)
        // After the 300 ms delay and filterResponse, ListenSpeakBookFlattener reshapes the
        // response through flatMap before ListenSpeakBookConsumer receives it.
        return request?.delay(300, TimeUnit.MILLISECONDS)?.filterResponse()?.flatMap(ListenSpeakBookFlattener)?.applyUISchedulers()?.subscribe(ListenSpeakBookConsumer(callback), ListenSpeakBookFailConsumer(callback))
    }

    override fun getSubclassDetail(id: Int, trail: Boolean, callback: DataSource.SubclassDetailCallback?): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        // trail is sent as 1 for true and 0 for false; the response is then held 300 ms like the
        // listen-speak book request.
        val request = service?.getSubClassDetail(id, if (trail) 1 else 0)
        return request?.delay(300, TimeUnit.MILLISECONDS)?.filterResponse()?.applyUISchedulers()?.subscribe(SubclassDetailSuccessConsumer(callback), SubclassDetailFailConsumer(callback))
    }

    override fun correctWrong(qid: Int, type: Int): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.correctWrong(qid, type)
        // Fire-and-forget: shared consumers on IO schedulers, no callback.
        return request?.filterResponse()?.applyIOSchedulers()?.subscribe(CorrectWrongSuccessConsumer, CorrectWrongErrorConsumer)
    }

    override fun postPushOnline(clientId: String): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.postPushOnline(clientId)
        // Registers the push client id; results only reach the shared consumers.
        return request?.filterResponse()?.applyIOSchedulers()?.subscribe(PushOnlineSuccessConsumer, PushOnlineFailConsumer)
    }

    override fun postPushOffline(clientId: String): Disposable? {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.postPushOffline(clientId)
        // Counterpart of postPushOnline with the same client id handling and shared consumers.
        return request?.filterResponse()?.applyIOSchedulers()?.subscribe(PushOfflineSuccessConsumer, PushOfflineFailConsumer)
    }

    override fun checkAppUpgradeObservable(version: String): Observable<AppUpgradeBean> {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)
        val request = service?.checkAppVersion(version)
        // A missing service yields an AppUpgradeBean built with null, so callers always receive a
        // stream.
        return request ?: Observable.just(AppUpgradeBean(null))
    }

    /**
     * Common tail of every login. Success needs non-null data, then, for any type but "phone", a
     * non-empty uid, then a phone that passes phoneCheck. Example: a "qq" login returning uid "42"
     * and a valid phone saves the account, posts LoginNotifyBean(1) and calls onLoginSuccess; the
     * same uid with a failing phone clears the account and calls onPhoneInvalid.
     */
    private fun proceedLogin(request: Observable<LoginBean>?, loginType: String, thirdId: String?, thirdName: String?, wxUnionId: String?, thirdPortrait: String?, callback: DataSource.LoginCallback?): Disposable? {
        return request?.filterResponse()?.applyUISchedulers()?.subscribe(Consumer {
            if (it.data != null) {
                if ("phone" == loginType || !it.data?.uid.isNullOrEmpty()) {
                    // phoneCheck on the returned phone decides between saving the login and asking
                    // for a phone.
                    if (it.data?.phone!!.phoneCheck()) {
                        local.saveLoginData(it.data!!, loginType, thirdId, thirdName, thirdPortrait)
                        // Posted after saveLoginData, so event subscribers run once the login data
                        // has been handed to LocalDataSource.
                        EventBus.getDefault().post(LoginNotifyBean(1))
                        callback?.onLoginSuccess()
                    } else {
                        // Cleared before the callback, so no account remains stored while
                        // onPhoneInvalid runs.
                        AccountUtils.instance.clearAccount()
                        callback?.onPhoneInvalid(it.data, loginType, thirdId, thirdName, wxUnionId, thirdPortrait)
                    }

                } else {
                    // A non-phone login with an empty uid goes straight to onPhoneInvalid; nothing
                    // is cleared or saved.
                    callback?.onPhoneInvalid(it.data, loginType, thirdId, thirdName, wxUnionId, thirdPortrait)
                }
            } else {
                // Null data counts as a failed login; request errors go to
                // ProceedLoginFailConsumer instead.
                callback?.onLoginFail()
            }
        }, ProceedLoginFailConsumer(callback))
    }

}
