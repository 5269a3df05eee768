/*
 * Builds a course-page URL from the cached account and VIP flag, then hands it to the view along
 * with a grade label. EventBus posts about account or VIP changes trigger a reload only when the
 * grade or the flag differs from what is cached. start() must run before inflated(), since it
 * loads the account that every later step reads, and stop() undoes its EventBus registration.
 */
package com.belvatia.activity.ui.home.quality

import android.content.Context
import android.support.v4.util.ArrayMap

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.InfoChangeNotification
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.Urls
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.utils.CommonUtil
import com.umeng.analytics.AnalyticsConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QualityPresenter(private val context: Context?, private val view: QualityContract.View): QualityContract.Presenter {

    private var isVip: Boolean = false

    /**
     * Grade last shown; onUserInfoChanged compares against it to skip reloads, e.g. grade 3
     * followed by 3 is ignored, while 3 followed by 4 reloads.
     */
    private var grade: Int? = null

    private var account: Account? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()
        isVip = account?.isVip ?: false
        grade = account?.gradeInt
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        // Falls back to a fixed label when there is no account or no grade string.
        val gradeStr = account?.gradeStr ?: "一年级"
        view.setGrade(gradeStr)
        prepareUrl()
    }

    override fun prepareUrl() {
        // Without an account nothing is loaded and the view keeps whatever it already showed.
        account?.let {
            val url = generateQualityCourseUrl(it)
            if (url != null) {
                view.loadUrl(url)
            }
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    private fun generateQualityCourseUrl(account: Account): String? {
        val params = ArrayMap<String, String?>()
        params.clear()
        params["tag"] = "1"
        params["uid"] = account.userId
        params["grade"] = account.gradeInt.toString()
        // With a null context the term, client_version and channel keys are never put into the
        // map.
        context?.run {
            params["term"] = PreferenceStore.getTerm(this)
            params["client_version"] = AppUtils.getPackageInfo(this)?.versionName
            params["channel"] = AnalyticsConfig.getChannel(this)
        }
        params["system"] = "Android"
        params["isvip"] = if (isVip) "1" else "0"
        return CommonUtil.appendParamsForUrl(Urls.URL_SELECT_COURSE, params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notification: InfoChangeNotification) {
        // The account is replaced even when the grade is unchanged, so later URLs use the new
        // account data.
        account = notification.account
        if (grade == account?.gradeInt) {
            return
        }
        val gradeStr = account?.gradeStr ?: "一年级"
        view.setGrade(gradeStr)
        prepareUrl()
        grade = account?.gradeInt
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChanged(vip: VipBean) {
        if (isVip == vip.isVIP) {
            return
        }
        isVip = vip.isVIP
        prepareUrl()
    }
}
