/*
 * Wraps one content view in a FrameLayout and swaps it with loading, empty and error views,
 * showing one cached view at a time. State layouts are inflated lazily on first show and cached in
 * inflatedViews by layout resource id, while the content view is registered under its own view id.
 * Styled attributes supply defaults for texts, images, colors and layout ids. The setters update a
 * cached view in place or, if it isn't inflated yet, store the value for inflation to apply. An
 * instance comes from XML, where onFinishInflate keeps the first child as content and shows
 * loading, or from wrap/wrapActivity, which reparents an existing view.
 */
package com.belvatia.activity.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

/**
 * Description: 视图布局<br>
 */
class LoadingLayout : FrameLayout {

    /**
     * Layout resource ids for each state, -1 until the constructor fills them from attributes or
     * defaults; contentLayoutId instead holds the content view's own id, used as its cache key.
     */
    private var emptyLayoutId = -1
    private var loadingLayoutId = -1
    private var errorLayoutId = -1
    private var contentLayoutId = -1
    /**
     * Drawable used by showNoNetwork; it defaults to R.drawable.no_data when the attribute is
     * absent.
     */
    private var noNetworkImageId = -1

    /**
     * Every view registered as a state, keyed by layout id or by the content view's id; showState
     * hides everything in here, so only registered views take part in switching.
     */
    private val inflatedViews = hashMapOf<Int, View>()

    private var inflater: LayoutInflater? = null

    /**
     * Stays -1 when no image attribute is given, which makes the inflated state show text instead
     * of an image.
     */
    private var emptyImageRes = 0
    private var emptyText: CharSequence? = null

    private var errorImageRes = 0

    private var errorText: CharSequence? = null
    private var textColor = 0
    private var textSize = 0

    /**
     * Bound to the retry button at inflation; it reads clickListener at click time, so a listener
     * set later with setClickListener still receives the click.
     */
    private var retryListener = View.OnClickListener {
        clickListener?.onClick(it)
    }

    private var clickListener: View.OnClickListener? = null

    private var emptyCallback: Callback? = null
    private var errorCallback: Callback? = null

    fun setClickListener(clickListener: View.OnClickListener): LoadingLayout {
        this.clickListener = clickListener
        return this
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, R.attr.loadingLayoutStyle)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        this.inflater = LayoutInflater.from(context)
        // Values come from the XML attributes first, then the theme's loadingLayoutStyle, then
        // DefaultLoadingLayoutStyle; the layout ids fall back to the bundled layouts.
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.LoadingLayout, defStyle, R.style.DefaultLoadingLayoutStyle)

        emptyImageRes = a.getResourceId(R.styleable.LoadingLayout_emptyImage, -1)
        emptyText = a.getString(R.styleable.LoadingLayout_emptyText)

        errorImageRes = a.getResourceId(R.styleable.LoadingLayout_errorImage, -1)
        errorText = a.getString(R.styleable.LoadingLayout_errorText)
        a.getString(R.styleable.LoadingLayout_text_tip)

        noNetworkImageId = a.getResourceId(R.styleable.LoadingLayout_noNetworkImage, R.drawable.no_data)

        textColor = a.getColor(R.styleable.LoadingLayout_text_color, ContextCompat.getColor(context, R.color.text_medium))
        // Stored in pixels and later applied with COMPLEX_UNIT_PX, so no second density conversion
        // happens.
        textSize = a.getDimensionPixelSize(R.styleable.LoadingLayout_text_size, DensityUtils.dp2px(16f))

        emptyLayoutId = a.getResourceId(R.styleable.LoadingLayout_empty, R.layout.loading_layout_empty)
        loadingLayoutId = a.getResourceId(R.styleable.LoadingLayout_loading, R.layout.loading_layout_state_loading)
        errorLayoutId = a.getResourceId(R.styleable.LoadingLayout_error, R.layout.loading_layout_error)

        a.recycle()
    }

    /**
     * Returns the cached view for layoutId, or inflates it without attaching, adds it hidden and
     * caches it; per-state setup and the callbacks run only on this first inflation, so later
     * changes must go through the setters.
     */
    private fun inflateState(layoutId: Int): View {
        if (inflatedViews.containsKey(layoutId)) {
            return inflatedViews[layoutId]!!
        }
        val view = inflater?.inflate(layoutId, this, false)
        view?.visibility = View.GONE
        addView(view)
        inflatedViews[layoutId] = view!!
        // Empty state: with an image configured, both image and text are filled; otherwise the
        // image is hidden and only the styled text shows.
        if (layoutId == emptyLayoutId) {
            val ivEmpty = view.findViewById<View>(R.id.iv_empty) as? ImageView
            val tvEmpty = view.findViewById<View>(R.id.tv_empty) as? TextView
            if (emptyImageRes != -1) {
                ivEmpty?.setImageResource(emptyImageRes)
                ivEmpty?.visibility = View.VISIBLE
                tvEmpty?.text = emptyText
                tvEmpty?.setTextColor(textColor)
                tvEmpty?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            } else {
                ivEmpty?.visibility = View.GONE
                tvEmpty?.visibility = View.VISIBLE
                tvEmpty?.text = emptyText
                tvEmpty?.setTextColor(textColor)
                tvEmpty?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            emptyCallback?.onInflated(view)
        }else if (layoutId == errorLayoutId) {
            val ivEmpty = view.findViewById<View>(R.id.iv_no_network) as? ImageView
            val tvEmpty = view.findViewById<View>(R.id.tv_no_data) as? TextView
            // Error state: a configured image replaces the text entirely, and only the text branch
            // applies errorText and its styling.
            if (errorImageRes != -1) {
                ivEmpty?.setImageResource(errorImageRes)
                tvEmpty?.visibility = View.GONE
                ivEmpty?.visibility = View.VISIBLE
            } else {
                ivEmpty?.visibility = View.GONE
                tvEmpty?.visibility = View.VISIBLE
                tvEmpty?.text = errorText
                tvEmpty?.setTextColor(textColor)
                tvEmpty?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            // The result of findViewById is used directly, so a custom error layout needs a
            // btn_retry view.
            view.findViewById<View>(R.id.btn_retry).setOnClickListener(retryListener)
            errorCallback?.onInflated(view)
        }

        return view
    }

    /**
     * Drops the cached view and detaches it, so the next show inflates again from the current id.
     */
    private fun removeState(layoutId: Int) {
        if (inflatedViews.containsKey(layoutId)) {
            removeView(inflatedViews.remove(layoutId))
        }
    }

    /**
     * Registers a view that is already attached; unlike inflateState, it does not add the view to
     * the hierarchy.
     */
    private fun setContentView(view: View) {
        contentLayoutId = view.id
        inflatedViews[contentLayoutId] = view
    }

    /**
     * Updates the inflated empty image at once if it exists; otherwise the stored value is applied
     * when the empty state is first inflated.
     */
    fun setEmptyImage(@DrawableRes imageRes: Int): LoadingLayout {
        emptyImageRes = imageRes
        setStateImage(emptyLayoutId, R.id.iv_empty, emptyImageRes)
        return this
    }

    fun setErrorImage(@DrawableRes imageRes: Int): LoadingLayout {
        errorImageRes = imageRes
        setStateImage(errorLayoutId, R.id.iv_no_network, errorImageRes)
        return this
    }

    fun showLoading() {
        showState(loadingLayoutId)
    }

    /**
     * Hides every cached view, then fetches or inflates the target and shows it; a freshly
     * inflated view is added GONE and turned VISIBLE here.
     */
    fun showState(layoutId: Int) {
        for (view in inflatedViews.values) {
            view.visibility = View.GONE
        }
        inflateState(layoutId).visibility = View.VISIBLE
    }

    fun showContent() {
        showState(contentLayoutId)
    }

    /**
     * A changed id evicts the old empty view so the new layout is inflated on the next showEmpty;
     * passing the same id does nothing.
     */
    fun setEmptyLayout(@LayoutRes layoutId: Int): LoadingLayout {
        if (emptyLayoutId != layoutId) {
            removeState(emptyLayoutId)
            emptyLayoutId = layoutId
        }
        return this
    }

    /**
     * Unlike setEmptyLayout, this keeps any previously cached error view and shows the new layout
     * immediately.
     */
    fun setErrorLayout(@LayoutRes layoutId: Int) {
        errorLayoutId = layoutId
        showState(errorLayoutId)
    }

    fun setEmptyText(text: String): LoadingLayout {
        emptyText = text
        setStateText(emptyLayoutId, R.id.tv_empty, emptyText!!)
        return this
    }

    fun setErrorText(text: String): LoadingLayout {
        errorText = text
        setStateText(errorLayoutId, R.id.tv_no_data, errorText!!)
        return this
    }


    /**
     * On the first call the error view isn't cached yet, so these toggles do nothing and
     * inflateState applies the configuration; on later calls they restore whatever showNoNetwork
     * changed.
     */
    fun showError() {
        if (errorImageRes != -1) {
            setErrorImage(errorImageRes)
        } else {
            inflatedViews[errorLayoutId]?.findViewById<View>(R.id.iv_no_network)?.visibility = View.GONE
            inflatedViews[errorLayoutId]?.findViewById<View>(R.id.tv_no_data)?.visibility = View.VISIBLE
        }

        // The message is stored in errorText, so a first inflation picks it up in the text branch.
        setErrorText("啊哦...出错了")
        showState(errorLayoutId)
    }

    /**
     * Temporarily swaps errorImageRes for the no-network drawable so the error view shows it, then
     * restores the saved value. Example: errorImageRes -1 and noNetworkImageId no_data: the view
     * shows no_data, errorImageRes is -1 again afterwards, and a later showError hides the image
     * and shows text.
     */
    fun showNoNetwork() {
        val errorImage = errorImageRes
        if (noNetworkImageId != -1) {
            setErrorImage(noNetworkImageId)
        }

        setErrorText("无网了...刷新试试吧")
        showState(errorLayoutId)
        errorImageRes = errorImage
    }

    fun showEmpty() {
        showState(emptyLayoutId)
    }

    /**
     * Keeps only the first XML child as content, removing the rest, and starts in the loading
     * state; an empty layout is left untouched.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount == 0) {
            return
        }
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }
        val contentLayout = getChildAt(0)
        setContentView(contentLayout)
        showLoading()
    }

    private fun setStateText(layoutId: Int, viewId: Int, text: CharSequence) {
        // Only touches a state that is already inflated; the stored field covers the
        // not-yet-inflated case.
        if (inflatedViews.containsKey(layoutId)) {
            (inflatedViews[layoutId]?.findViewById<View>(viewId) as TextView).text = text
        }
    }

    private fun setStateImage(layoutId: Int, viewId: Int, imageRes: Int) {
        if (inflatedViews.containsKey(layoutId)) {
            val imageView = inflatedViews[layoutId]?.findViewById<View>(viewId) as ImageView
            imageView.setImageResource(imageRes)
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only when the view is a CommonShapeButton; any other type or a missing id is ignored.
     * It also makes the button visible.
     */
    fun setStateClickListener(layoutId: Int, viewId: Int, listener: View.OnClickListener) {
        if (inflatedViews.containsKey(layoutId)) {
            val btn = inflatedViews[layoutId]?.findViewById<View>(viewId) as? CommonShapeButton
            btn?.setOnClickListener(listener)
            btn?.visibility = View.VISIBLE
        }
    }

    fun hideStateButton(layoutId: Int, viewId: Int) {
        if (inflatedViews.containsKey(layoutId)) {
            val btn = inflatedViews[layoutId]?.findViewById<View>(viewId) as? CommonShapeButton
            btn?.visibility = View.GONE
        }
    }

    /**
     * Receives the root of the empty or error view right after its first inflation.
     */
    interface Callback {
        fun onInflated(root: View)
    }

    companion object Factory {
        /**
         * Wraps the first child of the activity's content frame, so the activity's content must
         * already be set.
         */
        fun wrapActivity(activity: Activity): LoadingLayout {
            val content = (activity.findViewById(android.R.id.content) as ViewGroup)
                .getChildAt(0)
            return wrap(content)
        }

        /**
         * Replaces content in its parent with a new LoadingLayout at the same index and with the
         * same layout params, then puts content inside it, filling the frame. It throws when
         * content is null or its parent isn't a ViewGroup. No state is shown, so content stays
         * visible until a show method is called.
         */
        fun wrap(content: View?): LoadingLayout {
            val parent = content?.parent
            when (parent) {
                !is ViewGroup -> throw RuntimeException("content view can't be null")
                else -> {
                    val lp = content!!.layoutParams
                    val index = parent.indexOfChild(content)
                    parent.removeView(content)
                    val loadingLayout = LoadingLayout(content.context)
                    parent.addView(loadingLayout, index, lp)
                    loadingLayout.addView(content, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT))
                    loadingLayout.setContentView(content)
                    return loadingLayout
                }
            }
        }
    }
}
