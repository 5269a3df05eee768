/*
 * Supplies a pull-to-refresh header for the springview container that plays a twelve-frame loading
 * animation in an ImageView. getView must run first, because it finds the ImageView and builds the
 * AnimationDrawable that the later callbacks start, stop or replace with the static first frame.
 * onPreDrag and onFinishAnim reset the image, while onLimitDes and onStartAnim start the loop.
 */
package com.belvatia.activity.widget.loading

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class FrameAnimationHeader(private val context: Context): com.liaoinstan.springview.container.BaseHeader() {

    /**
     * Both stay null until getView runs, so the ?. calls in onPreDrag, onFinishAnim and onLimitDes
     * do nothing before then.
     */
    private var imageView: ImageView? = null

    private var animationDrawable: AnimationDrawable? = null

    /**
     * Frames in play order; frameIds[0] also serves as the resting image after a reset.
     */
    private val frameIds = intArrayOf(
            R.drawable.loading1,
            R.drawable.loading2,
            R.drawable.loading3,
            R.drawable.loading4,
            R.drawable.loading5,
            R.drawable.loading6,
            R.drawable.loading7,
            R.drawable.loading8,
            R.drawable.loading9,
            R.drawable.loading10,
            R.drawable.loading11,
            R.drawable.loading12
    )

    override fun getView(inflater: LayoutInflater, viewGroup: ViewGroup): View {
        // With attachToRoot set to true, inflate returns viewGroup itself, so the lookup below
        // searches the whole container.
        val view = inflater.inflate(R.layout.sample_footer, viewGroup, true)
        imageView = view.findViewById<ImageView>(R.id.gifImageView)

        animationDrawable = AnimationDrawable()
        // At 80 ms per frame, all twelve frames make a 960 ms cycle. A resource that resolves to
        // null is skipped, which shortens the cycle.
        for (resId in frameIds) {
            ContextCompat.getDrawable(context, resId)?.let {
                animationDrawable?.addFrame(it, 80)
            }
        }

        return view
    }

    override fun getDragSpringHeight(view: View?): Int {
        return DensityUtils.dp2px(100f)
    }

    override fun onPreDrag(rootView: View) {
        imageView?.setImageResource(frameIds[0])
    }

    override fun onFinishAnim() {
        imageView?.setImageResource(frameIds[0])
    }

    override fun onDropAnim(rootView: View, i: Int) {

    }

    override fun onLimitDes(rootView: View, upORdown: Boolean) {
        // When the flag is false, the looping drawable is shown and started. When it is true, the
        // drawable is stopped and detached, and the first frame is restored.
        if (!upORdown) {
            imageView?.setImageDrawable(animationDrawable)
            animationDrawable?.start()
        } else {
            animationDrawable?.stop()
            imageView?.setImageDrawable(null)
            imageView?.setImageResource(frameIds[0])
        }
    }

    override fun onStartAnim() {
        imageView?.setImageDrawable(animationDrawable)
        // This throws if it runs before getView(LayoutInflater, ViewGroup) has created the drawable.
        animationDrawable!!.start()
    }
}
