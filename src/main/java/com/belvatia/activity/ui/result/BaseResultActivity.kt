/*
 * Base result screen: each subclass inflates its content into a bottom panel, and its presenter
 * fills the screen through setTime and showStars. onCreate sets up the immersive top bar, adds
 * that content, wires the close button, offsets the panel down by its own height and calls
 * initPresenter last, so the presenter only sees finished views. showStars reveals the stars after
 * 300 ms and slides the panel back up.
 */
package com.belvatia.activity.ui.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.NewResultStarLayout

abstract class BaseResultActivity : BaseActivity(), ResultViewUpdater {

    companion object {}

    override fun setTime(time: String) {
        findViewById<TextView>(R.id.titleTv).text = time
    }

    /**
     * Kept so onDestroy can cancel the delayed star display if the screen closes within the 300 ms
     * wait.
     */
    private var starRunnable: Runnable? = null

    override fun showStars(stars: Int) {
        starRunnable = Runnable {
            // A result type of 1 uses the type-one star display; every other value uses the
            // default one.
            if (getResultType() == 1){
                findViewById<NewResultStarLayout>(R.id.starResultLl).showStarsForTypeOne(stars)
            }else{
                findViewById<NewResultStarLayout>(R.id.starResultLl).showStars(stars)
            }
        }
        findViewById<NewResultStarLayout>(R.id.starResultLl).postDelayed(starRunnable, 300)
        // Posted, so it runs after the post from onCreate that moves the panel down; a panel 600
        // px tall starts at translationY 600 and animates to 0 after a 300 ms start delay.
        findViewById<LinearLayout>(R.id.bottomLl).post {
            findViewById<LinearLayout>(R.id.bottomLl).animate()
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                    }
                })
                .setInterpolator(LinearInterpolator()).setStartDelay(300)
                .start()
        }
    }

    override fun provideLayout(): Int = R.layout.activity_base_result

    override fun enableToolbar() = false

    override fun baseMode() = false

    override fun enableLightStatusBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.titleBar(findViewById<ConstraintLayout>(R.id.clTop))
        immersionBar.init()
        val layoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val bottomLl = findViewById<LinearLayout>(R.id.bottomLl)
        bottomLl.addView(createContentView(bottomLl), layoutParam)
        findViewById<ImageView>(R.id.close).setOnClickListener { onCloseClick() }
        // Start the bottom panel hidden below its own height; showStars slides it in
        bottomLl.post {
            val layout: LinearLayout? = findViewById(R.id.bottomLl)
            // Before layout the height is 0, and a missing view also gives 0f, so in either case
            // the panel stays in place.
            layout?.translationY = findViewById<LinearLayout>(R.id.bottomLl)?.height?.toFloat() ?: 0f
        }
        initPresenter()
    }

    abstract fun onCloseClick()

    abstract fun createContentView(parent: ViewGroup): View

    abstract fun initPresenter()

    override fun onDestroy() {
        super.onDestroy()
        findViewById<NewResultStarLayout>(R.id.starResultLl).removeCallbacks(starRunnable)
    }

    abstract fun getResultType(): Int
}
