/*
 * Declares the presenter operations the personal screen calls. Loading, editing, avatar upload,
 * activity results and submission all go through it, and Startable adds the start step.
 */
package com.belvatia.activity.ui.personal

import android.content.Intent
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.widget.InformationItemView

interface PersonalPresenterContract: Startable {

    fun submitUserInfo()

    fun bindInformationViews(grade: InformationItemView, chinese: InformationItemView, math: InformationItemView, english: InformationItemView)

    fun loadPersonalInfo()

    fun updateGender(gender: String?)

    fun uploadAvatar(path: String)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun checkPhoneBinding()

}
