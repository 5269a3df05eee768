/*
 * Builds a tab bar with a grade selector, a term-volume selector and an optional subject selector,
 * each opening as a panel that slides down from above. A tap on a header calls an animate*Toggle
 * method, which hides any open panel first and then, from the hide's end callback, shows the
 * requested one. expandedPanel records which panel is open, and updateViewState restyles the
 * headers and resizes the view to match it. The shared animator and the animating flag let only
 * one slide run at a time. Picking an item stores the new id, updates its label, notifies
 * OnSelectionChangedListener only when the value changed, and collapses the panel; bindSelection
 * or bindSubject must run before the grade grid exists.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.XXBGrade
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils

/**
 * Hosts the inflated tab layout and owns all selection state; callers seed the state through
 * bindSubject or bindSelection and receive changes through OnSelectionChangedListener.
 */
class SwitchBookTab @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Holds one of the SELECTOR_* constants; it starts at 0, which is SELECTOR_NONE, so the view
     * begins collapsed.
     */
    private var expandedPanel = 0
    /**
     * Read once from the sbt_subject_visible attribute; bindSubject can still reveal the subject
     * row later even when this is false.
     */
    private var subjectVisible = false
    /**
     * Used as the background while any panel is open, so the enlarged view dims whatever lies
     * beneath it.
     */
    private val overlayColor = Color.parseColor("#4d000000")
    /**
     * Guard that makes every show and hide method return at once while a slide is running; taps
     * made during an animation are therefore ignored.
     */
    private var animating = false
    /**
     * Only the most recent animation is kept here, which is what collapseAll and
     * onDetachedFromWindow cancel.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Each panel height serves both as the panel's hidden offset (negative translationY) and as
     * the distance its slide covers, so these values must match the panels' real heights or part
     * of a panel stays visible or a gap appears.
     */
    private var gradePanelHeight = DensityUtils.DensityHelper.toPx(186f)
    private var subjectPanelHeight = DensityUtils.DensityHelper.toPx(88.5f)
    private var volumePanelHeight = DensityUtils.DensityHelper.toPx(88.5f)

    private val grades = GradeUtils.getGrades()
    private var listener: OnSelectionChangedListener? = null

    /**
     * Stays -1 until a subject is tapped or passed to bindSubject, and that -1 is what the
     * listener receives until then.
     */
    private var subjectId = -1
    /**
     * gradeId and termId start at 1 and are sent as they are to the listener until bindSelection
     * replaces them.
     */
    private var gradeId = 1
    private var termId = 1

    /**
     * Null until setupGradeList runs, which happens only from bindSelection; the grade callback
     * reaches it through the safe call.
     */
    private var gradeAdapter: GradeAdapter? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SwitchBookTab)
        subjectVisible = array.getBoolean(R.styleable.SwitchBookTab_sbt_subject_visible, false)
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_switch_book_tab, this)
        // The subject header and its separator are shown only when the attribute asks for them;
        // otherwise bindSubject is the only code here that reveals them.
        if (subjectVisible) {
            findViewById<View>(R.id.fakeLine1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.subjectLl).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.subjectLl).setOnClickListener {
            animateSubjectToggle()
        }

        findViewById<LinearLayout>(R.id.gradeLl).setOnClickListener {
            animateGradeToggle()
        }

        findViewById<LinearLayout>(R.id.termLl).setOnClickListener {
            animateVolumeToggle()
        }

        // Tapping the current subject again skips the label update and the callback but still
        // closes the panel.
        findViewById<TextView>(R.id.chinese).setOnClickListener {
            if (subjectId != 1) {
                subjectId = 1
                findViewById<TextView>(R.id.subjectTv).text = "语文"
                findViewById<TextView>(R.id.chinese).isSelected = true
                findViewById<TextView>(R.id.english).isSelected = false
                listener?.onSelectionChanged(subjectId, gradeId, termId)
            }
            collapseAll()
        }

        findViewById<TextView>(R.id.english).setOnClickListener {
            // The two subject chips keep their selected flags opposite, so exactly one of them
            // looks chosen after a tap.
            if (subjectId != 3) {
                subjectId = 3
                findViewById<TextView>(R.id.subjectTv).text = "英语"
                findViewById<TextView>(R.id.chinese).isSelected = false
                findViewById<TextView>(R.id.english).isSelected = true
                listener?.onSelectionChanged(subjectId, gradeId, termId)
            }
            collapseAll()
        }

        findViewById<TextView>(R.id.volumeOne).setOnClickListener {
            // Term chips follow the same rule: termId 1 and 2 map to the two chips, and the
            // listener fires only on a real change.
            if (termId != 1) {
                termId = 1
                findViewById<TextView>(R.id.termTv).text = "上册"
                findViewById<TextView>(R.id.volumeOne).isSelected = true
                findViewById<TextView>(R.id.volumeTwo).isSelected = false
                listener?.onSelectionChanged(subjectId, gradeId, termId)
            }
            collapseAll()
        }

        findViewById<TextView>(R.id.volumeTwo).setOnClickListener {
            if (termId != 2) {
                termId = 2
                findViewById<TextView>(R.id.termTv).text = "下册"
                findViewById<TextView>(R.id.volumeOne).isSelected = false
                findViewById<TextView>(R.id.volumeTwo).isSelected = true
                listener?.onSelectionChanged(subjectId, gradeId, termId)
            }
            collapseAll()
        }

        // The root itself is clickable, so while a panel is open and the view fills its parent, a
        // tap on the dimmed area outside the panel closes it.
        setOnClickListener { collapseAll() }

        // Posted so it runs after the first layout pass; the panel is moved up by its own height
        // before becoming visible, so it starts hidden above the header row instead of flashing in
        // place.
        findViewById<LinearLayout>(R.id.subjectChooseLl).post {
            findViewById<LinearLayout>(R.id.subjectChooseLl).apply {
                translationY = -subjectPanelHeight.toFloat()
                visibility = View.VISIBLE
            }
        }

        findViewById<LinearLayout>(R.id.volumeChooseLl).post {
            findViewById<LinearLayout>(R.id.volumeChooseLl).apply {
                translationY = -volumePanelHeight.toFloat()
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cancelling here stops the animator from acting on the view after detachment; for a hide, the
     * cancel listener also moves the panel to its hidden position.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    /**
     * Rebuilds the grade grid on every bind, three columns wide, with the bound gradeId's name
     * marked as current; an unknown id gives an empty name, so no cell is highlighted.
     */
    private fun setupGradeList() {
        val gradeRv = findViewById<RecyclerView>(R.id.gradeRv)
        gradeRv.layoutManager = GridLayoutManager(context, 3)
        gradeAdapter = GradeAdapter(GradeUtils.getGradeName(gradeId) ?: "", grades, object : OnGradeSelectedListener {
            override fun onGradeSelected(grade: String) {
                // The tapped name is mapped back to an id; when it equals the current gradeId, no
                // label, highlight or listener update happens, but the panel still collapses.
                val newGradeId = GradeUtils.getGradeFromName(grade)
                if (newGradeId != gradeId) {
                    gradeId = newGradeId
                    findViewById<TextView>(R.id.gradeTv).text = grade
                    gradeAdapter?.setCurGrade(grade)
                    listener?.onSelectionChanged(subjectId, newGradeId, termId)
                }
                collapseAll()
            }
        })
        findViewById<RecyclerView>(R.id.gradeRv).adapter = gradeAdapter
        // As with the other panels, the grid is hidden above its slot only after layout, and it
        // becomes visible only once a bind has happened.
        findViewById<RecyclerView>(R.id.gradeRv).post {
            findViewById<RecyclerView>(R.id.gradeRv).apply {
                translationY = -gradePanelHeight.toFloat()
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * requestLayout is needed because updateViewBySelector changes layoutParams.height in place,
     * and that change does not trigger a new measure by itself.
     */
    private fun updateViewState() {
        updateViewBySelector()
        requestLayout()
    }

    /**
     * Collapsed, the view shrinks to the header height of 47 passed through toPx; with any panel
     * open it takes the parent's full height so the overlay and the root click handler cover the
     * whole parent.
     */
    private fun updateViewBySelector() {
        when (expandedPanel) {
            SELECTOR_NONE -> {
                applyDefaultStyle()
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams.height = DensityUtils.DensityHelper.toPx(47f)
            }
            SELECTOR_GRADE -> {
                applyGradeSelectedStyle()
                setBackgroundColor(overlayColor)
                // The height is 0 when the parent is not a ViewGroup, which leaves only the dimmed
                // background and no visible panel area.
                layoutParams.height = if (parent is ViewGroup) (parent as ViewGroup).height else 0
            }
            SELECTOR_SUBJECT -> {
                applySubjectSelectedStyle()
                setBackgroundColor(overlayColor)
                layoutParams.height = if (parent is ViewGroup) (parent as ViewGroup).height else 0
            }
            SELECTOR_TERM -> {
                applyVolumeSelectedStyle()
                setBackgroundColor(overlayColor)
                layoutParams.height = if (parent is ViewGroup) (parent as ViewGroup).height else 0
            }
        }
    }

    /**
     * Each apply*Style method gives the switch_book_tab_2ff arrow and the selected text color to
     * one header and resets the other two headers to switch_book_tab_2fe and text_dark.
     */
    private fun applyGradeSelectedStyle() {
        findViewById<ImageView>(R.id.gradeArrow).setImageResource(R.mipmap.switch_book_tab_2ff)
        findViewById<ImageView>(R.id.subjectArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.termArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<TextView>(R.id.gradeTv).setTextColor(ContextCompat.getColor(context, R.color.switch_tab_selected_text))
        findViewById<TextView>(R.id.termTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.subjectTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
    }

    /**
     * Used for the collapsed state, so no header stays highlighted.
     */
    private fun applyDefaultStyle() {
        findViewById<ImageView>(R.id.subjectArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.gradeArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.termArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<TextView>(R.id.gradeTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.termTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.subjectTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
    }

    private fun applySubjectSelectedStyle() {
        findViewById<ImageView>(R.id.subjectArrow).setImageResource(R.mipmap.switch_book_tab_2ff)
        findViewById<ImageView>(R.id.gradeArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.termArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<TextView>(R.id.subjectTv).setTextColor(ContextCompat.getColor(context, R.color.switch_tab_selected_text))
        findViewById<TextView>(R.id.gradeTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.termTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
    }

    private fun applyVolumeSelectedStyle() {
        findViewById<ImageView>(R.id.gradeArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.subjectArrow).setImageResource(R.mipmap.switch_book_tab_2fe)
        findViewById<ImageView>(R.id.termArrow).setImageResource(R.mipmap.switch_book_tab_2ff)
        findViewById<TextView>(R.id.subjectTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.gradeTv).setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        findViewById<TextView>(R.id.termTv).setTextColor(ContextCompat.getColor(context, R.color.switch_tab_selected_text))
    }

    /**
     * Each toggle closes its own panel when that panel is open; when another panel is open, that
     * one is hidden first and the requested panel is shown from the hide's end callback, so two
     * panels never move at the same time.
     */
    private fun animateGradeToggle() {
        when (expandedPanel) {
            SELECTOR_GRADE -> hideGradeList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            // The onStart lambda sets expandedPanel to the target right away, so a collapseAll
            // during the hide works on the panel that is about to open.
            SELECTOR_SUBJECT -> hideSubjectList({ expandedPanel = SELECTOR_GRADE }, { showGradeList() })
            SELECTOR_TERM -> hideVolumeList({ expandedPanel = SELECTOR_GRADE }, { showGradeList() })
            else -> showGradeList()
        }
    }

    /**
     * Same three-way rule as animateGradeToggle: open panel closes, other open panel is swapped,
     * nothing open means show.
     */
    private fun animateSubjectToggle() {
        when (expandedPanel) {
            SELECTOR_GRADE -> hideGradeList({ expandedPanel = SELECTOR_SUBJECT }, { showSubjectList() })
            SELECTOR_TERM -> hideVolumeList({ expandedPanel = SELECTOR_SUBJECT }, { showSubjectList() })
            SELECTOR_SUBJECT -> hideSubjectList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            else -> showSubjectList()
        }
    }

    /**
     * The term panel uses SELECTOR_TERM in expandedPanel even though its views are named volume.
     */
    private fun animateVolumeToggle() {
        when (expandedPanel) {
            SELECTOR_TERM -> hideVolumeList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            SELECTOR_GRADE -> hideGradeList({ expandedPanel = SELECTOR_TERM }, { showVolumeList() })
            SELECTOR_SUBJECT -> hideSubjectList({ expandedPanel = SELECTOR_TERM }, { showVolumeList() })
            else -> showVolumeList()
        }
    }

    /**
     * A null subjectId leaves the subject row and subject state as they were. Any other value is
     * stored unchanged, but the label falls back to the first subject text; for example,
     * bindSubject(5, …) stores 5, shows the same label as 1, and selects the chinese chip because
     * 5 is not 3.
     */
    fun bindSubject(subjectId: Int?, gradeId: Int, termId: Int, listener: OnSelectionChangedListener?) {
        subjectId?.let {
            this.subjectId = it
            findViewById<TextView>(R.id.subjectTv).text = when (it) {
                1 -> "语文"
                3 -> "英语"
                else -> "语文"
            }
            if (this.subjectId != 3) findViewById<TextView>(R.id.chinese).isSelected = true
            else findViewById<TextView>(R.id.english).isSelected = true
            findViewById<View>(R.id.fakeLine1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.subjectLl).visibility = View.VISIBLE
        }
        // Delegates the rest so that grade, term, listener and the grade grid are set up the same
        // way as in a plain bindSelection call.
        bindSelection(gradeId, termId, listener)
    }

    /**
     * Sets labels and term chips straight from the ids with no animation, forces the collapsed
     * state value, and rebuilds the grade adapter.
     */
    fun bindSelection(gradeId: Int, termId: Int, listener: OnSelectionChangedListener?) {
        this.gradeId = gradeId
        this.termId = termId
        findViewById<TextView>(R.id.gradeTv).text = GradeUtils.getGradeName(gradeId)
        findViewById<TextView>(R.id.termTv).text = TermUtils.getTermName(termId)
        findViewById<TextView>(R.id.volumeOne).isSelected = termId == 1
        // Any termId other than 1, such as 2 or 0, selects the second volume chip.
        findViewById<TextView>(R.id.volumeTwo).isSelected = termId != 1
        this.listener = listener
        expandedPanel = SELECTOR_NONE
        setupGradeList()
    }

    /**
     * A show sets expandedPanel and restyles in onAnimationStart, so the overlay and full height
     * appear as soon as the slide begins and the panel has room to move into.
     */
    private fun showGradeList() {
        if (animating) return
        // The slide runs from minus the panel height to 0, from hidden above the header to the
        // panel's laid-out position.
        animator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.gradeRv), "translationY", -gradePanelHeight.toFloat(), 0f)
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                expandedPanel = SELECTOR_GRADE
                updateViewState()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }
        })
        animator?.start()
    }

    private fun showSubjectList() {
        if (animating) return
        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.subjectChooseLl), "translationY", -subjectPanelHeight.toFloat(), 0f)
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                expandedPanel = SELECTOR_SUBJECT
                updateViewState()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }
        })
        animator?.start()
    }

    private fun showVolumeList() {
        if (animating) return
        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.volumeChooseLl), "translationY", -volumePanelHeight.toFloat(), 0f)
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                expandedPanel = SELECTOR_TERM
                updateViewState()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }
        })
        animator?.start()
    }

    /**
     * Each hide runs the reverse slide and hands control back through two callbacks: onStart runs
     * when the animation starts, and onEnd runs only after a normal finish.
     */
    private fun hideGradeList(onStart: () -> Unit, onEnd: () -> Unit) {
        if (animating) return
        animator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.gradeRv), "translationY", 0f, -gradePanelHeight.toFloat())
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                onStart()
            }

            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps
            // onEnd from running when the hide was cancelled.
            private var canceled = false

            override fun onAnimationEnd(animation: Animator?) {
                // animating is cleared before onEnd runs; otherwise the showXList called from
                // onEnd would hit the guard and return without opening the next panel.
                animating = false
                if (!canceled) onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
                canceled = true
                // A cancelled hide still moves the grid fully off to its hidden offset instead of
                // leaving it halfway.
                findViewById<RecyclerView>(R.id.gradeRv).translationY = -gradePanelHeight.toFloat()
            }
        })
        animator?.start()
    }

    /**
     * Same cancel-aware hide as hideGradeList, applied to the subject panel and its height.
     */
    private fun hideSubjectList(onStart: () -> Unit, onEnd: () -> Unit) {
        if (animating) return
        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.subjectChooseLl), "translationY", 0f, -subjectPanelHeight.toFloat())
        animator?.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationStart(animation: Animator?) {
                animating = true
                onStart()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
                if (!canceled) onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
                canceled = true
                findViewById<LinearLayout>(R.id.subjectChooseLl).translationY = -subjectPanelHeight.toFloat()
            }
        })
        animator?.start()
    }

    /**
     * Same cancel-aware hide, applied to the volume panel and its height.
     */
    private fun hideVolumeList(onStart: () -> Unit, onEnd: () -> Unit) {
        if (animating) return
        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.volumeChooseLl), "translationY", 0f, -volumePanelHeight.toFloat())
        animator?.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationStart(animation: Animator?) {
                animating = true
                onStart()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
                if (!canceled) onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
                canceled = true
                findViewById<LinearLayout>(R.id.volumeChooseLl).translationY = -volumePanelHeight.toFloat()
            }
        })
        animator?.start()
    }

    /**
     * Cancelling any running slide first clears the animating guard, so the following hide
     * actually starts. The hide then returns expandedPanel to SELECTOR_NONE and restyles once it
     * ends. When nothing is open, this does nothing.
     */
    private fun collapseAll() {
        when (expandedPanel) {
            SELECTOR_GRADE -> {
                if (animating) animator?.cancel()
                hideGradeList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            }
            SELECTOR_SUBJECT -> {
                if (animating) animator?.cancel()
                hideSubjectList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            }
            SELECTOR_TERM -> {
                if (animating) animator?.cancel()
                hideVolumeList({ expandedPanel = SELECTOR_NONE }, { updateViewState() })
            }
        }
    }

    /**
     * Called with all three current ids together, even when only one of them changed.
     */
    interface OnSelectionChangedListener {
        fun onSelectionChanged(subjectId: Int, gradeId: Int, termId: Int)
    }

    class GradeViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * curGrade is compared by display name, not by id, so the highlight depends on GradeUtils
     * producing names that match XXBGrade.name.
     */
    class GradeAdapter(private var curGrade: String, private val grades: List<XXBGrade>, private val listener: OnGradeSelectedListener?) : RecyclerView.Adapter<GradeViewHolder>() {
        /**
         * Rebinds every cell so the old highlight is cleared and the new one drawn.
         */
        fun setCurGrade(curGrade: String) {
            this.curGrade = curGrade
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder =
                GradeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_book_tab_grade, parent, false))

        override fun getItemCount(): Int = grades.size

        override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.grade).text = grades[position].name
            holder.itemView.findViewById<TextView>(R.id.grade).isSelected =
                    grades[position].name == curGrade
            // The click reports the grade name for the position captured at bind time; the grades
            // list is never changed here, so that position stays valid.
            holder.itemView.setOnClickListener {
                listener?.onGradeSelected(grades[position].name)
            }

        }
    }

    /**
     * Receives the tapped grade's display name, which the tab converts back to an id.
     */
    interface OnGradeSelectedListener {
        fun onGradeSelected(grade: String)
    }

    companion object {
        // Which choose panel is currently expanded
        private const val SELECTOR_NONE = 0
        /**
         * These values are only compared with each other and stored in expandedPanel, so any
         * distinct integers would do as long as SELECTOR_NONE stays 0 to match expandedPanel's
         * initial value.
         */
        private const val SELECTOR_GRADE = 1
        private const val SELECTOR_TERM = 2
        private const val SELECTOR_SUBJECT = 3
    }
}
