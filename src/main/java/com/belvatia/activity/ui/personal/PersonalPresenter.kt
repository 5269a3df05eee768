/*
 * Backs the personal-info screen with an Account read from AccountUtils in start(), which must run
 * first because every later step is skipped while the account is null. loadPersonalInfo fills the
 * view from that cached account, and onActivityResult, updateGender and uploadAvatar write edits
 * back into it and set infoModified. submitUserInfo closes the screen at once if nothing changed.
 * Otherwise it sends an update, and on success or failure copies the account into AppLike, posts
 * RemoteInfoChangeNotification and finishes. Several calls cast the view to PersonalActivity, so
 * the view must be that class.
 */
package com.belvatia.activity.ui.personal

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.toast
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.ui.complete.VersionSelectionController
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.InformationItemView
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PersonalPresenter(context: Context?, view: PersonalView)
    : PersonalPresenterContract {
    /**
     * May be null, in which case avatar upload, toasts and the controller's context are all
     * skipped or null.
     */
    private val context = context
    private val view = view
    /**
     * Null until start() runs, and stays null if AccountUtils holds no account; every `account?.`
     * block is then a no-op.
     */
    private var account: Account? = null
    /**
     * Created only by bindInformationViews; while it is null, submitUserInfo relies on
     * infoModified alone.
     */
    private var infoSubmitter: VersionSelectionController? = null
    private var thirdPartyBound: Boolean = false
    /**
     * Starts as true and is overwritten only when requestBindStatus gets a reply.
     */
    private var phoneBound: Boolean = true
    /**
     * Set by any OK activity result, a gender change or a successful avatar upload; submitUserInfo
     * reads it to decide whether a request is needed.
     */
    private var infoModified: Boolean = false

    override fun uploadAvatar(path: String) {
        context?.let {
            // Without a network the pending changes are stored locally and the page is closed
            if (!NetworkUtils.isNetworkAvailable(it)) {
                handleUpdateInfoFailure()
            } else {
                // On success the returned avatar value goes into the account and marks the info as
                // modified; on failure only a toast is shown and the account keeps its old avatar.
                UserRepository.instance.uploadAvatar(
                        view as PersonalActivity,
                        path,
                        { setAvatar(it) },
                        { showAvatarUploadError() }
                )
            }
        }
    }

    /**
     * Any other result code returns without touching the account or infoModified.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The new name comes from the "name" extra, and completeTask reports
                // MODIFY_USERNAME with callbacks that ignore both outcomes.
                112 -> {
                    val name = data?.getStringExtra("name")
                    account?.let { it.userName = name }
                    view.setUserName(name)

                    TaskRepository.instance.completeTask(view as PersonalActivity, TaskType.MODIFY_USERNAME.id, {}, {})
                }
                111 -> {
                    val city = data?.getStringExtra("city")
                    val province = data?.getStringExtra("province")
                    account?.run {
                        this.city = city
                        this.province = province
                    }
                    // For example, province "A" and city "B" give "A B"; an empty or null province
                    // gives just the city, which may itself be null.
                    val location = when {
                        province.isNullOrEmpty() -> {
                            city
                        }
                        else -> {
                            "$province $city"
                        }
                    }
                    AppLike.instance.location = location
                    view.setCity(city)
                }
                113 -> {
                    val phone = data?.getStringExtra("phone")
                    account?.phone = phone
                    view.setPhone(phone)
                }
            }
            // This also runs for OK results with request codes other than 111–113, and the account
            // is saved locally at once, so edits persist even if the later submit fails.
            infoModified = true
            account?.let {
                AccountUtils.instance.saveAccount(it)
            }
        }
    }

    override fun start() {
        account = AccountUtils.instance.getAccount()
    }

    override fun checkPhoneBinding() {
        // A null, empty or "0" phone counts as unbound; this method only ever shows the prompt and
        // never hides it.
        if (account?.phone.isNullOrEmpty() || account?.phone.equals("0")) {
            view.setPhoneBindPromptVisible(true)
        }
    }

    override fun loadPersonalInfo() {
        // Emits once on the UI scheduler to fill the views from the cached account
        Observable.just(true)
                .applyUISchedulers()
                .subscribe(
                        {
                            view.showContent()
                            account?.let {
                                view.setAvatarAndGender(it.avatar, it.gender)
                                // Falls back to thirdName, then to an empty string.
                                view.setUserName(it.userName ?: it.thirdName ?: "")
                                view.setGender(it.gender)
                                view.setCity(it.city)
                                view.setHjzId(it.hjzId)
                                // Uses the same null/empty/"0" rule as checkPhoneBinding to show
                                // placeholder text instead of the number.
                                view.setPhone(if (it.phone.isNullOrEmpty() || it.phone == "0") "未绑定" else it.phone)
                                // The bind status is requested only when an account exists.
                                requestBindStatus()
                            }
                        },
                        {
                            view.showError()
                        }
                )?.let {
                    // Runs as soon as subscribe returns, which is before the UI-scheduled emission
                    // fills the views; the disposable is handed to the view so it can be disposed.
                    view.showContentLoading()
                    view.addDisposable(it)
                }
    }

    override fun updateGender(gender: String?) {
        account?.let {
            // Only the in-memory account changes here; unlike onActivityResult, nothing is saved
            // to AccountUtils.
            it.gender = gender
        }
        infoModified = true
    }

    override fun bindInformationViews(grade: InformationItemView, chinese: InformationItemView, math: InformationItemView, english: InformationItemView) {
        infoSubmitter = VersionSelectionController(context, account, true)
        infoSubmitter?.bindViews(grade, chinese, math, english)
    }

    override fun submitUserInfo() {
        // Returns early only when infoModified is false and the controller is either missing or
        // unchanged.
        if (!infoModified && infoSubmitter?.isChanged != true) {
            view.finish()
            return
        }
        view.showLoading()
        GlobalScope.launch {
            UserRepository.instance.updateUserInfo()
        }
        UserRepository.instance.updateUserInfo(
                view as PersonalActivity,
                { saveAccountAndFinish() },
                { handleUpdateInfoFailure() }
        )
    }

    private fun saveAccountAndFinish() {
        view.hideLoading()
        account?.let {
            val app = AppLike.instance
            // A gradeInt of -1 is stored as grade 1; any other value is copied as is.
            app.grade = if (it.gradeInt != -1) it.gradeInt else 1
            app.loginToken = account?.loginToken
            app.avatar = account?.avatar
            app.userName = account?.userName ?: account?.thirdName ?: "Unknown"
            app.phone = account?.phone
            app.chineseVersion = account?.chineseVersion
            app.ignoreSourceChannel(account?.mathVersion)
            app.ignoreAppChannel(account?.englishVersion)

            // Other subscribers get the updated account, and the page closes only when an account
            // exists.
            EventBus.getDefault().post(RemoteInfoChangeNotification(it))
            view.finish()
        }
    }

    /**
     * Performs the same AppLike sync and notification as the success path and adds a failure
     * toast, so local edits still reach the app state when the server update fails.
     */
    private fun handleUpdateInfoFailure() {
        view.hideLoading()
        account?.let {
            val app = AppLike.instance
            app.grade = if (it.gradeInt != -1) it.gradeInt else 1
            app.loginToken = account?.loginToken
            app.avatar = account?.avatar
            app.userName = account?.userName ?: account?.thirdName ?: "Unknown"
            app.phone = account?.phone
            app.chineseVersion = account?.chineseVersion
            app.ignoreSourceChannel(account?.mathVersion)
            app.ignoreAppChannel(account?.englishVersion)

            EventBus.getDefault().post(RemoteInfoChangeNotification(it))
            context?.toast("更新信息失败")
            view.finish()
        }
    }

    private fun setAvatar(avatar: String) {
        // Without an account the uploaded avatar is dropped and infoModified stays unchanged.
        account?.let {
            it.avatar = avatar
            infoModified = true
        }
    }

    private fun showAvatarUploadError() {
        context?.toast("上传头像失败")
    }

    /**
     * The success callback stores both flags and shows the phone from AppLike instead of from the
     * account; a failure is ignored.
     */
    private fun requestBindStatus() {
        UserRepository.instance.getBindStatus(
                view as PersonalActivity,
                { thirdPartyBound, phoneBound ->
                    this.thirdPartyBound = thirdPartyBound
                    this.phoneBound = phoneBound
                    view.setPhone(AppLike.instance.phone)
                    view.setThirdPartyBound(this.phoneBound)
                },
                {}
        )
    }
}
