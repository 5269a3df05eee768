package com.belvatia.activity.ui.setting.single

import android.content.Context
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.setting.SettingContract
import com.igexin.sdk.PushManager

/**
 * The single-activity settings page's presenter: on sign-out this device's push client id is
 * reported offline (the home page reported it online).
 */
class SettingPresenter(private val context: Context?, private val view: SettingContract.View) : SettingContract.Presenter {

    override fun start() {}

    override fun postPushOffline() {
        val clientId = context?.let { PushManager.getInstance().getClientid(it) }
        if (!clientId.isNullOrEmpty()) Repository.instance.postPushOffline(clientId)
    }
}
