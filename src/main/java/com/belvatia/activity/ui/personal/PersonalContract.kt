/*
 * Defines the MVP contract for the personal-info screen. Each View method pushes one profile value
 * into the screen, and changePhone asks the screen to open phone binding. The Presenter loads the
 * data, binds the four grade and edition rows, uploads the avatar and user info, records the
 * gender choice and handles results from child screens.
 */
package com.belvatia.activity.ui.personal

import android.os.Bundle
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.InformationItemView

interface PersonalContract {
    interface View : BaseView {
        fun loadAvatar(url: String?)
        fun loadName(name: String?)
        fun loadGender(gender: String?)
        fun loadCity(city: String?)
        fun loadHjzId(hjzId: String?)
        fun loadPhone(phone: String?)
        fun loadWechatBind(bind: Boolean)
        fun changePhone(bindParent: Boolean)
    }

    interface Presenter : BasePresenter {
        fun requestPersonalInfo()
        fun bindGradeEditions(grade: InformationItemView, chinese: InformationItemView, math: InformationItemView, english: InformationItemView)
        fun uploadAvatar(path: String)
        fun onGenderChanged(gender: String?)
        fun uploadUserInfo()
        fun onClickPhone()
        fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
    }
}
