/*
 * Supplies a SpringView pull-to-refresh header that loops five image frames while refreshing and
 * shows the first frame at other times. getView inflates the layout and builds the
 * AnimationDrawable, and onLimitDes and onStartAnim later start it. getView must therefore run
 * before those callbacks. onPreDrag, onFinishAnim and the true branch of onLimitDes restore the
 * static first frame.
 */
package com.belvatia.activity.widget.refresh

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.belvatia.activity.R
import com.belvatia.activity.utils.SizeUtils
import com.liaoinstan.springview.container.BaseHeader

class XXBHeader(private val mContext: Context) : BaseHeader() {

    private var ivRefresh: ImageView? = null
    private var mAnimationDrawable: AnimationDrawable? = null
    private val mAnimation = intArrayOf(
            R.mipmap.pull_refresh_ic_1,
            R.mipmap.pull_refresh_ic_2,
            R.mipmap.pull_refresh_ic_3,
            R.mipmap.pull_refresh_ic_4,
            R.mipmap.pull_refresh_ic_5
    )

    override fun getView(inflater: LayoutInflater, viewGroup: ViewGroup): View {
        val view = inflater.inflate(R.layout.layout_pull_refresh_header, viewGroup, true)
        ivRefresh = view.findViewById(R.id.iv_refresh)
        mAnimationDrawable = AnimationDrawable()
        for (i in mAnimation) {
            val drawable = ContextCompat.getDrawable(mContext, i)
            if (drawable != null) {
                // Each frame lasts 100 ms, so one pass over the five frames takes 500 ms; a
                // resource that resolves to null is skipped, not added.
                mAnimationDrawable?.addFrame(drawable, 100)
            }
        }
        return view
    }

    override fun onPreDrag(rootView: View) {
        ivRefresh?.setImageResource(mAnimation[0])
    }

    override fun onDropAnim(rootView: View, dy: Int) {
    }

    override fun onLimitDes(rootView: View, upORdown: Boolean) {
        if (!upORdown) {
            ivRefresh?.setImageDrawable(mAnimationDrawable)
            mAnimationDrawable?.start()
        } else {
            mAnimationDrawable?.stop()
            // The drawable is cleared first so the stopped AnimationDrawable is detached from the
            // view before the plain frame resource replaces it.
            ivRefresh?.setImageDrawable(null)
            ivRefresh?.setImageResource(mAnimation[0])
        }
    }

    override fun onStartAnim() {
        ivRefresh?.setImageDrawable(mAnimationDrawable)
        // This !! throws if getView has not yet built the drawable, unlike the safe calls in
        // onLimitDes.
        mAnimationDrawable!!.start()
    }

    override fun onFinishAnim() {
        ivRefresh?.setImageResource(mAnimation[0])
    }

    override fun getDragSpringHeight(rootView: View?): Int {
        // The spring height is a fixed 70 dp in pixels and does not depend on the root view.
        return SizeUtils.dp2px(70f)
    }
}
