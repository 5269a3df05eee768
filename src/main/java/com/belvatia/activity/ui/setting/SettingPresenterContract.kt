/*
 * Settings presenter contract: Startable plus a logout request.
 */
package com.belvatia.activity.ui.setting

import com.belvatia.activity.ui.base.Startable

interface SettingPresenterContract : Startable {


    fun logout()


}
