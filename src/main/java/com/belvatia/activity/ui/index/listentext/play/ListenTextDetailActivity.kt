/*
 * Shows one listen-text section in the shared player screen. launch passes the chosen section as
 * the "data" extra, and the presenter reads it in start and loads the detail. The presenter's
 * setData then routes the detail's skip code back into handleEvent. That code becomes a toast, a
 * membership dialog, a mini-program dialog, or a dialog built from a banner fetched at that
 * moment. Time sync runs under key 12 only between onResume and onPause, and each detail that is
 * shown is posted on EventBus.
 */
package com.belvatia.activity.ui.index.listentext.play

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.ListenTextDetailBean
import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.story.play.base.BasePlayerActivity
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

class ListenTextDetailActivity : BasePlayerActivity<ListenTextDetailBean, PlayerPresenter<ListenTextDetailBean>>(),
        ListenTextDetailView {

    companion object Launcher {

        fun launch(context: Context?, section: ListenTextListBean.Unit.Section) {
            // A null context makes launch do nothing instead of failing.
            context ?: return
            val intent = Intent(context, ListenTextDetailActivity::class.java)
            // The presenter reads this extra under the same "data" key in start, so the two keys
            // must stay equal.
            intent.putExtra("data", section)
            context.startActivity(intent)
        }
    }

    /**
     * The activity is passed as both context and view, and the presenter later casts the view back
     * to this class to read its intent.
     */
    override fun getPresenter(): PlayerPresenter<ListenTextDetailBean> = ListenTextDetailPresenter(this, this)

    override fun prepareTimer() {
        MobclickAgent.onEvent(this, "H_E_TextPlayerTiming")
    }

    /**
     * Codes come from the detail's skip field through the presenter's setData, which sends 1 when
     * skip is null; any code outside 1 to 4 does nothing.
     */
    override fun handleEvent(event: Int) {
        when(event) {
            1 -> toast("请找助教老师领取体验特权")
            2 -> {
                // Returning early while the dialog is visible stops it from being shown again and
                // stops the analytics event from being counted twice; case 3 uses the same guard.
                if (vipAlert.isShowing) return
                MobclickAgent.onEvent(this, "H_E_TextPlayerPopBuy")
                vipAlert.show()
            }
            3 -> {
                if (wxAlert.isShowing) return
                MobclickAgent.onEvent(this, "H_E_TextPlayerPopTeacher")
                wxAlert.show()
            }
            4 -> {
                showLoading()
                // The loading indicator stays up until one of the two callbacks runs. The success
                // callback takes the first image of the first entrance, and if either list is null
                // or empty, no dialog appears but loading is still hidden.
                CommonRepository.instance.loadBannerEntrances(this, ConfigStore.ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.value, {
                    hideLoading()
                    it?.firstOrNull()
                            ?.images
                            ?.firstOrNull()?.apply {
                                AppDialog(this@ListenTextDetailActivity).apply {
                                    setMessage(imageParams?.textInfo?.title ?: "")
                                    setLeftButton(imageParams?.textInfo?.subButton ?: "取消", null)
                                    setRightButton(imageParams?.textInfo?.button ?: "确定") {
                                        // A missing url is passed as an empty string and a missing
                                        // share flag as false.
                                        JumpUtils.jumpSpecifyWXMiniProgram(this@ListenTextDetailActivity, url
                                                ?: "", 25, ConfigStore.ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.value, imageParams?.params, imageParams?.shareEnable
                                                ?: false)
                                    }
                                }.show()
                            }
                }, {
                    hideLoading()
                    toast(it.msg)
                })
            }
        }
    }

    /**
     * The dialog is built once on first use, so every later event shows this same instance.
     */
    private val vipAlert by lazy {
        AppDialog(this@ListenTextDetailActivity).apply {
            setMessage("购买会员可收听所有内容")
            setLeftButton("取消", null)
            setRightButton("购买会员") {
                MobclickAgent.onEvent(this@ListenTextDetailActivity, "H_E_TextPlayerPopBuyClick")
                BrowserActivity.launch(this@ListenTextDetailActivity, WebUrls.vipUrl, null)
            }
        }
    }

    /**
     * Texts and target are read from ConfigStore only when the dialog is first built, so config
     * changes made afterwards do not reach it.
     */
    private val wxAlert by lazy {
        AppDialog(this@ListenTextDetailActivity).apply {
            setMessage(ConfigStore.getListenTextCampEntranceSubTitle())
            setLeftButton("取消", null)
            setRightButton(ConfigStore.getListenTextCampEntranceButton()) {
                MobclickAgent.onEvent(this@ListenTextDetailActivity, "H_E_TextPlayerPopTeacherClick")
                JumpUtils.jumpSpecifyWXMiniProgram(this@ListenTextDetailActivity, ConfigStore.getListenTextCampEntranceWxId(), 26, ConfigStore.ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.value, ConfigStore.getListenTextCampEntranceWxExtra())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听课文详情页"
    }

    override fun onPause() {
        super.onPause()
        // The same key 12 must be used here and in onResume, so sync pauses while the screen is
        // not in the foreground.
        SyncTimeHelper.singleton.stop(12)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(12)
    }

    override fun showData(bean: ListenTextDetailBean) {
        super.showData(bean)
        // Only the inner data object is posted, so subscribers must listen for that type and not
        // for the whole bean.
        EventBus.getDefault().post(bean.data)
    }

}
