/*
 * Shows a punch poster with share buttons and hands data loading and sharing to a presenter
 * created in onCreate and driven through start, resume and stop. The presenter calls back to
 * toggle the progress bar, set the share title, open a titles dialog and pass the poster file.
 * Once a poster that was not just generated loads, a badge picked by index is sized to the
 * poster's width and stamped on with a shrinking fade-in and a sound. launch() starts the screen
 * with a total, a course list, a camp flag and a state as intent extras.
 */
package com.belvatia.activity.ui.poster.punch

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.PunchView
import com.belvatia.activity.widget.dialog.PunchTitleDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

class PunchPosterActivity : BaseActivity(), PunchPosterView {

    /**
     * Kept so onDestroy can cancel a running stamp animation.
     */
    private var animator: ValueAnimator? = null
    private var presenter: PunchPosterPresenterApi? = null

    override fun showGenerating() {
        findViewById<ProgressBar>(R.id.pb_generate)?.visibility = View.VISIBLE
    }

    override fun hideGenerating() {
        findViewById<ProgressBar>(R.id.pb_generate)?.visibility = View.GONE
    }

    override fun showMessage(shareText: String) {
        findViewById<TextView>(R.id.tv_share_title)?.text = shareText
    }

    override fun showTitles(punchTitles: List<PunchTitleBean>) {
        val dialog = PunchTitleDialog(this)
        dialog.setPunchTitles(punchTitles)
        dialog.show()
    }

    /**
     * Tapping the right toolbar text set in onCreate asks the presenter for the titles dialog.
     */
    override fun onClickRightTv() {
        presenter?.showPunchTitles()
    }

    override fun provideLayout(): Int = R.layout.activity_punch_poster

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("打卡海报页")
        setToolbarTitle("学习海报")
        setRightTv("说明")
        // The presenter must exist before start and before any share tap; the listeners use safe
        // calls, so an unset presenter makes a tap do nothing.
        presenter = PunchPosterPresenter(this, this)
        presenter?.start()
        findViewById<TextView>(R.id.tv_circle)?.setOnClickListener {
            presenter?.share(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        findViewById<TextView>(R.id.tv_friend)?.setOnClickListener {
            presenter?.share(SHARE_MEDIA.WEIXIN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
        // Cancelling stops further alpha and scale updates on the views of the destroyed screen.
        animator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun showPoster(file: File, index: Int, justGenerated: Boolean) {
        // Posting runs after the poster view is laid out; the progress bar is hidden before the
        // image starts loading.
        findViewById<ImageView>(R.id.poster)?.post {
            findViewById<ImageView>(R.id.poster)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb_generate)?.visibility = View.GONE
            XXBImageLoader.instance.displayImageWithCallback(this, file.absolutePath, findViewById(R.id.poster), ImageLoadScaleType.TYPE_FIT_XY) {
                if (it) {
                    // The stamp animates only when the image loaded and justGenerated is false.
                    if (!justGenerated) {
                        animateSignature(index)
                    }
                } else {
                    toast("加载学习海报失败")
                }
            }
        }
    }

    /**
     * Stamps the badge for index onto the poster with equal top and right margins.
     */
    private fun animateSignature(index: Int) {
        findViewById<ImageView>(R.id.poster)?.post {
            val signatureView = findViewById<ImageView>(R.id.signature)
            val parentView = findViewById<ImageView>(R.id.poster)
            // sizes are given for a 1080px wide poster and scaled to the shown width
            val horizontalScale = parentView.width * 1f / 1080
            // toInt truncates: a 720px-wide poster gives scale 0.667, a 311x224 badge and 28px
            // margins.
            val signatureWidth = 467 * horizontalScale
            val signatureHeight = 337 * horizontalScale
            val margin = 43 * horizontalScale
            (signatureView.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.width = signatureWidth.toInt()
                it.height = signatureHeight.toInt()
                it.rightMargin = margin.toInt()
                it.topMargin = margin.toInt()
            }
            signatureView.setImageResource(PunchBadgeIcons.getBadgeResId(index))
            // The value runs linearly from 2 to 1 over 300ms, so scale shrinks from double size to
            // normal while alpha 2 minus value rises from 0 to 1; halfway, value 1.5 gives alpha
            // 0.5 and scale 1.5.
            animator = ValueAnimator.ofFloat(2f, 1f).also {
                it.duration = 300
                it.interpolator = LinearInterpolator()
                it.addUpdateListener {
                    val animatedValue = it.animatedValue as Float
                    signatureView.alpha = 2 - animatedValue
                    signatureView.scaleX = animatedValue
                    signatureView.scaleY = animatedValue
                }
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The stamp sound plays once the shrink has finished.
                        OperatorSoundUtils.instance.playSound(OperatorSoundUtils.signatureStampSoundId)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // The badge becomes visible only when the animation starts, at which point
                        // its alpha is already 0.
                        findViewById<ImageView>(R.id.signature).visibility = View.VISIBLE
                    }
                })
            }
            animator?.start()
        }
    }

    companion object PunchPosterCompanion {

        /**
         * A null context does nothing; otherwise the four values ride as extras under fixed keys.
         */
        fun launch(context: Context?, total: Int, courses: ArrayList<Course>, campPunch: Boolean, state: PunchView.STATE) {
            context?.apply {
                val intent = Intent(context, PunchPosterActivity::class.java)
                intent.putExtra("total", total)
                intent.putParcelableArrayListExtra("courses", courses)
                intent.putExtra("campPunch", campPunch)
                intent.putExtra("state", state)
                startActivity(intent)
            }
        }
    }
}
