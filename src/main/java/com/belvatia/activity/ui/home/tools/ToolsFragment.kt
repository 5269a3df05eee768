/*
 * Shows the tools tab: a banner of ads and two icon grids, with subjects in three columns and
 * tools in four, all built from a ViewStub that is inflated the first time the tab appears. A
 * ToolsPresenter created with the view drives it, feeding banner images and icon lists back
 * through the ToolsContract.View methods and receiving every click. Each open method builds a
 * destination fragment and pushes it through the parent HomeFragment, so navigation does nothing
 * when the parent is any other fragment.
 */
package com.belvatia.activity.ui.home.tools

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.IToolsIcon
import com.belvatia.utils.BannerImageLoader
import com.belvatia.activity.ui.arithmetic.ArithmeticMainFragment
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.composition.CompositionFragment
import com.belvatia.activity.ui.dictation.DictationMainFragment
import com.belvatia.activity.ui.dictionary.DictionaryFragment
import com.belvatia.activity.ui.fingerreader.main.FIngerReaderMainFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.keypoint.KeyPointMainFragment
import com.belvatia.activity.ui.listening.ListeningMainFragment
import com.belvatia.activity.ui.login.LoginFragment
import com.belvatia.activity.ui.speaking.SpeakingMainFragment
import com.belvatia.activity.ui.story.StoryFragment
import com.belvatia.activity.ui.subject.SubjectMainFragment
import com.belvatia.activity.ui.word.WordMainFragment
import com.belvatia.activity.ui.wrongnote.WrongNoteFragment
import com.belvatia.activity.utils.ScreenUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class ToolsFragment: BaseFragment(), ToolsContract.View, OnBannerListener {

    /**
     * Created in onViewCreated; while it is null, clicks and lifecycle calls to it are skipped.
     */
    private var presenter: ToolsContract.Presenter? = null

    /**
     * Both adapters are replaced on every load call; the click handlers read these fields, so they
     * look up items in the current adapter.
     */
    private var toolsAdapter: ToolsIconAdapter? = null

    private var subjectAdapter: SubjectsIconAdapter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_tools
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ToolsPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        // The stub must be inflated before any of the lookups below; after inflation it leaves the
        // hierarchy, so this body relies on running only once.
        view!!.findViewById<ViewStub>(R.id.stub_tools).inflate()
        val layout = view!!.findViewById<Banner<*, *>>(R.id.banner).layoutParams
        if (layout is FrameLayout.LayoutParams) {
            // Banner height is 40% of the screen width minus the margin, e.g. a 1080 px screen
            // with a 60 px margin gives (1080 - 60) * 0.4 = 408 px.
            layout.height = ((ScreenUtils.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.tools_banner_margin)) * 0.4f).toInt()
            // Reassigning the params makes the view apply the new height.
            view!!.findViewById<Banner<*, *>>(R.id.banner).layoutParams = layout
        }
        view!!.findViewById<Banner<*, *>>(R.id.banner).setOnBannerListener(this)
        // 3000 ms between banner slides.
        view!!.findViewById<Banner<*, *>>(R.id.banner).setDelayTime(3000)
        val subjectLayoutManager = GridLayoutManager(context, 3)
        subjectLayoutManager.isSmoothScrollbarEnabled = true
        subjectLayoutManager.isAutoMeasureEnabled = true
        view!!.findViewById<RecyclerView>(R.id.rv_subjects).run {
            layoutManager = subjectLayoutManager
            // With nested scrolling off, the grid does not cooperate with a nested-scrolling
            // parent, leaving scrolling to the container around it.
            isNestedScrollingEnabled = false
        }
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so it
        // skips relayout for them.
        view!!.findViewById<RecyclerView>(R.id.rv_subjects).setHasFixedSize(true)
        val toolsLayoutManager = GridLayoutManager(context, 4)
        toolsLayoutManager.isSmoothScrollbarEnabled = true
        toolsLayoutManager.isAutoMeasureEnabled = true
        view!!.findViewById<RecyclerView>(R.id.rv_tools).run {
            layoutManager = toolsLayoutManager
            isNestedScrollingEnabled = false
        }
        view!!.findViewById<RecyclerView>(R.id.rv_tools).setHasFixedSize(true)
        // Only now are the banner and grids ready, so the presenter may start pushing data into
        // them.
        presenter?.inflated()
    }

    override fun onViewAppear() {
        super.onViewAppear()
        // Autoplay runs only while the tab is visible and is stopped again in onViewDisappear; the
        // ?. call skips it when the banner is not yet inflated.
        view!!.findViewById<Banner<*, *>>(R.id.banner)?.startAutoPlay()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        view!!.findViewById<Banner<*, *>>(R.id.banner)?.stopAutoPlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the presenter set up in onViewCreated, so it runs once per created view.
        presenter?.stop()
    }

    override fun loadBannerAds(urls: MutableList<String>) {
        view!!.findViewById<Banner<*, *>>(R.id.banner).setImages(urls).setImageLoader(BannerImageLoader()).start()
        view!!.findViewById<Banner<*, *>>(R.id.banner).isAutoPlay(true)
        // The spinner is hidden only after the images are handed to the banner.
        view!!.findViewById<ProgressBar>(R.id.pb_banner).visibility = View.GONE
    }

    override fun loadSubjectIcons(icons: List<IToolsIcon>) {
        subjectAdapter = SubjectsIconAdapter(icons)
        subjectAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The position is passed with the item, which may be null for a position outside
                // the list.
                presenter?.onClickIcon(position, subjectAdapter?.getItem(position))
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_subjects).adapter = subjectAdapter
    }

    override fun loadToolsIcons(icons: List<IToolsIcon>) {
        toolsAdapter = ToolsIconAdapter(icons)
        toolsAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                presenter?.onClickIcon(position, toolsAdapter?.getItem(position))
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_tools).adapter = toolsAdapter
    }

    /**
     * Only the subject grid is refreshed; the tools grid has no such hook.
     */
    override fun notifySubjectIconsChanged() {
        subjectAdapter?.notifyDataSetChanged()
    }

    override fun OnBannerClick(position: Int) {
        presenter?.onClickBanner(position)
    }

    /**
     * Like every open method below, this only navigates when the parent is a HomeFragment;
     * otherwise the new fragment is dropped.
     */
    override fun goLogin() {
        val fragment = LoginFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openAd(url: String) {
        // Ads and plain pages share BrowserFragment and differ only in the second newInstance
        // argument.
        val fragment = BrowserFragment.newInstance(url, 10)
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openBrowser(url: String) {
        val fragment = BrowserFragment.newInstance(url, 18)
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openChinese() {
        // Chinese, math and English share SubjectMainFragment and are told apart by the values 1,
        // 2 and 3.
        val fragment = SubjectMainFragment.newInstance(1)
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openMath() {
        val fragment = SubjectMainFragment.newInstance(2)
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openEnglish() {
        val fragment = SubjectMainFragment.newInstance(3)
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openDictation() {
        val fragment = DictationMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openWord() {
        val fragment = WordMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openArithmetic() {
        val fragment = ArithmeticMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openSpeaking() {
        val fragment = SpeakingMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openListening() {
        val fragment = ListeningMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openWrongNote() {
        val fragment = WrongNoteFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openKeyPoint() {
        val fragment = KeyPointMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openComposition() {
        val fragment = CompositionFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openDictionary() {
        val fragment = DictionaryFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openStory() {
        val fragment = StoryFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    override fun openFingerReader() {
        val fragment = FIngerReaderMainFragment()
        (parentFragment as? HomeFragment)?.start(fragment)
    }

    /**
     * The tab shows no toolbar of its own.
     */
    override fun enableToolbar(): Boolean {
        return false
    }
}
