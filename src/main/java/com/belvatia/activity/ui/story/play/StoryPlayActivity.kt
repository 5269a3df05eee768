/*
 * Plays a story through the generic player activity, using StoryPlayPresenter as its presenter and
 * showing the alerts that presenter asks for. The companion start puts the chosen StoryInfo under
 * the "data" extra, which the presenter reads back when it starts. Each newly shown detail is also
 * posted to EventBus.
 */
package com.belvatia.activity.ui.story.play

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.StoryDetailBean
import com.belvatia.activity.data.model.StoryListBean
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.story.play.base.BasePlayerActivity
import com.belvatia.activity.ui.story.play.base.PlayerPresenter
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.AppDialog
import org.greenrobot.eventbus.EventBus

class StoryPlayActivity : BasePlayerActivity<StoryDetailBean, PlayerPresenter<StoryDetailBean>>(), StoryPlayView {

    override fun getPresenter(): PlayerPresenter<StoryDetailBean> {
        return StoryPlayPresenter(this, this)
    }

    /**
     * Type 1 shows a toast, 2 opens the membership dialog and 3 opens the mini program dialog. Any
     * other value shows nothing. The isShowing checks keep a repeated request from showing the
     * same dialog again while it is open.
     */
    override fun showPlayAlert(type: Int) {
        when (type) {
            1 -> toast("请找助教老师领取体验特权")
            2 -> {
                if (vipAlert.isShowing) return
                vipAlert.show()
            }
            3 -> {
                if (wxAlert.isShowing) return
                wxAlert.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "故事播放页"
    }

    override fun onPause() {
        super.onPause()
        // Stop and start take the same argument, 13, so the sync timer runs only between onResume
        // and onPause.
        SyncTimeHelper.singleton.stop(13)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(13)
    }

    override fun showData(bean: StoryDetailBean) {
        super.showData(bean)
        // Runs after the base class has shown the bean. It posts only the detail part to EventBus
        // subscribers.
        EventBus.getDefault().post(bean.data.detail)
    }

    private val vipAlert: AppDialog by lazy {
        AppDialog(this).apply {
            setMessage("购买会员可收听所有内容")
            setLeftButton("取消", null)
            setRightButton("购买会员") {
                BrowserActivity.launch(this@StoryPlayActivity, WebUrls.vipUrl, null)
            }
        }
    }

    /**
     * The message, button label and mini program arguments come from ConfigStore when the dialog
     * is first built. Because the dialog is lazy and then reused, later config changes do not
     * reach it.
     */
    private val wxAlert: AppDialog by lazy {
        AppDialog(this).apply {
            setMessage(ConfigStore.getStoryCampEntranceSubTitle())
            setLeftButton("取消", null)
            setRightButton(ConfigStore.getStoryCampEntranceButton()) {
                JumpUtils.jumpSpecifyWXMiniProgram(
                    this@StoryPlayActivity,
                    ConfigStore.getStoryCampEntranceWxId(),
                    24,
                    ConfigStore.ConfigItem.SPEAK_TOOLS_EVALUATE.value,
                    ConfigStore.getStoryCampEntranceWxExtra()
                )
            }
        }
    }

    companion object {
        fun start(context: Context?, storyInfo: StoryListBean.StoryInfo) {
            // A null context makes this a no-op.
            context?.run {
                val intent = Intent(this, StoryPlayActivity::class.java).apply {
                    putExtra("data", storyInfo)
                }
                startActivity(intent)
            }
        }
    }
}
