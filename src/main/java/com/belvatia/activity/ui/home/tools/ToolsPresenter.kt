/*
 * Drives the home tools screen. start reads the account and registers for event-bus posts,
 * inflated requests banner ads and pushes the local subject and tool icon lists to the view, and
 * stop unregisters. Banner results arrive through the two callbacks, which keep the ad list so a
 * banner click can be matched back to an ad by index. Icon clicks log an analytics event, then go
 * to the view screen chosen by the icon's name resource.
 */
package com.belvatia.activity.ui.home.tools

import android.content.Context

import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.BannerAdData
import com.belvatia.activity.data.model.IToolsIcon
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.Urls
import com.belvatia.activity.ui.switchbook.SwitchBookNotifyBean
import com.belvatia.activity.utils.BookEditionUtils
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToolsPresenter(private val context: Context?, private val view: ToolsContract.View) : ToolsContract.Presenter, DataSource.BannerAdCallback {

    /**
     * Read once in start, so the calligraphy lookup does not see account changes made after that.
     */
    private var account: Account? = null

    /**
     * Holds the ads from the last successful load, in the same order as the cover images sent to
     * the view, or null after a failure.
     */
    private var ads: List<BannerAdData>? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()

        // Pairs with the unregister in stop; onBookSwitched receives posts only between the two
        // calls.
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        // The call may return no disposable; only a real one is handed to the view so it can be
        // disposed along with the screen.
        val bannerAdRemote = Repository.instance.getBannerAd(this)
        if (bannerAdRemote != null) {
            view.addDisposable(bannerAdRemote)
        }


        val subjectsIcons = LocalDataSource.instance.subjectIcons
        val toolsIcons = LocalDataSource.instance.toolIcons
        view.loadSubjectIcons(subjectsIcons)
        view.loadToolsIcons(toolsIcons)
    }

    override fun onClickBanner(position: Int) {
        // Ads and cover images share order, so banner position 2 opens the URL of the third ad;
        // after a failure ads is null and the click does nothing.
        val url = ads?.get(position)?.url
        if (url != null) {
            view.openAd(url)
        }
    }

    override fun onClickIcon(position: Int, icon: IToolsIcon?) {
        if (icon == null) return
        // Without a context the analytics event is skipped, but the navigation below still runs.
        context?.let {
            val map = HashMap<String, String>(1)
            map["item"] = context.getString(icon.name)
            MobclickAgent.onEvent(context, "H_S_ClickItems", map)
        }
        // Icons are told apart by their name string resource ID, so an icon whose name matches no
        // branch falls to the empty else and does nothing.
        when (icon.name) {
            R.string.tools_math -> {
                view.openMath()
            }
            R.string.tools_english -> {
                view.openEnglish()
            }
            R.string.tools_chinese -> {
                view.openChinese()
            }
            R.string.tools_arithmetic -> {
                view.openArithmetic()
            }
            R.string.tools_recitation -> {
                view.openWord()
            }
            R.string.tools_dictation -> {
                view.openDictation()
            }
            R.string.tools_speaking -> {
                view.openSpeaking()
            }
            R.string.tools_listening -> {
                view.openListening()
            }
            R.string.tools_composition -> {
                view.openComposition()
            }
            R.string.tools_story -> {
                view.openStory()
            }
            R.string.tools_dictionary -> {
                view.openDictionary()
            }
            R.string.tools_wrong_note -> {
                view.openWrongNote()
            }
            R.string.tools_finger_read -> {
                view.openFingerReader()
            }
            R.string.tools_pk -> {
                view.openBrowser("https://tools.example/share/dev/4.1/pk_4.1_home.html")
            }
            R.string.tools_calligraphy -> {
                // Uses a fixed default edition name when there is no account or no Chinese
                // edition, then turns that name into an int code for the calligraphy URL.
                val chineseEdition = account?.chineseVersion ?: "人教版"
                val intEdition = BookEditionUtils.getChineseEditionInt(chineseEdition)
                view.openBrowser(Urls.getCalligraphyUrl(intEdition))
            }
            R.string.tools_point -> {
                view.openKeyPoint()
            }
            else -> {

            }
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun onBannerAdLoaded(ads: List<BannerAdData>) {
        this.ads = ads
        val urls = ArrayList<String>()
        for (ad in ads) {
            urls.add(ad.coverImg)
        }
        view.loadBannerAds(urls)
    }

    override fun onBannerAdFail() {
        this.ads = null
        // The view still gets a one-element list while ads stays null, so a click on that page is
        // ignored by onClickBanner.
        val localData = arrayListOf("")
        view.loadBannerAds(localData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookSwitched(notify: SwitchBookNotifyBean) {
        // Runs on the main thread; the refresh comes first so the view is notified only after the
        // subject icons have been rebuilt.
        LocalDataSource.instance.refreshSubjectIcons()
        view.notifySubjectIconsChanged()
    }
}
