/*
 * Hosts the knowledge-point screen, which has a three-tab strip, a three-page ViewPager and a
 * right toolbar action that opens a term picker. Tapping a tab moves the pager, and swiping a page
 * selects the matching tab, so each control drives the other. The chosen term goes to the
 * presenter. The presenter is created and started at the end of onCreate, after the views are
 * wired, and it updates the toolbar through the KnowledgeMainView callbacks.
 */
package com.belvatia.activity.ui.keypoint.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.widget.dialog.CommonListDialog
import kotlinx.android.synthetic.main.activity_knowledge_main.*

class KnowledgeMainActivity : BaseActivity(), KnowledgeMainView {

    companion object Launcher {
        fun start(context: Context?) {
            // A null context is ignored, so callers can pass a context that may be gone.
            if (context != null) {
                context.startActivity(Intent(context, KnowledgeMainActivity::class.java))
            }
        }
    }

    private var presenter: KnowledgeMainPresenter? = null

    override fun onClickRightTv() {
        val ss = arrayOf("上册","下册")
        val dialog = CommonListDialog(this)
        dialog.setTitle("选择课本上/下册")
        dialog.setItems(ss, rightTv.text.toString())
        dialog.setListener(object : CommonListDialog.ItemSelectListener{
            override fun onItemSelected(item: String) {
                // The presenter stays null until onCreate finishes, so a choice made before then
                // is dropped.
                presenter?.selectTerm(item)
            }
        })
        dialog.show()
    }

    override fun provideLayout(): Int = R.layout.activity_knowledge_main

    override fun enableShadow(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("知识点目录页")
        pager.adapter = KeyPointPagerAdapter(supportFragmentManager)
        // With three pages, a limit of 2 keeps both other pages alive, so each subject keeps its
        // loaded list while the user switches.
        pager.offscreenPageLimit = 2
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(i: Int) {
                tab.currentTab = i
            }
        })

        val dataList: ArrayList<CustomTabEntity> = ArrayList()
        // Tab order must match page order because tab index and page index are used
        // interchangeably.
        dataList.add(CourseHomeFragment.TabEntry("语文"))
        dataList.add(CourseHomeFragment.TabEntry("数学"))
        dataList.add(CourseHomeFragment.TabEntry("英语"))

        tab.setTabData(dataList)
        tab.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                pager.currentItem = position
            }
        })

        // Started after the pager and tabs are set up, so its start callbacks update views that
        // already exist.
        presenter = KnowledgeMainPresenterImpl(this, this)
        presenter?.start()
    }
}
