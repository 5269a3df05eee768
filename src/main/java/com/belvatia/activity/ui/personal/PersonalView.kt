/*
 * Display operations the presenter calls to show account fields, binding state and the
 * phone-binding prompt, on top of the BaseView basics.
 */
package com.belvatia.activity.ui.personal

import com.belvatia.activity.ui.base.BaseView

interface PersonalView: BaseView {

    fun setAvatarAndGender(avatar: String?, gender: String?)

    fun setUserName(name: String?)

    fun setGender(gender: String?)

    fun setCity(city: String?)

    fun setHjzId(hjzId: String?)

    fun setThirdPartyBound(bound: Boolean)

    fun setPhone(phone: String?)

    fun setPhoneBindPromptVisible(visible: Boolean)
}
