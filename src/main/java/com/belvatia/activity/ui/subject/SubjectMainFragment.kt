/*
 * Shows a subject's catalog as swipeable pages under a two-tab bar, with a right-hand button that
 * opens a book-switching screen. A SubjectMainPresenter, created once the view exists, drives the
 * screen through the View callbacks: it supplies catalogs, which become a fresh pager adapter,
 * supplies the switch screen, and shows or hides the tabs. Listeners on both sides keep the tabs
 * and pager in step. Results from the switch screen go back to the presenter.
 */
package com.belvatia.activity.ui.subject

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.view.View

import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.subject.single.SubjectMainPresenter
import com.belvatia.activity.ui.switchbook.SwitchBookFragment

import kotlinx.android.synthetic.main.fragment_subject_main.*

class SubjectMainFragment : BaseFragment(), SubjectMainContract.View {

    private var presenter: SubjectMainContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_subject_main
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRightTv("切换")
        loadingLayout?.setEmptyImage(R.mipmap.ic_course_empty)
        // Retry on the error state repeats the same catalog request as the first appearance.
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.requestSubjectData()
            }
        })

        tabs.setTabData(arrayOf("视频", "习题"))
        // Selecting a tab moves the pager, and the page listener below moves the tab back, so a
        // tap or a swipe leaves both at the same position.
        tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabs.setCurrentTab(position)
            }
        })

        // The presenter is created after the listeners are set, so any view callback it makes
        // finds the tabs and pager already wired. Before this point, calls through presenter?. are
        // skipped.
        presenter = SubjectMainPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.requestSubjectData()
    }

    override fun onClickRightTv(view: View) {
        presenter?.onClickSwitch()
    }

    override fun onCatalogLoaded(categories: MutableList<SubjectCatalog>) {
        // Each load builds a new adapter on the child fragment manager, which replaces any pages
        // from an earlier catalog.
        val adapter = CatalogViewPagerAdapter(childFragmentManager, categories)
        view_pager.adapter = adapter
    }

    override fun goSwitch(switch: SwitchBookFragment) {
        // Request code 111 is not checked on return; onFragmentResult forwards every result to the
        // presenter.
        startForResult(switch, 111)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun showTab() {
        tabs.visibility = View.VISIBLE
        tabs.currentTab = 0
    }

    override fun hideTab() {
        tabs.visibility = View.GONE
    }

    companion object {
        fun newInstance(subject: Int): SubjectMainFragment {
            val fragment = SubjectMainFragment()
            val bundle = Bundle()
            bundle.putInt("subject", subject)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
