package com.belvatia.activity.widget.linklineview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.DensityUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * A custom view that represents a link line view, used for displaying connections between items.
 *
 * @property mContext The context in which this view is created.
 * @param attrs The attribute set for this view.
 * @param defStyleAttr The default style attribute for this view.
 */
class LinkLineView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ViewGroup(mContext, attrs, defStyleAttr) {
    
    // Private properties
    private var items: List<LinkLineItem>? = null
    private var listener: PairsListener? = null
    private var itemHeight: Int = 0
    private var columnWidth: Int = 0
    private var rowCount: Int = 0
    private var showRightAnswer: Boolean = false
    private var isUserAnswer: Boolean = false
    private var isDisabled: Boolean = false

    private var imageItemMap: HashMap<LinkLineImageView, LinkLineItem>? = null

    private var startModel: ItemModel? = null
    private var isVideoPanel: Boolean = false
    private var rowSpacing = 20
    private var textColor = Color.parseColor("#2B333A")
    private val lineWidth: Int
    private val minItemHeight: Int
    private val roundRadius: Int
    private val linePaint: Paint
    private var pairs: MutableList<ItemModelPair>? = mutableListOf()
    private var isAwaitingStart = true
    private var startColumn = -1
    private var startRow = -1
    private var startViewIndex = -1


    /**
     * Interaction mode. In mode 1 the items are graded and disabled once every row is linked,
     * and items are not clickable when showing the right answer or a user's answer.
     */
    private var mode: Int = 1
    
    init {
        lineWidth = DensityUtils.densityHelper.toPx(2)
        rowSpacing = DensityUtils.densityHelper.toPx(20)
        minItemHeight = DensityUtils.densityHelper.toPx(60)
        DensityUtils.densityHelper.toPx(3)
        roundRadius = DensityUtils.densityHelper.toPx(10)

        linePaint = Paint().apply {
            // This colour is overwritten for every pair in onDraw.
            color = Color.GREEN
            isAntiAlias = true
            strokeWidth = lineWidth.toFloat()
        }

        // ViewGroup skips onDraw by default. Without this call the lines would never be drawn.
        setWillNotDraw(false)
    }

    private val onclickListener: OnClickListener
        get() = object : OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // Disabled clicks are still reported to tracking before returning.
                if (isDisabled) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                val point = Point()
                // Text items carry their model in the view tag. Image items are looked up through
                // imageItemMap.
                val item = if (view is TextView) view.tag as LinkLineItem else if (view is LinkLineImageView) imageItemMap?.get(view) else null
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Tapping the current start item again restarts the selection from that item.
                // Tapping another item in the same column moves the start to that item instead of
                // forming a pair.
                if (item.column == startColumn && item.row == startRow) {
                    isAwaitingStart = true
                } else if (item.column == startColumn) {
                    getChildAt(startViewIndex)?.isSelected = false
                    isAwaitingStart = true
                }
                // These are overwritten before the branch below, so after this point they always
                // describe the tapped item.
                startColumn = item.column
                startRow = item.row
                highlightPairs()
                if (isAwaitingStart) {
                    view.isSelected = true
                    // A left-column item anchors on its right edge and a right-column item on its
                    // left edge, so the line crosses only the gap between the columns.
                    if (item.column == 0) {
                        point.x = view.right
                    } else if (item.column == 1) {
                        point.x = view.left
                    }
                    point.y = view.top + view.height / 2
                    startModel = ItemModel().apply {
                        column = item.column
                        row = item.row
                        position = item.position
                        this.point = point
                    }
                    isAwaitingStart = false
                    startViewIndex = indexOfChild(view)
                    startModel!!.inViewGroupLocation = indexOfChild(view)
                } else {
                    if (item.column == 0) {
                        point.x = view.right
                    } else if (item.column == 1) {
                        point.x = view.left
                    }
                    point.y = view.top + view.height / 2
                    val model = ItemModel().apply {
                        column = item.column
                        row = item.row
                        position = item.position
                        this.point = point
                        inViewGroupLocation = indexOfChild(view)
                    }
                    // Each item may belong to at most one pair. Linking an item that is already
                    // linked drops its earlier link, from either side.
                    removePairsInvolving(startModel!!, model)
                    val pair = ItemModelPair(startModel!!, model).apply {
                        // A pair counts as right when both ends share the same position value.
                        right = startModel!!.position == model.position
                    }
                    pairs!!.add(pair)
                    startRow = -1
                    startColumn = -1
                    isAwaitingStart = true
                    getChildAt(startViewIndex).isSelected = false
                    view.isSelected = false
                    startViewIndex = -1
                    // Each row can hold at most one pair, so rowCount pairs means every row is
                    // linked. The listener only fires at that moment. In mode 1 the answer is
                    // graded and further taps are ignored.
                    if (rowCount == pairs!!.size) {
                        if (mode == 1) {
                            isDisabled = true
                            updateItemStates()
                        }
                        listener?.onPairsChanged(isAllCorrect(), pairs!!)
                    }
                    // Only the middle strip between the columns is redrawn, since lines are drawn
                    // only there.
                    invalidate(columnWidth, 0, measuredWidth - columnWidth, measuredHeight)
                }
                updateTextColors()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

    /**
     * Sets the visibility status of the panel for video playback.
     *
     * This function adjusts the row spacing based on the number of rows. The row spacing is set to 40 for
     * two rows, 30 for three rows, and 15 for any other row count.
     *
     * @param rowCount The number of rows in the panel.
     * The row spacing will be adjusted according to this value.
     */
    private fun setVideoPanelStatus(rowCount: Int) {
        if (!isVideoPanel) {
            return
        }
        rowSpacing = when (rowCount) {
            // One row and any count other than two or three both use 15.
            1 -> DensityUtils.densityHelper.toPx(15f)
            2 -> DensityUtils.densityHelper.toPx(40f)
            3 -> DensityUtils.densityHelper.toPx(30f)
            else -> DensityUtils.densityHelper.toPx(15f)
        }
    }

    /**
     * Sets up the TextView for the video panel with predefined styles.
     *
     * This function configures the TextView with a specific text size, color, layout, background,
     * and padding. It does nothing unless `isVideoPanel` is true.
     *
     * @param textView The TextView to be styled for the video panel.
     *
     * Default styles:
     * - Text size: 16sp
     * - Text color: Defined by `textColor` variable
     * - Lines: 1
     * - Single line: true
     * - Background: R.drawable.bg_vp_link_line_item_unselected_bg
     * - Padding: 10dp on left and right, 0dp on top and bottom
     */
    @SuppressLint("ResourceAsColor")
    private fun setVideoPanelTextView(textView: TextView) {
        if (!isVideoPanel) {
            return
        }
        textView.textSize = 16f
        textView.setTextColor(textColor)
        textView.setLines(1)
        textView.setSingleLine(true)
        textView.setBackgroundResource(R.drawable.bg_vp_link_line_item_unselected_bg)
        val padding = DensityUtils.densityHelper.toPx(10f)
        textView.setPadding(DensityUtils.densityHelper.toPx(10f), 0, padding, 0)
    }

    /**
     * Sets the paint color to indicate an error state for video result lines.
     *
     * This function modifies the given [paint] object to reflect an error condition
     * by setting its color to a red hue (#FF735B).
     *
     * @param paint The paint object to be modified. It should not be null.
     *
     * @see Paint.setColor
     */
    private fun setVideoResultErrorLinePaintColor(paint: Paint) {
        if (!isVideoPanel) {
            return
        }
        paint.color = Color.parseColor("#FF735B")
    }

    /**
     * Sets the paint color to indicate the video result's success state in the line.
     *
     * @param paint The [Paint] object used to draw the line.
     */
    private fun setVideoResultRightLinePaintColor(paint: Paint) {
        if (!isVideoPanel) {
            return
        }
        paint.color = Color.parseColor("#00CD8F")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val localPairs = pairs ?: return
        if (localPairs.isEmpty()) return

        // In video panel mode every selection is cleared first, so after the loop only linked
        // items remain selected.
        clearSelections()
        for (pair in localPairs) {
            val start = pair.start
            val end = pair.end
            // Mode 1 colours lines by state: dark when showing the right answer, green or red once
            // graded or when showing a user answer, blue while linking. Video panel mode
            // substitutes its own green and red.
            if (mode == 1) {
                if (showRightAnswer) {
                    linePaint.color = Color.parseColor("#2B333A")
                } else if (isDisabled || isUserAnswer) {
                    if (start.position == end.position) {
                        linePaint.color = Color.parseColor("#00DEAB")
                        setVideoResultRightLinePaintColor(linePaint)
                    } else {
                        linePaint.color = Color.parseColor("#FF7C64")
                        setVideoResultErrorLinePaintColor(linePaint)
                    }
                } else {
                    linePaint.color = Color.parseColor("#01AFFE")
                }
            } else {
                linePaint.color = Color.parseColor("#01AFFE")
            }
            setPairSelected(start, end, true)
            canvas.drawLine(start.point.x.toFloat(), start.point.y.toFloat(),
                end.point.x.toFloat(), end.point.y.toFloat(), linePaint)
        }
    }

    /**
     * Set the position and size of the child view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rowCount = rowCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val row = i % rowCount
            val left: Int
            val right: Int
            val top: Int
            val bottom: Int
            // Children are expected in column order: the first rowCount children form the left
            // column and the rest the right column, so index i goes to row i % rowCount. With
            // rowCount 3, child 4 is row 1 of the right column.
            if (i / rowCount == 0) {
                left = 0
                right = columnWidth
            } else {
                left = measuredWidth - columnWidth
                right = measuredWidth
            }
            if (row == 0) {
                top = 0
                bottom = itemHeight + 0
            } else {
                // Rows are stacked with rowSpacing between them. With itemHeight 100 and
                // rowSpacing 20, row 2 spans 240 to 340.
                top = row * (itemHeight + rowSpacing)
                bottom = top + itemHeight
            }
            child.layout(left, top, right, bottom)
            val item = if (child is TextView) child.getTag() as LinkLineItem else if (child is LinkLineImageView) imageItemMap!![child] else null
            // Pair end points are refreshed from the laid-out child, so stored pairs follow the
            // views after every layout pass.
            if (item != null) updatePairPoints(item, left, right, top, child.height)
        }

    }

    /**
     * Measure the width and height of the view, including all child views
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isListEmpty(items)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val widthSize = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val heightPadding = rowSpacing * (rowCount - 1)
        // Each column takes two fifths of the width, which leaves the middle fifth free for lines.
        // A width of 1000 gives columns of 400 and a gap of 200.
        val col: Int = widthSize * 2 / 5
        // The first pass uses AT_MOST so clampItemHeight can read each child's natural height. The
        // second pass uses EXACTLY to force every child to the final cell size.
        measureItems(col, col, MeasureSpec.AT_MOST)
        if (hasImageItems()) {
            // Image rows use 70% of the column width, so a 400 px column gives 280 px rows.
            itemHeight = col * 7 / 10
        } else {
            itemHeight = clampItemHeight(col)
        }
        columnWidth = col
        // In video panel mode this replaces the computed sizes with fixed ones, so it must run
        // after them and before the final measure.
        initSizes()
        val childHeight = itemHeight
        // Three rows of 100 with spacing 20 give a height of 340.
        val heightSize = childHeight * rowCount + heightPadding
        measureItems(columnWidth, childHeight, MeasureSpec.EXACTLY)
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Sets up the link line view with the provided items and row count.
     *
     * This function initializes the necessary data structures and states based on the input parameters.
     * It handles setting up the view for either video panel or regular display and prepares the
     * view for interaction, including managing child views and measuring.
     *
     * @param list               List of `LinkLineItem` objects to be displayed in the link line view.
     * @param rowCount           Number of rows to display in the view layout.
     * @param showRightAnswer    Flag indicating whether to show the right answer.
     * @param isShowOnVideoPanel Flag indicating whether to display on a video panel. Default is `false`.
     */
    fun setData(list: List<LinkLineItem>, rowCount: Int, showRightAnswer: Boolean, isShowOnVideoPanel: Boolean = false) {
        items = list
        this.rowCount = rowCount
        this.showRightAnswer = showRightAnswer
        // Items are stored before the empty check, so an empty list leaves onMeasure falling back
        // to the default measurement.
        if (isListEmpty(items)) return
        // The video panel flag must be set before produceView, because setVideoPanelTextView reads
        // it.
        isVideoPanel = isShowOnVideoPanel
        setVideoPanelStatus(rowCount)
        val itemCount = items!!.size
        imageItemMap = HashMap(itemCount)
        if (childCount != 0) {
            removeAllViews()
        }
        pairs?.clear()
        isDisabled = false
        produceView(items!!)
        if (showRightAnswer) {
            // The right-answer pairs start with zero points. onLayout fills them in through
            // updatePairPoints.
            buildRightAnswerPairs()
        }
        requestLayout()
    }

    /**
     * Sets up the link line view with the provided items and a user's existing answer pairs.
     *
     * @param list           List of `LinkLineItem` objects to be displayed in the link line view.
     * @param userAnswerList The pairs the user has linked.
     * @param rowCount       Number of rows to display in the view layout.
     */
    fun setData(list: List<LinkLineItem>, userAnswerList: MutableList<ItemModelPair>, rowCount: Int) {
        items = list
        // The caller's list is stored directly. Later clicks, and reset, change that same list.
        pairs = userAnswerList
        this.rowCount = rowCount
        // Nothing shown here sets this flag back to false. The items stay disabled and the pair
        // points stay driven by layout.
        isUserAnswer = true
        if (isListEmpty(items)) return
        val itemCount = items!!.size
        imageItemMap = HashMap(itemCount)
        if (childCount != 0) {
            removeAllViews()
        }
        produceView(items!!)
        // The mode must be set before setData, because produceView and this step both read it.
        if (mode == 1) {
            updateItemStates()
        }
        requestLayout()
    }

    /**
     * Sets the mode of the link line view.
     *
     * @param value The value to set the mode to.
     */
    fun setMode(value: Int) {
        // Set this before setData. produceView decides whether to attach click listeners from the
        // current mode.
        mode = value
    }

    /**
     * Returns the current mode.
     *
     * @return An integer representing the current mode.
     */
    fun getMode(): Int {
        return mode
    }

    /**
     * Sets the listener for complete link line event.
     *
     * @param onLinkLineCompleteListener The listener to be set.
     */
    fun setOnCompleteListener(onLinkLineCompleteListener: PairsListener) {
        listener = onLinkLineCompleteListener
    }

    /**
     * Updates the text color of child views if the object is in the video panel.
     */
    private fun updateTextColors() {
        if (!isVideoPanel) {
            return
        }
        if (!isDisabled) {
            for (i in 0 until childCount) {
                // In video panel mode every child is cast to TextView here as well.
                val child = getChildAt(i) as TextView
                child.setTextColor(Color.parseColor(if (child.isSelected) "#01AFFE" else "#2B333A"))
            }
        }
    }

    /**
     * Clears the selection state of all child views.
     */
    private fun clearSelections() {
        if (!isVideoPanel) {
            return
        }
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
            if (!isDisabled) {
                val child = getChildAt(i) as TextView
                child.setTextColor(Color.parseColor("#2B333A"))
            }
        }

    }

    /**
     * Determines if all pairs are correct.
     *
     * @return True if all pairs are correct, false otherwise.
     */
    private fun isAllCorrect(): Boolean {
        // An empty pair list counts as all correct.
        for (pair in pairs!!) {
            if (pair.start.position != pair.end.position) {
                return false
            }
        }
        return true
    }

    /**
     * Checks if any items are images (type 1).
     *
     * @return True if there are image items, false otherwise.
     */
    private fun hasImageItems(): Boolean {
        for (item in items!!) {
            if (item.type == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the list of right answer pairs.
     */
    private fun buildRightAnswerPairs() {
        // The first rowCount items are treated as the left column. Each of them is paired with
        // every right-column item that has the same position.
        val previousItems = items!!.subList(0, rowCount)
        val laterItems = items!!.subList(rowCount, items!!.size)
        for ((i, preItem) in previousItems.withIndex()) {
            val position = preItem.position
            for ((j, laterItem) in laterItems.withIndex()) {
                if (position != laterItem.position) continue
                val startModel = ItemModel().apply {
                    column = preItem.column
                    row = preItem.row
                    this.position = preItem.position
                    point = Point()
                    inViewGroupLocation = i
                }
                val endModel = ItemModel().apply {
                    column = laterItem.column
                    row = laterItem.row
                    this.position = laterItem.position
                    point = Point()
                    inViewGroupLocation = rowCount + j
                }
                val pair = ItemModelPair(startModel, endModel)
                pairs!!.add(pair)
            }
        }
    }

    /**
     * Sets the column width and item height if in video panel mode.
     */
    private fun initSizes() {
        if (!isVideoPanel) {
            return
        }
        columnWidth = DensityUtils.densityHelper.toPx(150f)
        itemHeight = DensityUtils.densityHelper.toPx(44f)
    }

    /**
     * Highlights the pairs of selected items.
     */
    private fun highlightPairs() {
        if (!isVideoPanel) {
            return
        }
        pairs?.forEach { pair ->
            getChildAt(pair.end.inViewGroupLocation).isSelected = true
            getChildAt(pair.start.inViewGroupLocation).isSelected = true
        }
    }

    /**
     * Generates views for the list of link line items.
     *
     * @param itemList The list of items used to create views.
     */
    private fun produceView(itemList: List<LinkLineItem>) {
        for (item in itemList) {
            if (item.type == 0) {
                // Create a TextView for text items
                val textView = TextView(mContext)
                textView.textSize = 20f
                textView.setTextColor(textColor)
                textView.gravity = Gravity.CENTER
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.text = item.content
                if (showRightAnswer) {
                    textView.setBackgroundResource(R.drawable.bg_link_line_item_normal)
                } else {
                    textView.setBackgroundResource(R.drawable.bg_link_line_item)
                }
                // This runs after the default styling, so in video panel mode the smaller size and
                // the other background win.
                setVideoPanelTextView(textView)
                textView.tag = item
                // These layout params are only a placeholder. onLayout sets every child's bounds
                // itself.
                addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                if (mode == 1) {
                    if (showRightAnswer || isUserAnswer) {
                        textView.isEnabled = false
                    } else {
                        textView.setOnClickListener(onclickListener)
                    }
                } else {
                    textView.setOnClickListener(onclickListener)
                }
            } else if (item.type == 1) {
                // Create a LinkLineImageView for image items
                val imageView = LinkLineImageView(mContext)
                imageView.setRound(roundRadius)
                XXBImageLoader.instance.displayImageWithCallback(mContext, item.content, imageView, callback = { })
                if (showRightAnswer) {
                    imageView.setSelectedColor(Color.parseColor("#2B333A"))
                    imageView.highlightBorder()
                } else {
                    imageView.setSelectedColor(Color.parseColor("#01AFFE"))
                }
                // The image must be registered before the first layout pass, because onLayout and
                // the click handler look images up here.
                imageItemMap!![imageView] = item
                addView(imageView, generateDefaultLayoutParams())
                if (mode == 1) {
                    if (showRightAnswer || isUserAnswer) {
                        imageView.isEnabled = false
                    } else {
                        imageView.setOnClickListener(onclickListener)
                    }
                } else {
                    imageView.setOnClickListener(onclickListener)
                }
            }
        }
    }

    /**
     * Updates the state of all item views.
     */
    private fun updateItemStates() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val item = if (child is TextView) child.tag as LinkLineItem else if (child is LinkLineImageView) imageItemMap!![child] else null
            if (item != null) {
                val state = getItemState(item)
                // With no pairs, getItemState returns 3 for every item, so this disables the first
                // item child and leaves the loop.
                if (state == 3) {
                    child.isEnabled = false
                    return
                }
                if (item.type == 0 && child is TextView) {
                    child.setBackgroundResource(R.drawable.bg_link_line_item_result)
                    // The shared result background shows right or wrong through the selected
                    // state. The video panel then sets its own background and text colour.
                    child.isSelected = state == 1
                    setResultBackground(child, state == 1)
                } else if (item.type == 1 && child is LinkLineImageView) {
                    child.setResult(state == 1)
                }
                child.isEnabled = false
            }
        }
    }

    /**
     * Measures the child views with specified dimensions and mode.
     */
    private fun measureItems(width: Int, height: Int, specMode: Int) {
        measureChildren(MeasureSpec.makeMeasureSpec(width, specMode),
                MeasureSpec.makeMeasureSpec(height, specMode))
    }

    /**
     * Updates the points for a pair item based on its position and size.
     */
    private fun updatePairPoints(item: LinkLineItem?, left: Int, right: Int, top: Int, height: Int) {
        if (item == null) return
        // Pairs made by tapping already got their points at click time. Only right-answer and
        // user-answer pairs are positioned from layout.
        if (showRightAnswer || isUserAnswer) {
            if (pairs == null || pairs!!.isEmpty()) return

            for (pair in pairs!!) {
                val start = pair.start
                val end = pair.end
                // Pair ends are matched by column and row, not by position.
                if (item.column == start.column && item.row == start.row) {
                    updatePoint(start, left, right, top + height / 2)
                } else if (item.column == end.column && item.row == end.row) {
                    updatePoint(end, left, right, top + height / 2)
                }
            }
        }
    }

    /**
     * Updates the point's x-coordinate based on the item's column.
     */
    private fun updatePoint(model: ItemModel, x: Int, xRight: Int, y: Int) {
        if (model.column == 0) {
            model.point.x = xRight
        } else if (model.column == 1) {
            model.point.x = x
        }
        model.point.y = y
    }

    /**
     * Retrieves the current state of an item: 1 when it is linked correctly,
     * 2 when it is linked wrongly or not linked, 3 when there are no pairs at all.
     */
    private fun getItemState(item: LinkLineItem): Int {
        // State 3 means no pairs at all. For any item not found in a pair, state 2 is returned.
        if (pairs == null || pairs!!.isEmpty()) return 3
        else {
            for (pair in pairs!!) {
                if (pair.start.column == item.column && pair.start.row == item.row) {
                    return if (pair.right) 1 else 2
                } else if (pair.end.column == item.column && pair.end.row == item.row) {
                    return if (pair.right) 1 else 2
                }
            }
            return 2
        }
    }

    /**
     * Removes pairs involving the given start and end models.
     *
     * @param start The start model to match against.
     * @param end The end model to match against.
     */
    private fun removePairsInvolving(start: ItemModel, end: ItemModel) {
        val iterator = pairs!!.iterator()

        while (iterator.hasNext()) {
            val pair = iterator.next()
            val pairStart = pair.start
            if (pairStart.column == start.column && pairStart.row == start.row) {
                iterator.remove()
            } else if (pair.end.column == start.column && pair.end.row == start.row) {
                iterator.remove()
            } else if (pair.start.column == end.column && pair.start.row == end.row) {
                iterator.remove()
            } else if (pair.end.column == end.column && pair.end.row == end.row) {
                iterator.remove()
            }
        }
    }

    /**
     * Determines if the list is null or empty.
     *
     * @param list The list to check.
     * @return True if the list is null or empty, false otherwise.
     */
    private fun isListEmpty(list: List<LinkLineItem>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * Clamps the item height based on the largest measured child height.
     */
    private fun clampItemHeight(maxHeight: Int): Int {
        var realHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val measuredHeight = child.measuredHeight
            if (measuredHeight > realHeight) {
                realHeight = measuredHeight
            }
        }
        // The tallest child is clamped to the range from minItemHeight to maxHeight. A tallest
        // child of 50 with a minimum of 60 gives 60. A tallest child of 500 with a maximum of 400
        // gives 400.
        if (realHeight <= minItemHeight) realHeight = minItemHeight
        return if (realHeight > maxHeight) maxHeight else realHeight
    }

    /**
     * Highlights the selected pair of items.
     */
    private fun setPairSelected(start: ItemModel, end: ItemModel, isSelected: Boolean) {
        if (!isVideoPanel) {
            return
        }
        // Highlight start child
        getChildAt(start.inViewGroupLocation).isSelected = isSelected
        // Highlight end child
        getChildAt(end.inViewGroupLocation).isSelected = isSelected

        if (!isDisabled) {
            // Update text color for start child
            val startChild = getChildAt(start.inViewGroupLocation) as TextView
            startChild.setTextColor(Color.parseColor("#01AFFE"))

            // Update text color for end child
            val endChild = getChildAt(end.inViewGroupLocation) as TextView
            endChild.setTextColor(Color.parseColor("#01AFFE"))
        }

    }

    /**
     * Sets the background and text color based on the result.
     *
     * @param view The view to update.
     * @param isRight True if the result is correct, false otherwise.
     */
    private fun setResultBackground(view: View, isRight: Boolean) {
        if (!isVideoPanel) {
            return
        }
        // Set the background based on whether the result is correct
        val backgroundResId = if (isRight) R.drawable.bg_vp_link_line_item_used_right_bg else R.drawable.bg_vp_link_line_item_used_error_bg
        view.setBackgroundResource(backgroundResId)

        // Set the text color based on whether the result is correct
        val textColor = if (isRight) Color.parseColor("#00CD8F") else Color.parseColor("#FF735B")
        (view as TextView).setTextColor(textColor)
    }

    fun reset() {
        imageItemMap?.clear()
        if (childCount != 0) {
            removeAllViews()
        }
        pairs?.clear()
        isDisabled = false
        // items must already be set by setData. Right-answer pairs are not rebuilt here, and
        // isDisabled is cleared so linking can start again.
        produceView(items!!)
        requestLayout()
        invalidate()
    }
    
    companion object {
    }
}
