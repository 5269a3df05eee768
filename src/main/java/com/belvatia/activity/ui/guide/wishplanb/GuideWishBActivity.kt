/*
 * Runs a two-page wish-list onboarding screen. onCreate plays a sound, logs an exposure event and
 * builds the agreement label, then starts a remote wish-list request and a 2-second timer
 * together. Whichever comes first fills the pager and listLoaded drops the rest: remote success,
 * remote error or timer finish, with the last two reading a bundled assets list. Once filled, a
 * coroutine flips the pager every 3 seconds, and page selections keep currentPage and the
 * indicators in step. onDestroy clears alive, which ends the timer callback and the flip loop, and
 * releases the player.
 */
package com.belvatia.activity.ui.guide.wishplanb

import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.doOnPageSelected
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.GiftRepository
import com.belvatia.activity.ioScope
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.richtext.InputClickSpan
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuideWishBActivity : BaseActivity() {

    override fun enableToolbar(): Boolean = false
    override fun provideLayout(): Int = 2131492963

    /**
     * Set by whichever source fills the pager first; later calls to showGifts or showFallbackGifts
     * return at once, so a late remote reply never replaces the bundled list.
     */
    private var listLoaded = false

    private var player: MediaPlayer? = null

    /**
     * Last position reported by updateIndicators; the flip loop reads it to choose the next page.
     */
    private var currentPage = 0

    /**
     * Always serves two pages from the lists built in splitGiftsAndShow; when the second list is
     * empty, page two is still shown, with an empty grid.
     */
    class WishPagerAdapter(fm: FragmentManager, one: ArrayList<WishListBean.Data>, two: ArrayList<WishListBean.Data>) :
            FragmentStatePagerAdapter(fm) {

        private val firstPage = one
        private val secondPage = two

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    GuideWishBGiftFragment.newInstance(firstPage)
                }
                else -> GuideWishBGiftFragment.newInstance(secondPage)

            }
        }

        override fun getCount(): Int = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "引导心愿单礼品B页"

        player = MediaPlayer.create(this, 2131689496)
        player?.start()


        CommonRepository.getInstance().logEvent("O_E_NewFirstPathHomeExposure")
        MobclickAgent.onEvent(this@GuideWishBActivity, "O_E_NewFirstPathHomeExposure")

        // Span offsets index this exact text: 9–15, 16–22 and 23–29 each cover one bracketed title
        // including both brackets, end exclusive, so any change to the wording needs new offsets.
        val spannableString = SpannableString("我已阅读并同意示例《用户协议》、《保密协议》与《权限说明》")
        spannableString.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(this@GuideWishBActivity, WebUrls.licenseUrl, null)
            }
        }), 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(this@GuideWishBActivity, WebUrls.confidentialityUrl, null)
            }
        }), 16, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(InputClickSpan(object : InputClickSpan.ClickListener {
            override fun onSpanClick() {
                BrowserActivity.launch(this@GuideWishBActivity, WebUrls.privateProtocolUrl, null)
            }
        }), 23, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<CheckBox>(R.id.contract).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(R.id.contract).text = spannableString

        findViewById<TextView>(R.id.done).setOnClickListener {
            CommonRepository.getInstance().logEvent("O_E_NewFirstPathHomeChooseOk")
            MobclickAgent.onEvent(this@GuideWishBActivity, "O_E_NewFirstPathHomeChooseOk")
            MainActivity.start(this@GuideWishBActivity)
            finish()
        }
        findViewById<CommonShapeButton>(R.id.skip).setOnClickListener {
            CommonRepository.getInstance().logEvent("O_E_NewFirstPathHomeSkipClick")
            MobclickAgent.onEvent(this@GuideWishBActivity, "O_E_NewFirstPathHomeSkipClick")
            MainActivity.start(this@GuideWishBActivity)
            finish()}
        // Skip is made visible only for the B guide group; otherwise the layout's visibility
        // stands.
        if (GuideABPreferences.isGuideB()) findViewById<CommonShapeButton>(R.id.skip).visibility = View.VISIBLE

        // Hidden when the app channel contains the given text; a null channel leaves the checkbox
        // shown.
        if (AppLike.instance.getAppChannel()?.contains("tencent") == true) findViewById<CheckBox>(R.id.contract).visibility = View.GONE

        // Request and timer start together so a slow network still shows gifts after 2 seconds.
        showLoading()
        countdown.start()
        GiftRepository.instance.loadWishList(
                lifecycleOwner = this,
                success = {
                    hideLoading()
                    showGifts(it)
                },
                error = { _: ApiException ->
                    hideLoading()
                    showFallbackGifts()
                }
        )
    }

    // Falls back to the bundled list when the remote one has not arrived in time.
    private val countdown = object : CountdownTimer(2_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) {}
        // Fires once, 2 seconds after start; it returns after onDestroy, and showFallbackGifts
        // ignores it if the remote list already arrived.
        override fun onFinish() {
            if (!alive) return
            showFallbackGifts()
        }
    }

    /**
     * A named subclass keeps the element type at runtime, so Gson builds Data objects instead of
     * maps.
     */
    private class WishListTypeToken : TypeToken<ArrayList<WishListBean.Data>>()

    private fun loadLocalGifts(): ArrayList<WishListBean.Data> {
        val json = StorageUtils.readAssetFile(AppLike.instance, "local_wish_list.json")
        return Gson().fromJson(json, WishListTypeToken().type)
    }

    /**
     * Shared by the request error path and the timer; listLoaded makes the second caller a no-op.
     */
    private fun showFallbackGifts() {
        if (listLoaded) return
        listLoaded = true
        splitGiftsAndShow(loadLocalGifts())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing alive stops the flip loop at its next check and makes a pending timer finish
        // return early.
        alive = false
        player?.stop()
        player?.release()
        player = null
    }

    private fun showGifts(list: ArrayList<WishListBean.Data>) {
        if (listLoaded) return
        listLoaded = true
        splitGiftsAndShow(list)
    }

    /**
     * Builds at most two pages of four. For example, 10 items give pages 0–3 and 4–7 with items 8
     * and 9 not shown, 6 give four and two, and 3 give three and an empty second page. An empty
     * list returns before any view work, and because listLoaded is already set, the pager stays
     * unfilled.
     */
    private fun splitGiftsAndShow(list: ArrayList<WishListBean.Data>) {
        if (list.size == 0) return
        val firstPage = arrayListOf<WishListBean.Data>()
        val secondPage = arrayListOf<WishListBean.Data>()
        if (list.size > 4) {
            firstPage.addAll(list.subList(0, 4))
            if (list.size > 8) {
                secondPage.addAll(list.subList(4, 8))
            } else {
                secondPage.addAll(list.subList(4, list.size))
            }
        } else {
            firstPage.addAll(list.subList(0, list.size))
        }

        val adapter = WishPagerAdapter(supportFragmentManager, firstPage, secondPage)
        findViewById<ViewPager>(R.id.pager).adapter = adapter

        findViewById<ViewPager>(R.id.pager).doOnPageSelected { updateIndicators(it) }
        // Flips between the two pages every three seconds while the screen is alive.
        ioScope(this).launch {
            // The loop runs on the IO scope and only posts the page change to the main thread;
            // (currentPage + 1) % 2 turns 0 into 1 and 1 into 0.
            while (alive) {
                delay(3_000)
                (this@GuideWishBActivity).Main().launch { findViewById<ViewPager>(R.id.pager).currentItem = (currentPage + 1) % 2 }
            }
        }
    }

    private var alive = true

    /**
     * Records the position, then swaps the same two image resources between the indicators, so the
     * image the first indicator holds at position 0 moves to the second at position 1; any other
     * position only updates currentPage.
     */
    private fun updateIndicators(position: Int) {
        currentPage = position
        when (position) {
            0 -> {
                findViewById<ImageView>(R.id.indicatorOne).setImageResource(2131231147)
                findViewById<ImageView>(R.id.indicatorTwo).setImageResource(2131231146)
            }
            1 -> {
                findViewById<ImageView>(R.id.indicatorOne).setImageResource(2131231146)
                findViewById<ImageView>(R.id.indicatorTwo).setImageResource(2131231147)
            }
        }
    }
}
