/*
 * Shows the second red packet screen, which lists the gifts handed in through start and has a
 * button that leads on to MainActivity. onCreate sends exposure analytics and sets up the
 * RecyclerView, then builds the presenter. The presenter reads the gifts from this activity's
 * intent and calls back showGifts. Sound playback follows the lifecycle, with pause called in
 * onPause and stop called in onDestroy.
 */
package com.belvatia.activity.ui.guide.redpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.MainActivity
import com.umeng.analytics.MobclickAgent

class GuideRedPacketSecondActivity : BaseActivity(), GuideRedPacketSecondView {

    private var presenter: GuideRedPacketSecondPresenter? = null

    companion object {
        /**
         * Nothing is launched when context is null; the "gifts" extra key must match the one the
         * presenter reads back from the intent.
         */
        fun start(context: Context?, selectGifts: ArrayList<WishListBean.Data>) {
            context?.let {
                val intent = Intent(it, GuideRedPacketSecondActivity::class.java)
                intent.putParcelableArrayListExtra("gifts", selectGifts)
                it.startActivity(intent)
            }
        }
    }

    override fun provideLayout(): Int = 2131492962

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("引导2元奖学金礼品页")

        ImmersionBar.with(this).init()
        MobclickAgent.onEvent(this, "O_E_OpenRedenvelope")
        // Exposure tracking splits on the A/B flag: the first branch reports to CommonRepository
        // and MobclickAgent, the other only to SensorsAnalyticsHelper.
        if (GuideABPreferences.isActionOne()) {
            CommonRepository.getInstance().onEvent("O_E_FirstPathRedExposure")
            MobclickAgent.onEvent(this, "O_E_FirstPathRedExposure")
        } else {
            SensorsAnalyticsHelper.trackEvent("O_E_TestBRedPocketExposure", null)
        }

        // The start button logs its click on the same A/B split, then opens MainActivity and
        // finishes this screen.
        findViewById<TextView>(R.id.start).setOnClickListener {
            if (GuideABPreferences.isActionOne()) {
                CommonRepository.getInstance().onEvent("O_E_FirstPathRedStartLearn")
                MobclickAgent.onEvent(this, "O_E_FirstPathRedStartLearn")
            } else {
                SensorsAnalyticsHelper.trackEvent("O_E_TestBRedPocketButtonClick", null)
            }
            MainActivity.start(this)
            finish()
        }

        findViewById<RecyclerView>(R.id.giftRv).isNestedScrollingEnabled = false
        // The layout manager is set before the presenter starts, so the list can lay out rows as
        // soon as showGifts attaches an adapter.
        findViewById<RecyclerView>(R.id.giftRv).layoutManager = LinearLayoutManager(this)

        presenter = GuideRedPacketSecondPresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    /**
     * A new adapter is built on every call. The empty view is inflated without being attached, and
     * the adapter shows it when the list has no items.
     */
    override fun showGifts(list: List<WishListBean.Data>, ratio: Float) {
        val adapter = GuideRedPacketSecondAdapter(list, ratio)
        adapter.setEmptyView(LayoutInflater.from(this).inflate(2131493374, findViewById<RecyclerView>(R.id.giftRv), false))
        findViewById<RecyclerView>(R.id.giftRv).adapter = adapter
    }

    override fun baseMode(): Boolean {
        return true
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }
}
