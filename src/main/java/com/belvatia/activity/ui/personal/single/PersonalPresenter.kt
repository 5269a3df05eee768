/*
 * Backs the profile page. It reads the account once when it is built and edits that same object.
 * requestPersonalInfo fills the view from the account and asks the server for the WeChat
 * parent-bind state. The avatar upload, gender change and fragment results write onto the account,
 * and bindGradeEditions hands it to an InfoModule for the grade and edition rows. uploadUserInfo
 * saves the account locally and posts it, and each path ends in leave, which hides loading and
 * pops the page when the view is a SupportFragment.
 */
package com.belvatia.activity.ui.personal.single

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.complete.InfoModule
import com.belvatia.activity.ui.personal.PersonalContract
import com.belvatia.activity.ui.personal.PersonalFragment
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.widget.InformationItemView
import me.yokeyword.fragmentation.SupportFragment

/**
 * The single-activity profile page's presenter: shows the signed-in account, keeps the edits on it
 * (avatar, name, gender, city, grade and editions) and, on leaving, saves it and sends it to the
 * server.
 */
class PersonalPresenter(private val context: Context?, private val view: PersonalContract.View) :
    PersonalContract.Presenter, DataSource.AvatarUploadCallback, DataSource.PostInfoCallback {

    /**
     * The account is read once at construction and may be null. In that case edits are dropped and
     * uploadUserInfo just leaves.
     */
    private val account = AccountUtils.instance.getAccount()
    private var info: InfoModule? = null

    override fun start() {}

    override fun requestPersonalInfo() {
        // With no account the page shows its empty state and none of the fields are loaded.
        val account = account ?: return view.showEmpty()
        view.loadAvatar(account.avatar)
        view.loadName(account.userName)
        view.loadGender(account.gender)
        view.loadCity(account.city)
        view.loadHjzId(account.hjzId)
        view.loadPhone(account.phone)
        view.showContent()
        // Bind-check errors are ignored, which leaves the bind row as it was. The subscription
        // goes to the view's disposables.
        Repository.instance.checkBindParentStatusObservable().applyUISchedulers()
            .subscribe({ view.loadWechatBind(it.data?.hasBind == true) }, {})
            .let { view.addDisposable(it) }
    }

    override fun bindGradeEditions(grade: InformationItemView, chinese: InformationItemView, math: InformationItemView, english: InformationItemView) {
        // InfoModule gets the same account reference that uploadUserInfo later saves.
        info = InfoModule(context, account, true).apply { of(grade, chinese, math, english) }
    }

    override fun uploadAvatar(path: String) {
        // A null return from uploadAvatar registers nothing. The presenter itself is passed as the
        // callback for onAvatarUploaded and onAvatarUploadFail.
        Repository.instance.uploadAvatar(path, this)?.let { view.addDisposable(it) }
    }

    override fun onAvatarUploaded(avatar: String) {
        // Both the in-memory account and the stored avatar are updated.
        account?.avatar = avatar
        AccountUtils.instance.updateAvatar(avatar)
    }

    override fun onAvatarUploadFail() = view.toast("头像上传失败")

    override fun onGenderChanged(gender: String?) {
        account?.gender = gender
    }

    override fun onClickPhone() = view.changePhone(false)

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Results that are not RESULT_OK, or that carry no data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            PersonalFragment.RC_NAME -> data.getString("name").let { account?.userName = it; view.loadName(it) }
            PersonalFragment.RC_CITY -> data.getString("city").let {
                account?.city = it
                // The city result also carries the province, read from the same bundle.
                account?.province = data.getString("province")
                view.loadCity(it)
            }
            PersonalFragment.RC_PHONE -> data.getString("phone").let { account?.phone = it; view.loadPhone(it) }
        }
    }

    override fun uploadUserInfo() {
        // With no account, the page leaves without saving or posting.
        val account = account ?: return leave()
        AccountUtils.instance.saveAccount(account)
        // If postUserInfo returns null, the page leaves at once without showing loading. Otherwise
        // it waits for onInfoPostSuccess or onInfoPostFail.
        Repository.instance.postUserInfo(this)?.let {
            view.showLoading()
            view.addDisposable(it)
        } ?: leave()
    }

    override fun onInfoPostSuccess() = leave()

    override fun onInfoPostFail() {
        view.toast("保存失败")
        // A failed post still leaves after the toast, and the local save has already happened.
        leave()
    }

    private fun leave() {
        view.hideLoading()
        (view as? SupportFragment)?.pop()
    }
}
