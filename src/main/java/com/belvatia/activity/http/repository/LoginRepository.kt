/*
 * Each login entry point builds one LoginApi call, with the app channel and Build.MODEL filled in.
 * It hands that call to proceed, together with the login type and the third-party fields to
 * remember. proceed is the single subscriber: it decides between reporting an error, saving the
 * account, or asking for a phone binding. requestCountries stands apart and subscribes directly.
 * The repository keeps no state of its own; the account lives in LocalDataSource and AccountUtils.
 */
package com.belvatia.activity.http.repository

import android.content.Context
import android.os.Build
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.data.model.LoginBean
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.filterResponse
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.LoginApi
import com.belvatia.activity.phoneCheck
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/** data, loginType, thirdId, thirdName, portrait, unionId */
typealias NeedBind = (LoginData?, String, String?, String?, String?, String?) -> Unit

/**
 * Login through LoginApi: by phone and code, by device, by a third-party id, or binding a phone to
 * a third-party id. A login whose data carries a usable phone is saved as the account
 * (LocalDataSource.saveLoginData) before onSuccess; one without a uid (other than a phone login)
 * or without a phone goes to the "needs binding" callback with the data and the third-party ids.
 */
class LoginRepository : BaseRepository<LoginApi>() {

    companion object {
        val instance by lazy { LoginRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    fun login(context: Context, countryId: Int?, phone: String, code: String, isVoice: Boolean,
              onSuccess: () -> Unit, onResult: NeedBind, onFailure: (ApiException) -> Unit) {
        // isVoice becomes 1 or 0 in the ninth argument, and every third-party id slot stays null
        // because a phone login carries none.
        proceed(api.phoneLogin("phone", AppLike.instance.getAppChannel(), Build.MODEL, null, null, countryId,
            phone, code, if (isVoice) 1 else 0, null, null, null, null, null),
            "phone", null, null, null, null, onSuccess, onResult, onFailure)
    }

    fun deviceLogin(context: Context, onComplete: () -> Unit, onNeedBindPhone: NeedBind, onError: (ApiException) -> Unit) {
        // The device id is sent in the request and also passed as thirdId. A successful device
        // login is therefore saved with it, and the binding callback gets it back.
        val device = AppLike.instance.getDeviceId2()
        proceed(api.thirdPartyLogin("device", AppLike.instance.getAppChannel(), Build.MODEL, null, null, null, null,
            null, null, null, device, null), "device", device, null, null, null, onComplete, onNeedBindPhone, onError)
    }

    fun thirdPartyLogin(activity: Context, type: String, openId: String?, nickname: String?, avatarUrl: String?,
                        unionId: String?, onComplete: () -> Unit, onNeedBindPhone: NeedBind, onError: (ApiException) -> Unit) {
        // openId lands in at most one of the three id slots, chosen by type. For example, "weixin"
        // sends null, null, openId, while any type other than qq, weibo or weixin sends none of
        // them.
        proceed(api.thirdPartyLogin(type, AppLike.instance.getAppChannel(), Build.MODEL, nickname, avatarUrl, null, null,
            openId.takeIf { type == "qq" }, openId.takeIf { type == "weibo" }, openId.takeIf { type == "weixin" }, null, unionId),
            type, openId, nickname, avatarUrl, unionId, onComplete, onNeedBindPhone, onError)
    }

    fun bindPhone(activity: Context, loginType: String, thirdId: String?, thirdName: String?, thirdPortrait: String?,
                  unionId: String?, countryId: Int?, phone: String, code: String, onSuccess: () -> Unit,
                  onFailure: NeedBind, onError: (ApiException) -> Unit) {
        // thirdId is placed in the slot matching loginType, and "device" has its own fourth slot;
        // a loginType of "phone" fills none. The voice flag is fixed at 0.
        proceed(api.phoneLogin(loginType, AppLike.instance.getAppChannel(), Build.MODEL, thirdName, thirdPortrait, countryId,
            phone, code, 0, thirdId.takeIf { loginType == "qq" }, thirdId.takeIf { loginType == "weibo" },
            thirdId.takeIf { loginType == "weixin" }, thirdId.takeIf { loginType == "device" }, unionId),
            loginType, thirdId, thirdName, thirdPortrait, unionId, onSuccess, onFailure, onError)
    }

    fun loginByShanyan(flashData: String, onSuccess: () -> Unit, onError: (ApiException) -> Unit) {
        // There are no third-party fields to bind here, so the needs-binding branch becomes an
        // error with code 10005 instead of a binding prompt.
        proceed(api.oneKeyLogin(flashData, Build.MODEL, AppLike.instance.getAppChannel()), "shanyan",
            null, null, null, null, onSuccess, { _, _, _, _, _, _ -> onError(ApiException(10005, "")) }, onError)
    }

    fun requestCountries(context: Context, onSuccess: (ArrayList<GlobalPhoneListBean.Country>) -> Unit,
                         onError: (ApiException) -> Unit) {
        // Only the country list in it.data reaches onSuccess; any failure goes through
        // handleError.
        api.getSupportedCountries().applyUISchedulers().filterResponse()
            .subscribe({ onSuccess(it.data) }, { handleError(onError, it) })
    }

    private fun proceed(request: Observable<LoginBean>, loginType: String, thirdId: String?, thirdName: String?,
                        portrait: String?, unionId: String?, onSuccess: () -> Unit, onNeedBind: NeedBind,
                        onError: (ApiException) -> Unit) {
        request.applyUISchedulers().filterResponse().subscribe({
            val data = it.data
            // Some worked cases: a phone login whose data.phone passes phoneCheck is saved even
            // with an empty uid. A "weixin" login with a uid but an empty phone falls to binding,
            // and so does a third-party login without a uid.
            when {
                // A response that passed filterResponse but carries no data still counts as a
                // failure, reported with the server's code and error text.
                data == null -> onError(ApiException(it.code, it.error))
                (loginType == "phone" || !data.uid.isNullOrEmpty()) && data.phone.orEmpty().phoneCheck() -> {
                    // The account is stored before LoginNotifyBean(1) is posted and before
                    // onSuccess runs, so both happen after the save call returns.
                    LocalDataSource.instance.saveLoginData(data, loginType, thirdId, thirdName, portrait)
                    EventBus.getDefault().post(LoginNotifyBean(1))
                    onSuccess()
                }
                else -> {
                    // Any stored account is cleared before asking for binding, so a login without
                    // a usable phone leaves no account behind.
                    AccountUtils.instance.clearAccount()
                    onNeedBind(data, loginType, thirdId, thirdName, portrait, unionId)
                }
            }
        }, { handleError(onError, it) })
    }
}
