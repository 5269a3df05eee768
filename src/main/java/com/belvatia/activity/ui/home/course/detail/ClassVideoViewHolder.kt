/*
 * Displays one video section of a course: a cover image, a play button and a lock icon for VIP
 * content. The play icon reflects either availability or a finished score. Builder collects the
 * flags and content, and build then applies them in a fixed order. View references are fetched
 * lazily by setupViews, which every setter calls before it touches them.
 */
package com.belvatia.activity.ui.home.course.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.image.ImageLoader

class ClassVideoViewHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr), ClassSectionInterface<ClassVideoViewHolder> {

    private var mBtnRes: Int = 0
    private var mPlay: ImageView? = null
    private var mCover: ImageView? = null
    private var mLock: ImageView? = null
    private var mCoverUrl: String? = null

    private var isAvailable = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_course_detail_video_item, this)
        setupViews()
    }

    private var mContentIndex = 0

    override fun setContent(content: SubclassContentBean): ClassVideoViewHolder {
        setGradeResult(content.score).setCoverUrl(content.videoCover)
        return this
    }

    override fun setNeedVipAndTrial(needVip: Boolean, trial: Boolean): ClassVideoViewHolder {
        setupViews()
        // The lock shows only when VIP is required and the user is not on trial; with needVip=true
        // and trial=true it stays hidden.
        mLock!!.visibility = if (!trial && needVip) View.VISIBLE else View.GONE
        return this
    }

    override fun setIsAvailable(isAvailable: Boolean): ClassVideoViewHolder {
        this.isAvailable = isAvailable
        // The chosen icon is kept in mBtnRes so that setGradeResult can fall back to it when there
        // is no score.
        mBtnRes = if (isAvailable)
            R.mipmap.ic_course_video_play_enable
        else
            R.mipmap.ic_course_video_play_disable
        setupViews()
        mPlay!!.setImageResource(mBtnRes)
        return this
    }

    private fun setCoverUrl(url: String) {
        mCoverUrl = url
        setupViews()
        // The default course background is passed to the loader as the placeholder.
        ImageLoader.loadImageWithHolder(context, mCover!!, url, R.mipmap.course_ic_course_default_bg)
    }

    private fun setGradeResult(result: Int): ClassVideoViewHolder {
        setupViews()
        // For a score of 85 the done icon replaces the play icon. For -1 it uses mBtnRes, which is
        // 0 unless setIsAvailable has already run.
        mPlay!!.setImageResource(if (result != -1) {
            R.mipmap.ic_course_video_done
        } else {
            mBtnRes
        })
        return this
    }

    /**
     * The null checks make repeated calls cheap, since only the first call performs each lookup.
     */
    private fun setupViews() {
        if (mCover == null) {
            mCover = findViewById(R.id.iv_cover)
        }
        if (mPlay == null) {
            mPlay = findViewById(R.id.iv_play)
        }
        if (mLock == null) {
            mLock = findViewById(R.id.iv_lock)
        }
    }

    /**
     * Every flag defaults to false, so a holder built with no flags set shows the disabled play
     * icon and no lock.
     */
    class Builder(private val mContext: Context) {
        private var mContent: SubclassContentBean? = null
        private var mTrial = false
        private var isAvailable = false
        private var needVip = false
        private var mIsToday = false

        fun setIsAvailable(isAvailable: Boolean): Builder {
            this.isAvailable = isAvailable
            return this
        }

        fun setNeedVip(needVip: Boolean): Builder {
            this.needVip = needVip
            return this
        }

        fun setIsToday(isToday: Boolean): Builder {
            mIsToday = isToday
            return this
        }

        fun setTrial(trial: Boolean): Builder {
            mTrial = trial
            return this
        }

        fun setContent(content: SubclassContentBean): Builder {
            mContent = content
            return this
        }

        /**
         * Order matters here: setIsAvailable must come before setContent so that mBtnRes is set
         * when setGradeResult runs. setContent must also have been called on the builder, or the
         * !! throws a NullPointerException.
         */
        fun build(): ClassVideoViewHolder {
            return ClassVideoViewHolder(mContext)
                .setIsAvailable(isAvailable)
                .setContent(mContent!!)
                .setNeedVipAndTrial(needVip, mTrial)
        }
    }

}
