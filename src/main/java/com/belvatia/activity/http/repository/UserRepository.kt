package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.Main
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.UploadUserInfoBean
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.filterResponse
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.UserApi
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.utils.BookEditionUtils
import io.reactivex.Observable
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import retrofit2.adapter.rxjava2.Result
import java.io.File

/**
 * Account calls through UserApi. The user's home page (scholarship, teachers, VIP) is posted
 * sticky on EventBus, where the home, mine and scholar pages pick it up.
 */
class UserRepository : BaseRepository<UserApi>() {

    companion object {

        val instance by lazy { UserRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance

        /**
         * Milliseconds the learning gifts wait before they show, as the gift delegates start with.
         */
        private const val GIFT_DELAY = 20000
    }

    val vipUpgrade: Observable<LifeLongVipUpgradeBean>
        get() = api.getVipCoupon(AppLike.instance.userId ?: "")

    val vipInfo: Observable<VipBean>
        get() = api.checkVipStatus()

    val bindParentInfo: Observable<BindParentBean>
        get() = api.checkBindUser()

    /**
     * Guests have no page of their own: theirs comes from the device's scholarship. The answer
     * also sets the server time (filterResponse with syncTime).
     */
    fun fetchUserInfo(lifecycleOwner: LifecycleOwner? = null, callback: ((Boolean, UserHomeBean?) -> Unit)? = null) {
        val version = AppLike.instance.packageManager.getPackageInfo(AppLike.instance.packageName, 0).versionName
        val request = if (AppLike.instance.isGuest) api.getDeviceScholarship(version) else api.getMyPage(version)
        val onNext = { result: Result<UserHomeBean> ->
            val bean = result.response()!!.body()!!
            EventBus.getDefault().postSticky(bean)
            callback?.invoke(true, bean)
            Unit
        }
        val onError = { _: Throwable -> callback?.invoke(false, null); Unit }
        if (lifecycleOwner != null) {
            request.filterResponse(true).observeOnUI(lifecycleOwner, true).subscribe(onNext, onError)
        } else {
            request.applyUISchedulers().filterResponse(true).subscribe(onNext, onError)
        }
    }

    fun refresh() = fetchUserInfo()

    fun refreshUser(lifecycleOwner: LifecycleOwner) = fetchUserInfo(lifecycleOwner)

    fun refreshUserHome(view: Any?) = fetchUserInfo(view as? LifecycleOwner)

    /**
     * The VIP state goes into the account and AppLike, then the bean is posted on EventBus.
     */
    fun refreshUserInfo() {
        if (AppLike.instance.isGuest) return
        api.checkVipStatus().applyUISchedulers().filterResponse().subscribe({
            AccountUtils.instance.updateVip(it)
            AppLike.instance.isVip = it.isVIP
            AppLike.instance.vipDays = it.vipDays
            EventBus.getDefault().post(it)
        }, { })
    }

    /**
     * Copies the stored account into AppLike.
     */
    fun observeUserInfo(lifecycleOwner: LifecycleOwner) {
        AccountUtils.instance.withAccount { account ->
            account ?: return@withAccount
            AppLike.instance.userId = account.userId
            AppLike.instance.userName = account.userName
            AppLike.instance.avatar = account.avatar
            AppLike.instance.gender = account.gender
            AppLike.instance.phone = account.phone
            AppLike.instance.isVip = account.isVip
            AppLike.instance.vipDays = account.vipDays
        }
    }

    fun observeLoginState(lifecycleOwner: LifecycleOwner, callback: (Boolean, Account?) -> Unit) {
        AccountUtils.instance.withAccount { callback(it != null, it) }
    }

    /**
     * Refreshes the bound phone of the account.
     */
    fun refreshAccount(lifecycleOwner: LifecycleOwner) {
        api.getBindingPhone().observeOnUI(lifecycleOwner).subscribe({ bean ->
            bean.data?.takeIf { it.hasBinding }?.let {
                AppLike.instance.phone = it.phoneNum
                AccountUtils.instance.updatePhone(it.phoneNum)
            }
        }, { })
    }

    fun uploadUserInfo(lifecycleOwner: LifecycleOwner, success: (Int) -> Unit, error: (ApiException) -> Unit) {
        val account = AccountUtils.instance.getAccount() ?: return error(ApiException(10000))
        api.uploadUserInfo(
                account.gradeInt,
                BookEditionUtils.getChineseEditionInt(account.chineseVersion),
                BookEditionUtils.getMathEditionInt(account.mathVersion),
                BookEditionUtils.getEnglishEditionInt(account.englishVersion),
                account.userName ?: "",
                account.gender ?: "",
                account.province ?: "",
                account.city ?: ""
        ).observeOnUI(lifecycleOwner).subscribe({ success(it.code) }, { handleError(error, it) })
    }

    fun updateUserInfo(lifecycleOwner: LifecycleOwner, success: () -> Unit, error: (ApiException) -> Unit) {
        uploadUserInfo(lifecycleOwner, { success() }, error)
    }

    /**
     * Sends the grade of this device.
     */
    suspend fun updateUserInfo(): Resource<BaseBean> = request {
        api.postDeviceGrade(AppLike.instance.grade)
    }

    fun uploadAvatar(lifecycleOwner: LifecycleOwner, path: String, success: (String) -> Unit, error: (ApiException) -> Unit) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("portrait", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        api.uploadUserInfoWithFile(part).observeOnUI(lifecycleOwner).subscribe({ bean: UploadUserInfoBean ->
            val avatar = bean.data
            if (avatar != null) {
                AccountUtils.instance.updateAvatar(avatar)
                success(avatar)
            } else {
                error(ApiException(bean.code, bean.error))
            }
        }, { handleError(error, it) })
    }

    /**
     * Both flags: whether a phone is bound, then whether a parent's WeChat is (the Mine tab opens
     * phone binding for the first, the profile's parent row shows the second).
     */
    private fun bindStatus(lifecycleOwner: LifecycleOwner, success: (Boolean, Boolean) -> Unit, error: (ApiException) -> Unit) {
        api.checkBindUser().observeOnUI(lifecycleOwner).subscribe({ parent ->
            api.getBindingPhone().observeOnUI(lifecycleOwner).subscribe({ phone ->
                success(phone.data?.hasBinding == true, parent.data?.hasBind == true)
            }, { handleError(error, it) })
        }, { handleError(error, it) })
    }

    fun getBindStatus(lifecycleOwner: LifecycleOwner, success: (Boolean, Boolean) -> Unit, error: (ApiException) -> Unit) =
            bindStatus(lifecycleOwner, success, error)

    fun loadBindStatus(lifecycleOwner: LifecycleOwner, success: (Boolean, Boolean) -> Unit, error: (ApiException) -> Unit) =
            bindStatus(lifecycleOwner, success, error)

    /**
     * Checks whether the phone may be bound: status 2 means it is free (onSuccess), any other
     * status that it is taken (onFailure).
     */
    fun sendVerifyCode(lifecycleOwner: LifecycleOwner, phone: String, onSuccess: () -> Unit, onFailure: () -> Unit, onError: (ApiException) -> Unit) {
        api.getPhoneNumberStatus(phone).observeOnUI(lifecycleOwner).subscribe({
            if (it.data.status == 2) onSuccess() else onFailure()
        }, { handleError(onError, it) })
    }

    /**
     * As on the server: 40002 means the phone is bound to another account (onFailure).
     */
    fun bindPhone(lifecycleOwner: LifecycleOwner, uid: String?, phone: String, code: String, onSuccess: () -> Unit, onFailure: () -> Unit, onError: (ApiException) -> Unit) {
        api.bindPhone(uid, phone, code).observeOnUI(lifecycleOwner, true).subscribe({
            when {
                it.status -> onSuccess()
                it.code == 40002 -> onFailure()
                else -> onError(ApiException(it.code, it.error))
            }
        }, { handleError(onError, it) })
    }

    /**
     * Whether the user is in a paid camp, and how long the learning gifts wait.
     */
    fun getCampStatus(lifecycleOwner: LifecycleOwner, callback: (Boolean, Int) -> Unit) {
        api.getPaidTrainStatus().observeOnUI(lifecycleOwner).subscribe({
            callback(it.data.isPaidUser, GIFT_DELAY)
        }, { })
    }

    /**
     * Reports this device's grade once the page runs; either callback may be left out.
     */
    fun getBaoBei(lifecycleOwner: LifecycleOwner, success: (() -> Unit)?, error: ((ApiException) -> Unit)?) {
        lifecycleOwner.Main().launch {
            val result = updateUserInfo()
            if (result.isSuccess()) success?.invoke() else result.exception?.let { error?.invoke(it) }
        }
    }
}
