package com.belvatia.activity.ui.home.course

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.viewpager.widget.ViewPager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import android.view.View
import android.view.animation.LinearInterpolator

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.http.Urls
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.login.LoginFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_course.*

/**
 * 开课首页
 */
class CourseHomeFragment : BaseFragment(), CourseHomeContract.View {

    companion object {
        private const val DISCOUNT_DELAY_MILLIS = 3000L
    }

    private var presenter: CourseHomeContract.Presenter? = null

    override fun provideLayout(): Int = R.layout.fragment_course

    override fun enableToolbar(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CourseHomePresenter(context, this)
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopDiscountAnimator()
        presenter?.stop()
    }

    override fun onFirstAppear() {
        stub_course.inflate()
        tv_scholarship.setOnClickListener {
            iv_coin.performClick()
        }
        iv_coin.setOnClickListener {
            MobclickAgent.onEvent(context, "H_E_ClickSignin")
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance(Urls.URL_COIN_CENTER, 2333))
        }
        iv_report.setOnClickListener {
            (parentFragment as? HomeFragment)?.start(BrowserFragment.newInstance("https://app.example/web/app_web/weekPublicationList.html", null))
        }
        vp_course.offscreenPageLimit = 2
        vp_course.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tab.currentTab = position
            }

        })
        val titles = arrayListOf<CustomTabEntity>(HomeTabEntity("开课中"), HomeTabEntity("待开课"), HomeTabEntity("已结束"))
        tab.setTabData(titles)
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp_course.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        presenter?.inflated()
    }

    override fun setScholar(scholar: String) {
        tv_scholarship.text = getString(R.string.course_home_scholar, scholar)
    }

    override fun setUnreadTask(count: Int) {
        if (count > 0) {
            tv_task_red_point.visibility = View.VISIBLE
            tv_task_red_point.text = count.toString()
        } else {
            tv_task_red_point.visibility = View.GONE
        }
    }

    override fun setUnreadReport(count: Int) {
        if (count > 0) {
            tv_paper_red_point.visibility = View.VISIBLE
            tv_paper_red_point.text = count.toString()
        } else {
            tv_paper_red_point.visibility = View.GONE
        }
    }

    override fun showChildFragments(initPageIndex: Int) {
        val courseHomeAdapter = CourseHomeAdapter(childFragmentManager)
        vp_course.adapter = courseHomeAdapter
        vp_course.currentItem = initPageIndex
        tab.currentTab = initPageIndex
    }

    override fun showSelectCourse() {
        (parentFragment as? HomeFragment)?.showSelectCourse()
    }

    override fun goLogin() {
        (parentFragment as? BaseFragment)?.start(LoginFragment())
    }

    override fun showLocalTimeError() {
        context?.let {
            AppDialog(it)
                    .setMessage("请确保您的本地时间正确并重试")
                    .setLeftButton("取消", null)
                    .setRightButton("确定", View.OnClickListener { _ ->
                        it.startActivity(Intent(android.provider.Settings.ACTION_DATE_SETTINGS))
                    })
                    .show()
        }
    }

    override fun showDiscount(icon: Int?) {
        if (icon == null) {
            iv_discount.visibility = View.GONE
            discountAnimator?.removeAllUpdateListeners()
        } else {
            iv_discount.setImageResource(icon)
            if (iv_discount.visibility != View.VISIBLE) {
                iv_discount.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .translationY((vp_course.height - iv_discount.top).toFloat())
                        .setInterpolator(FastOutSlowInInterpolator())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator?) {
                                super.onAnimationStart(animation)
                                iv_discount.visibility = View.VISIBLE
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                startDiscountAnimator()
                            }
                        })
            }
        }
    }

    private var discountAnimator: ValueAnimator? = null
    private var discountHandler: Handler? = null
    private var discountRunnable: Runnable? = null
    private fun startDiscountAnimator() {
        if (discountAnimator == null) {
            discountAnimator = ValueAnimator().apply {
                setFloatValues(-1f, 1f)
                duration = 100
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 5
            }
        }
        discountAnimator?.apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                iv_discount.pivotY = iv_discount.height.toFloat()
                iv_discount.rotation = value * 5
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    //重置
                    iv_discount.pivotY = iv_discount.height.toFloat()
                    iv_discount.rotation = 0F
                }
            })
        }

        if (discountRunnable == null) {
            discountRunnable = object : Runnable {
                override fun run() {
                    discountAnimator?.start()
                    discountHandler?.postDelayed(discountRunnable, DISCOUNT_DELAY_MILLIS)
                }
            }
        }
        if (discountHandler == null) {
            discountHandler = Handler()
        }
        discountHandler?.postDelayed(discountRunnable, DISCOUNT_DELAY_MILLIS)
    }

    private fun stopDiscountAnimator() {
        discountRunnable?.let {
            discountHandler?.removeCallbacks(it)
            discountRunnable = null
        }
        discountAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
    }

    class HomeTabEntity(private val title: String) : CustomTabEntity {
        override fun getTabSelectedIcon(): Int = 0

        override fun getTabTitle(): String = title

        override fun getTabUnselectedIcon(): Int = 0
    }
}
