/*
 * Hosts a list of course products split across three subject tabs, for the course type and buyer
 * status passed in by Launcher.start. onCreate reads those extras, logs one analytics event for
 * each known course type, and links a CommonTabLayout and a HackyViewPager so that each one
 * follows the other. The pager's adapter is built from courseType and joinedCamp, and the pager
 * opens on the page for the requested subject.
 */
package com.belvatia.activity.ui.main.select.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.addPageListener
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.widget.viewpager.HackyViewPager
import com.umeng.analytics.MobclickAgent

class CourseProductListActivity:BaseActivity() {
    private var subject = 1
    private var courseType:Int? = null //0 同步课 2 专项学习 5:暑期 6：冲刺
    private var joinedCamp:Boolean = false
    companion object Launcher{
        /**
         * Does nothing when context is null. The subject extra is written only when a value is
         * given, so onCreate falls back to 1, which is the first tab.
         */
        fun start(context: Context?, courseType: Int, name: String,joinedCamp:Boolean,subject:Int? = null) {
            context?.let {
                Intent(it, CourseProductListActivity::class.java).run {
                    putExtra("type", courseType)
                    putExtra("name", name)
                    putExtra("joinedCamp",joinedCamp)
                    subject?.let {sb->
                        putExtra("subject",sb)
                    }

                    it.startActivity(this)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选课课程列表页"
        // subject is 1-based. For example, subject 2 becomes pager index 2 - 1 = 1 when the pager
        // is set up below.
        subject = intent?.getIntExtra("subject", 1) ?: 1
        joinedCamp = intent?.getBooleanExtra("joinedCamp",false) ?: false
        // getIntExtra returns 0 when the extra is missing, so courseType is null only when intent
        // is null. The adapter then receives courseType ?: 0.
        courseType = intent?.getIntExtra("type",0)
        setToolbarTitle(intent?.getStringExtra("name")?:"")
        // Course types other than 0, 2, 5 and 6 log no analytics event.
        when(courseType){
            0->{//同步课
                MobclickAgent.onEvent(this,"S_E_SynchronousCourse")
            }
            2->{
                MobclickAgent.onEvent(this,"S_E_ThematicCourse")
            }
            5->{
                MobclickAgent.onEvent(this,"S_E_ColdAndsummerlessons")
            }
            6->{
                MobclickAgent.onEvent(this,"S_E_SprintClass")
            }
        }
        val list = arrayListOf<CustomTabEntity>(
            CourseHomeFragment.TabEntry("语文"),
            CourseHomeFragment.TabEntry("数学"),
            CourseHomeFragment.TabEntry("英语")
        )
        val tab = findViewById<CommonTabLayout>(R.id.tab).apply {
            setTabData(list)
            setOnTabSelectListener(object :
                OnTabSelectListener {
                // A tab tap moves the pager. The page listener below moves the tab back the other
                // way, which keeps the two in step whether the user taps or swipes.
                override fun onTabSelect(position: Int) {
                    this@CourseProductListActivity.findViewById<HackyViewPager>(R.id.pager).currentItem = position
                }

                override fun onTabReselect(position: Int) {

                }
            })
        }
        val pager = findViewById<HackyViewPager>(R.id.pager)
        pager.addPageListener { position ->
            tab.currentTab = position
        }
        // With three pages, a limit of 2 keeps every subject page alive wherever the pager stands.
        pager.offscreenPageLimit = 2
        pager.adapter = CourseProductPagerAdapter(supportFragmentManager,courseType?:0,joinedCamp)
        // Runs after the adapter is assigned, because ViewPager ignores setCurrentItem while it
        // has no adapter.
        pager.currentItem = subject - 1
    }

    override fun provideLayout(): Int =R.layout.activity_course_product_list

    override fun enableShadow(): Boolean = false
}
