/*
 * Shows a paged set of daily share images inside a box sized to a 9:16 poster, with a bottom alert
 * that slides in and out. The activity builds a PosterCreatePresenter and starts it, and the
 * presenter answers by calling showImages, showAlert and hideAlert. In the other direction, page
 * selections and the two share buttons go back to the presenter, which decides what to share. Once
 * the box has been laid out, a posted block sizes the pager, attaches its listeners and parks the
 * alert below its resting place. PosterPagerAdapter puts a leading page before the images, so
 * pager index n shows image n-1.
 */
package com.belvatia.activity.ui.poster

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.poster.single.PosterSingleFragment
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.viewpager.HackyViewPager
import com.belvatia.activity.widget.viewpager.ScalePageTransformer
import com.umeng.socialize.bean.SHARE_MEDIA

class PosterCreateActivity : BaseActivity(), PosterView2 {

    /**
     * Assigned in onCreate and always reached through safe calls, so a callback that runs before
     * assignment does nothing.
     */
    private var presenter: PosterPresenter? = null

    override fun provideLayout() = R.layout.activity_poster_create

    /**
     * Slides the alert back to translationY 0 from the offset set in onCreate or hideAlert, and
     * makes it visible only when the animation starts.
     */
    override fun showAlert() {
        findViewById<TextView>(R.id.tv_alert)?.animate()
                ?.translationY(0f)
                ?.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        findViewById<TextView>(R.id.tv_alert)?.visibility = View.VISIBLE
                    }
                })?.start()
    }

    fun onChooseClick() {
        presenter?.openChoosePage()
    }

    override fun hideAlert() {
        // The elvis binds before ==, so a missing view counts as invisible; an alert that is
        // already hidden is not animated again.
        if (findViewById<TextView>(R.id.tv_alert)?.visibility ?: View.INVISIBLE == View.VISIBLE) {
            // Moves the alert down by its own height and sets it INVISIBLE only when the animation
            // ends, so it stays visible while sliding out.
            findViewById<TextView>(R.id.tv_alert)?.animate()
                    ?.translationY(findViewById<TextView>(R.id.tv_alert)?.height?.toFloat() ?: 0f)
                    ?.setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            findViewById<TextView>(R.id.tv_alert)?.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })?.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("每日分享首页")
        setToolbarTitle("每日分享")
        // Posting waits for layout, so the box's width and height are measured before they are
        // read.
        findViewById<FrameLayout>(R.id.fl_pager_box)?.post {
            // Size the pager to a 9:16 poster that fits inside the box
            val width: Float
            val height: Float
            // The box's height-to-width ratio chooses the bound. A 1000x1500 box (ratio 1.5, below
            // 1.78) is height-bound, giving 1500 high and 843.75 wide. A 1000x2000 box is
            // width-bound: its width less 136dp, with the height at 16/9 of that.
            if ((findViewById<FrameLayout>(R.id.fl_pager_box)?.height!!*1f / (findViewById<FrameLayout>(R.id.fl_pager_box)?.width!!)) < (16f/9)) {
                height = (findViewById<FrameLayout>(R.id.fl_pager_box)?.height!! * 1.0f)
                width = height * 9.0f/16
            } else {
                width = (findViewById<FrameLayout>(R.id.fl_pager_box)?.width!! * 1.0f) -  DensityUtils.DensityHelper.dp2px(136f)
                height = width * 16.0f/9

            }
            findViewById<HackyViewPager>(R.id.pager)?.layoutParams?.width = width.toInt()
            findViewById<HackyViewPager>(R.id.pager)?.layoutParams?.height = height.toInt()
            // The false argument keeps the normal drawing order for the transformer.
            findViewById<HackyViewPager>(R.id.pager)?.pageMargin = DensityUtils.DensityHelper.dp2px(10f)
            findViewById<HackyViewPager>(R.id.pager)?.setPageTransformer(false, ScalePageTransformer())
            findViewById<HackyViewPager>(R.id.pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // The presenter tracks this index and uses it to pick what to share and whether to
                // hide the alert.
                override fun onPageSelected(position: Int) {
                    presenter?.onPageSelected(position)
                }

            })
            // Each share button passes its platform to the presenter and logs its own analytics
            // event.
            findViewById<TextView>(R.id.tv_circle)?.setOnClickListener {
                presenter?.share(SHARE_MEDIA.WEIXIN_CIRCLE)
                SensorsAnalyticsHelper.trackEvent("a_click_daily_share_friend_circle")
            }
            findViewById<TextView>(R.id.tv_friend)?.setOnClickListener {
                presenter?.share(SHARE_MEDIA.WEIXIN)
                SensorsAnalyticsHelper.trackEvent("a_click_daily_share_friend")
            }
            // A second post waits for the alert's height, then offsets it by that height so
            // showAlert has a hidden starting point to slide up from.
            findViewById<TextView>(R.id.tv_alert)?.post {
                findViewById<TextView>(R.id.tv_alert)?.translationY = findViewById<TextView>(R.id.tv_alert)?.height?.toFloat() ?: 0f
            }
            // Touches anywhere in the box, including the margins beside the narrower pager, are
            // fed to the pager so that swipes there turn pages. The box handles the touch itself
            // only if the pager is missing.
            findViewById<FrameLayout>(R.id.fl_pager_box)?.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return findViewById<HackyViewPager>(R.id.pager)?.onTouchEvent(event)
                            ?: (v?.onTouchEvent(event) ?: false)
                }

            })
        }
        // Created after the layout block is posted; start begins the load that later calls
        // showImages.
        presenter = PosterCreatePresenter(this, this)
        presenter?.start()
    }

    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_daily_poster_main")
    }

    /**
     * Each call replaces the whole adapter, then swaps the progress bar for the pager. The
     * position received here becomes the adapter's startPosition.
     */
    override fun showImages(position: Int, imgs: List<DailyShareData>) {
        findViewById<HackyViewPager>(R.id.pager)?.adapter = PosterPagerAdapter(supportFragmentManager, startPosition = position, images = imgs)
        findViewById<ProgressBar>(R.id.pb_request)?.visibility = View.INVISIBLE
        findViewById<HackyViewPager>(R.id.pager)?.visibility = View.VISIBLE
    }

    /**
     * Page 0 is built from startPosition, and page n shows images[n-1]. With three images there
     * are four pages, and page 2 shows images[1].
     */
    class PosterPagerAdapter(fm: FragmentManager, private val startPosition: Int, private val images: List<DailyShareData>) :
            FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = if (position == 0) {
            PosterSingleFragment.newInstance(count = startPosition)
        } else {
            PosterSingleFragment.newInstance(images[position-1].imgUrl)
        }

        override fun getCount(): Int = images.size + 1

    }

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PosterCreateActivity::class.java))
        }
    }
}
