/*
 * Shows a collapsible grid of numbered question cells that slides down from the top of this
 * container, and the container itself becomes a tinted overlay while the grid is open.
 * bindQuestions must run first: it stores the list and mode, builds the adapter and computes the
 * panel height, and until then togglePanel and showPanelIfBound do nothing. showPanel and
 * hidePanel animate the panel's translationY between minus panelHeight and zero. panelState and
 * animating stop repeated or overlapping runs. Taps on a cell, on submit or on the overlay
 * collapse the panel, and cell and submit taps are also passed to questionClickListener.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.utils.DensityUtils

class SubjectPreviewDialog : ConstraintLayout {

    companion object {
        private const val STATE_COLLAPSED = 0
        private const val STATE_EXPANDED = 1
    }

    /**
     * Overlay color shown behind the panel while expanded; when collapsed, updatePanelLayout
     * clears the background instead.
     */
    private val maskColor = 0x4D000000.toInt()

    private var panelState = STATE_COLLAPSED
    /**
     * Starts from the spd_layout_mode attribute and is then replaced by the mode passed to
     * bindQuestions; mode 2 hides submit and gets a smaller panel height.
     */
    private var layoutMode: Int = 1
    /**
     * True from the start of a panel animation until it ends or is cancelled; while set, showPanel
     * and hidePanel return at once.
     */
    private var animating = false
    private var bound = false
    private var panelAnimator: ObjectAnimator? = null
    private var panelHeight = 0
    private var adapter: QuestionAdapter? = null
    private var questions: List<QLogBean>? = null
    private var bindIndexView: TextView? = null
    var questionClickListener: QuestionClickListener? = null
    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SubjectPreviewDialog)
        layoutMode = a.getInt(R.styleable.SubjectPreviewDialog_spd_layout_mode, 1)
        a.recycle()
        LayoutInflater.from(context).inflate(R.layout.dialog_subject_preview, this)
        findViewCached<TextView>(R.id.submit).setOnClickListener {
            hidePanel()
            questionClickListener?.onSubmitClick()
        }
        // A tap handled by the container itself, such as on the overlay around the panel, only
        // collapses it and notifies no listener.
        setOnClickListener {
            hidePanel()
        }
    }

    /**
     * Rebuilds the adapter from the bound list and sets panelHeight from six cells per row,
     * rounding the row count up. Example: 13 questions give 13 / 6 = 2 plus 1 for the remainder,
     * so 3 rows: 46 × 3 + 30 = 168 dp in mode 2, or 46 × 3 + 118 = 256 dp in any other mode.
     */
    private fun setupQuestionList() {
        val recyclerView = findViewCached<RecyclerView>(R.id.questionsRv)
        recyclerView.layoutManager = GridLayoutManager(context, 6)
        // Wraps questionClickListener so the panel also collapses after a cell is picked; the
        // adapter only ever calls onQuestionSelected.
        val adapterClickListener = object : QuestionClickListener {
            override fun onSubmitClick() {
                questionClickListener?.onSubmitClick()
                hidePanel()
            }

            override fun onQuestionSelected(position: Int) {
                questionClickListener?.onQuestionSelected(position)
                hidePanel()
            }
        }
        val questionList = this.questions
        if (questionList != null) {
            adapter = QuestionAdapter(layoutMode, questionList, adapterClickListener)
            findViewCached<RecyclerView>(R.id.questionsRv).adapter = adapter
        }
        val count = questionList?.size ?: 0
        val rowCount = count / 6 + if (count % 6 > 0) 1 else 0
        panelHeight = if (layoutMode == 2) {
            DensityUtils.DensityHelper.dp2px(46f * rowCount + 30)
        } else {
            DensityUtils.DensityHelper.dp2px(46f * rowCount + 118)
        }
        // Deferred with post: the panel is shifted up by its full height before it becomes
        // visible, so it starts hidden and the first showPanel slides it down from there.
        findViewCached<LinearLayout>(R.id.panel).post {
            findViewCached<LinearLayout>(R.id.panel).translationY = -panelHeight.toFloat()
            findViewCached<LinearLayout>(R.id.panel).visibility = VISIBLE
        }
    }

    /**
     * Collapsed shrinks this container to zero height with no background. Expanded gives it the
     * overlay color and the parent's current height, or zero if the parent is not a ViewGroup.
     * requestLayout applies the new height.
     */
    private fun updatePanelLayout() {
        when (panelState) {
            STATE_COLLAPSED -> {
                setBackgroundColor(0)
                layoutParams.height = 0
            }
            STATE_EXPANDED -> {
                setBackgroundColor(maskColor)
                layoutParams.height = (parent as? ViewGroup)?.height ?: 0
            }
        }
        requestLayout()
    }

    /**
     * Both icon helpers put the arrow on the right of the bound TextView and do nothing before one
     * is bound; setBounds is needed because setCompoundDrawables draws with the bounds already on
     * the drawable.
     */
    private fun applyCollapsedIcon() {
        val drawable = bindIndexView?.context?.let { ContextCompat.getDrawable(it, R.drawable.arrow_up) }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            bindIndexView?.setCompoundDrawables(null, null, drawable, null)
        }
    }

    private fun applyExpandedIcon() {
        val drawable = bindIndexView?.context?.let { ContextCompat.getDrawable(it, R.drawable.arrow_down) }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            bindIndexView?.setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        panelAnimator?.cancel()
    }

    /**
     * Runs only when expanded and idle. panelState turns collapsed as the slide starts, but the
     * overlay shrinks only at the end, so the panel stays visible while it moves up.
     */
    private fun hidePanel() {
        if (panelState == STATE_COLLAPSED) return
        if (animating) return
        panelAnimator = ObjectAnimator.ofFloat(findViewCached<LinearLayout>(R.id.panel), "translationY", 0f, -panelHeight.toFloat())
        panelAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                panelState = STATE_COLLAPSED
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
                updatePanelLayout()
                applyCollapsedIcon()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }
        })
        panelAnimator?.start()
    }

    /**
     * Mirror of hidePanel, except that the overlay expands and the icon changes at the start, so
     * the container is already full height while the panel slides down.
     */
    private fun showPanel() {
        if (panelState == STATE_EXPANDED) return
        if (animating) return
        panelAnimator = ObjectAnimator.ofFloat(findViewCached<LinearLayout>(R.id.panel), "translationY", -panelHeight.toFloat(), 0f)
        panelAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                animating = true
                panelState = STATE_EXPANDED
                updatePanelLayout()
                applyExpandedIcon()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                animating = false
            }
        })
        panelAnimator?.start()
    }

    fun togglePanel() {
        if (!bound) return
        if (panelState == STATE_EXPANDED) hidePanel() else showPanel()
    }

    fun showPanelIfBound() {
        if (!bound) return
        showPanel()
    }

    fun bindQuestions(bindIndexTv: TextView, questionsResults: List<QLogBean>, mode: Int) {
        // An expanded panel is collapsed here, overlay and arrow icon included. The list
        // is kept by reference, so notifyQuestionsChanged shows edits made to it in place.
        val wasExpanded = panelState == STATE_EXPANDED
        panelState = STATE_COLLAPSED
        if (wasExpanded) {
            updatePanelLayout()
            applyCollapsedIcon()
        }
        bindIndexView = bindIndexTv
        questions = questionsResults
        this.layoutMode = mode
        // mode 2 has no submit button
        if (mode == 2) {
            findViewCached<TextView>(R.id.submit).visibility = GONE
        } else {
            findViewCached<TextView>(R.id.submit).visibility = VISIBLE
        }
        setupQuestionList()
        bound = true
    }

    fun notifyQuestionsChanged() {
        findViewCached<RecyclerView>(R.id.questionsRv).adapter?.notifyDataSetChanged()
    }

    /**
     * Shows one cell per question, numbered from 1. In display mode 1 the cell uses a selector
     * background and is selected unless status is 2. In mode 2, status 0, 1 and any other value
     * each pick their own background. Other modes show only the number.
     */
    class QuestionAdapter(
        private var displayMode: Int,
        private var results: List<QLogBean>,
        private var clickListener: QuestionClickListener?
    ) : RecyclerView.Adapter<QuestionViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.subject_preview_dialog_item, parent, false)
            return QuestionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return results.size
        }

        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.index).text = "${position + 1}"
            if (displayMode == 1) {
                holder.itemView.findViewById<TextView>(R.id.index).setBackgroundResource(R.drawable.selector_subject_index)
                holder.itemView.findViewById<TextView>(R.id.index).isSelected = results[position].status != 2
            } else if (displayMode == 2) {
                val bg = when (results[position].status) {
                    0 -> R.drawable.ic_index_wrong
                    1 -> R.drawable.ic_index_right
                    else -> R.drawable.ic_index_unknown
                }
                holder.itemView.findViewById<TextView>(R.id.index).setBackgroundResource(bg)
            }
            holder.itemView.setOnClickListener {
                clickListener?.onQuestionSelected(position)
            }
        }
    }

    class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks each id up with findViewById once and then returns it from viewCache, which is created
     * on first use; the cast to T is not checked here.
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        val cachedView = viewCache!![id]
        return if (cachedView == null) {
            (findViewById<T>(id)).also { viewCache!![id] = it }
        } else {
            (cachedView as T)
        }
    }

    interface QuestionClickListener {
        fun onQuestionSelected(position: Int)

        fun onSubmitClick()
    }
}
