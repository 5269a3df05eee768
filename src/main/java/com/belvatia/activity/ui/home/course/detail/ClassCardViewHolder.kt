/*
 * Renders one course-detail card from layout_course_detail_item. It turns a SubclassContentBean
 * into a type label, a count description and a background, plus stars, a go button, an exam score
 * or a lock. Setters return the card so calls chain. setContent reads isAvailable, so
 * setIsAvailable must be called first, and both the Builder and the adapter's convert keep that
 * order. Child views are bound lazily by setupViews, which each setter calls before touching a
 * view. The nested Builder holds the flags and content until build, then creates the card and
 * applies them in that order.
 */
package com.belvatia.activity.ui.home.course.detail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.ShadowButton

import kotlin.jvm.JvmOverloads

class ClassCardViewHolder @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr), ClassSectionInterface<ClassCardViewHolder> {

    private var mContentLayout: RelativeLayout? = null
    private var mBgHolder: View? = null
    private var mType: TextView? = null
    private var mDesc: TextView? = null
    private var mLimitTime: TextView? = null
    private var mStars: ArithmeticStars? = null
    private var mGrade: TextView? = null
    private var mLock: ImageView? = null
    /**
     * Public so the adapter can attach its own click listener to the go button.
     */
    var mGo: ShadowButton? = null

    /**
     * Read by setContent and setGradeResult only while they run. Changing it has no visible effect
     * until content is set again.
     */
    private var isAvailable: Boolean = false

    /**
     * Drawable ids chosen per content type, both starting at 0. A type outside 1 to 7 keeps
     * whatever ids an earlier setContent stored, or 0, which removes the background when the ids
     * are applied below.
     */
    private var mAvailableIcon: Int = 0
    private var mUnavailableIcon: Int = 0

    /**
     * Inflates the layout into this view itself, then binds the children.
     */
    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_course_detail_item, this)
        setupViews()
    }

    /**
     * Computes the star value first, then picks icons, label and description by content.type,
     * formatting content.count into a per-type string resource. Types 1 to 6 end in
     * setGradeResult. Type 7 instead goes through setExamScore and also sets the limit time.
     */
    override fun setContent(content: SubclassContentBean): ClassCardViewHolder {
        val star = ClassScoreCalculator.calculateStar(content.score)
        setupViews()
        if (content.type == 1) {
            setAvailableIcon(R.drawable.bg_course_dictation_normal)
                .setUnavailableIcon(R.drawable.bg_course_dictation_unavailable)
                .setTypeText("听写")
                .setDescText(String.format(context.getString(R.string.course_total_word), content.count))
                .setGradeResult(star)
        } else if (content.type == 2) {
            setAvailableIcon(R.drawable.bg_course_arithmetic_normal)
                .setUnavailableIcon(R.drawable.bg_course_arithmetic_unavailable)
                .setTypeText("口算")
                .setDescText(String.format(context.getString(R.string.course_total_arithmetic_time), content.count))
                .setGradeResult(star)
        } else if (content.type == 3) {
            setAvailableIcon(R.drawable.bg_course_word_normal)
                .setUnavailableIcon(R.drawable.bg_course_word_unavailable)
                .setTypeText("单词")
                .setDescText(String.format(context.getString(R.string.course_total_english_word), content.count))
                .setGradeResult(star)
        } else if (content.type == 4) {
            setAvailableIcon(R.drawable.bg_course_listen_normal)
                .setUnavailableIcon(R.drawable.bg_course_listen_unavailable)
                .setTypeText("听力")
                .setDescText(String.format(context.getString(R.string.course_total_question), content.count))
                .setGradeResult(star)
        } else if (content.type == 5) {
            setAvailableIcon(R.drawable.bg_course_speak_normal)
                .setUnavailableIcon(R.drawable.bg_course_speak_unavailable)
                .setTypeText("口语")
                .setDescText(String.format(context.getString(R.string.course_total_question), content.count))
                .setGradeResult(star)
        } else if (content.type == 6) {
            setAvailableIcon(R.drawable.bg_course_exercise_normal)
                .setUnavailableIcon(R.drawable.bg_course_exercise_unavailable)
                .setTypeText("练习")
                .setDescText(String.format(context.getString(R.string.course_total_question), content.count))
                .setGradeResult(star)
        } else if (content.type == 7) {
            setAvailableIcon(R.drawable.bg_course_exam_normal)
                .setUnavailableIcon(R.drawable.bg_course_exam_unavailable)
                .setTypeText("考试")
                .setDescText(String.format(context.getString(R.string.course_total_question), content.count))
                .setExamScore(content)
                .setLimitTime(content.videoCover)
        }
        // Applied after the branch because the icon ids are only known then. For example, with
        // isAvailable false and type 2, the unavailable arithmetic drawable is used and the label
        // takes the secondary text color.
        mBgHolder?.setBackgroundResource(if (isAvailable) mAvailableIcon else mUnavailableIcon)
        mType?.setTextColor(if (isAvailable) ContextCompat.getColor(mContext, R.color.colorPrimaryText) else ContextCompat.getColor(mContext, R.color.colorSecondaryText))
        return this
    }

    /**
     * Only stores the flag; nothing is redrawn here.
     */
    override fun setIsAvailable(isAvailable: Boolean): ClassCardViewHolder {
        this.isAvailable = isAvailable
        return this
    }

    /**
     * The lock shows only when needVip is true and trial is false. For example, needVip true with
     * trial true hides it.
     */
    override fun setNeedVipAndTrial(needVip: Boolean, trial: Boolean): ClassCardViewHolder {
        setupViews()
        mLock?.run {
            visibility = if (!trial && needVip) View.VISIBLE else View.GONE
        }
        return this
    }

    fun setAvailableIcon(availableIcon: Int): ClassCardViewHolder {
        mAvailableIcon = availableIcon
        return this
    }

    fun setUnavailableIcon(unavailableIcon: Int): ClassCardViewHolder {
        mUnavailableIcon = unavailableIcon
        return this
    }

    fun setTypeText(typeText: String): ClassCardViewHolder {
        setupViews()
        mType?.text = typeText
        return this
    }

    fun setDescText(descText: String): ClassCardViewHolder {
        setupViews()
        mDesc?.text = descText
        return this
    }

    /**
     * A null or empty time hides the view, but its text is still set by formatting the value into
     * the limit-time string.
     */
    fun setLimitTime(time: String?): ClassCardViewHolder {
        setupViews()
        if (TextUtils.isEmpty(time)) {
            mLimitTime?.visibility = View.GONE
        } else {
            mLimitTime?.visibility = View.VISIBLE
        }
        mLimitTime?.text = String.format(context.getString(R.string.course_exam_limit_time), time)
        return this
    }

    /**
     * A negative gradeResult means no grade. With isAvailable true, -1 shows the go button and
     * hides the stars, while 2 hides go and shows the stars. When unavailable, both are hidden.
     * The stars are reset and then lit with gradeResult whether or not they are visible.
     */
    fun setGradeResult(gradeResult: Int): ClassCardViewHolder {
        setupViews()
        mGo?.visibility = if (isAvailable && gradeResult < 0) View.VISIBLE else View.GONE
        mStars?.visibility = if (isAvailable && gradeResult >= 0) View.VISIBLE else View.GONE
        mStars?.reset()
        mStars?.lightStars(gradeResult)
        return this
    }

    /**
     * -1 is the only score treated as absent. It hides the grade text and falls back to
     * setGradeResult with the computed star value. Any other score hides go and the stars and
     * shows the formatted score. In that case scoreColor must be a non-null color resource id, or
     * the !! throws.
     */
    fun setExamScore(content: SubclassContentBean): ClassCardViewHolder {
        setupViews()
        if (content.score != -1) {
            mGo?.visibility = View.GONE
            mStars?.visibility = View.GONE
            mGrade?.visibility = View.VISIBLE
            mGrade?.setTextColor(ContextCompat.getColor(context, content.scoreColor!!))
            mGrade?.text = String.format(context.getString(R.string.course_exam_score), content.score)
        } else {
            mGrade?.visibility = View.GONE
            setGradeResult(ClassScoreCalculator.calculateStar(content.score))
        }
        return this
    }

    /**
     * Looks up the child views that are not bound yet.
     */
    private fun setupViews() {
        // Each lookup runs only while its field is still null, so repeat calls from the setters do
        // nothing once bound. A view missing from the layout stays null, and the safe calls on it
        // are skipped.
        if (mContentLayout == null) {
            mContentLayout = findViewById(R.id.rl_content)
        }
        if (mBgHolder == null) {
            mBgHolder = findViewById(R.id.bg_holder)
        }
        if (mType == null) {
            mType = findViewById(R.id.tv_type)
        }
        if (mDesc == null) {
            mDesc = findViewById(R.id.tv_desc)
        }
        if (mLimitTime == null) {
            mLimitTime = findViewById(R.id.tv_limit_time)
        }
        if (mStars == null) {
            mStars = findViewById(R.id.a_stars)
        }
        if (mGrade == null) {
            mGrade = findViewById(R.id.tv_grade)
        }
        if (mLock == null) {
            mLock = findViewById(R.id.iv_lock)
        }
        if (mGo == null) {
            mGo = findViewById(R.id.sb_go)
        }
    }

    /**
     * Stores settings without touching any view, so its setters may be called in any order. All
     * work happens in build.
     */
    class Builder constructor(private val context: Context) {

        private var content: SubclassContentBean? = null
        private var isAvailable: Boolean = false
        private var needVip: Boolean = false
        /**
         * Holds the trial flag that build passes to setNeedVipAndTrial.
         */
        private var trail: Boolean = false
        private var today: Boolean = false

        fun setIsAvailable(isAvailable: Boolean): Builder {
            this.isAvailable = isAvailable
            return this
        }

        fun setNeedVip(needVip: Boolean): Builder {
            this.needVip = needVip
            return this
        }

        fun setTrial(trial: Boolean): Builder {
            this.trail = trial
            return this
        }

        fun setIsToday(isToday: Boolean): Builder {
            this.today = isToday
            return this
        }

        fun setContent(content: SubclassContentBean): Builder {
            this.content = content
            return this
        }

        /**
         * setContent must have been called on the Builder, or content!! throws. Availability is
         * applied before content because the card's setContent reads it.
         */
        fun build(): ClassCardViewHolder {
            val holder = ClassCardViewHolder(context)
                .setIsAvailable(isAvailable)
                .setContent(content!!)
                .setNeedVipAndTrial(needVip, trail)
            return holder
        }
    }

}
