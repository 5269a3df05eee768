package com.belvatia.activity.widget.richtext

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.image.html.HtmlImageGetter
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.CompletionView
import com.belvatia.activity.widget.CompletionView.CompletionBean
import com.galnedor.library.EnhancedHtml
import com.galnedor.library.HtmlConfig
import org.xml.sax.Attributes
import org.xml.sax.XMLReader
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.regex.Pattern

class RichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var activity: Activity? = null

    private var context: Context? = null

    private var container: FrameLayout? = null

    private var contentView: TextView? = null

    private var audioView: ImageView? = null

    private var autoStart: Boolean = false

    private var textSize: Float = 0f

    private var tagHandler: RichTextView.TagHandler? = null

    private var audioClickListener: OnClickListener? = null

    private var keyboardListener: CompletionView.OnKeyboardListener? = null

    private var userResults: List<CompletionBean>? = null

    private var hasUserResults: Boolean = false

    var mode: Int = 1

    private var density: Float = 0f

    private val completionViews = LinkedHashMap<InputSpan, CompletionView>()

    private val layoutListeners = mutableListOf<ViewTreeObserver.OnGlobalLayoutListener>()

    init {
        // Inflation must use an Activity context. Any other context fails this cast, and the
        // Activity is also handed to every CompletionViewBuilder.
        initView(context as Activity, attrs)
    }

    /**
     * The order follows the order in which blanks were created during layout. The list is empty
     * before the first layout.
     */
    fun getUserResults(): List<CompletionBean> {
        val resultModels = ArrayList<CompletionBean>()
        if (completionViews.size == 0) {
            return resultModels
        }
        for (completionView in completionViews.values) {
            resultModels.add(completionView.getResultModel())
        }
        return resultModels
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val viewTreeObserver = contentView!!.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            if (!layoutListeners.isNullOrEmpty()) {
                for (listener in layoutListeners) {
                    contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
        }
    }

    fun setAudioClickListener(listener: OnClickListener?) {
        audioClickListener = listener
        audioView?.setOnClickListener(listener)
    }

    fun setKeyboardListener(keyboardListener: CompletionView.OnKeyboardListener) {
        this.keyboardListener = keyboardListener
        if (completionViews.size == 0) {
            return
        }
        for (completionView in completionViews.values) {
            completionView.setKeyboardListener(keyboardListener)
        }
    }

    fun setText(content: String?, audio: Boolean = false, autoStart: Boolean = false) {
        if (content == null) return
        this.autoStart = autoStart
        var text = content
        // Only the first <p> tag gets the audio markers. Without any <p> tag, no audio view
        // appears even when audio is true.
        val matcher = Pattern.compile("<p[^>]*>").matcher(text)
        if (matcher.find()) {
            val p = matcher.group()
            if (audio) {
                // The "!" and every character before it are made transparent by the ironman tag.
                // The audio tag then emits the span that the audio icon is placed over.
                val replacement = "$p!<ironman /><audio value=\"audio\"/>"
                text = matcher.replaceFirst(replacement)
            }
        }
        // The old icon is dropped so the next layout creates one for the new text's audio span.
        audioView?.let {
            container?.removeView(it)
            audioView = null
        }
        clearCompletionViews()
        val config = HtmlConfig.Builder().apply {
            setScaleType(HtmlConfig.ScaleType.CUSTOM)
            // Inline image scale is 0.75 of the screen density. For example, density 3.0 gives a
            // scale of 2.25.
            setScale(density * 0.75f)
            setImgAlignment(HtmlConfig.ImgAlignment.VERTICAL_CENTER)
            setLatexAlignment(HtmlConfig.ImgAlignment.VERTICAL_CENTER)
        }.build()
        // Parsing runs after the current message, so contentView.text still holds the old text
        // when this returns.
        contentView?.post {
            context?.let {
                val spanned = EnhancedHtml.fromHtml(it, text ?: "", 0, HtmlImageGetter(context, contentView), tagHandler, config)
                contentView?.text = spanned
            }
        }
    }

    fun setTextSize(sizeInSP: Float) {
        textSize = sizeInSP
        contentView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        if (completionViews.size == 0) {
            return
        }
        for (completionView in completionViews.values) {
            completionView.setTextSize(sizeInSP)
        }
    }

    fun setUserResults(results: List<CompletionBean>) {
        userResults = results
        hasUserResults = true
        // The answers themselves are applied by the global layout listener, not here.
        contentView!!.invalidate()
    }

    private fun clearCompletionViews() {
        hasUserResults = false
        if (completionViews.isEmpty()) {
            return
        }
        for (view in completionViews.values) {
            container!!.removeView(view)
        }
        completionViews.clear()
    }

    private fun fillUserAnswers() {
        var i = 0
        for (completionView in completionViews.values) {
            // Cleared on each pass, so answers are filled once per setUserResults call. With no
            // completion views the flag stays set, and filling is retried on a later layout.
            hasUserResults = false
            val userInput = userResults?.takeIf {
                it.isNotEmpty() && i <= it.size - 1
            }?.get(i)?.userAnswer.orEmpty()
            // The second argument is true for every mode except 1.
            completionView.setUserAnswer(userInput, mode != 1)
            i++
        }
    }

    fun clickAudio() {
        audioView?.performClick()
    }

    fun release() {
        activity = null
        context = null
        audioClickListener = null
        keyboardListener = null
        completionViews.clear()
        val viewTreeObserver = contentView!!.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            if (!layoutListeners.isNullOrEmpty()) {
                for (listener in layoutListeners) {
                    contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
        }
    }

    fun startAudioAnimation() {
        val drawable = audioView?.drawable
        // Loops the frames until stopAudioAnimation is called.
        if (drawable != null && drawable is AnimationDrawable) {
            drawable.isOneShot = false
            drawable.start()
        }
    }

    fun stopAudioAnimation() {
        val drawable = audioView?.drawable
        if (drawable != null && drawable is AnimationDrawable) {
            drawable.stop()
            drawable.getCurrent()
        }
    }

    fun activateCompletionViews() {
        // Mode 0 leaves the blanks unlocked.
        if (mode == 0) {
            return
        }
        if (completionViews.size == 0) {
            return
        }
        for (view in completionViews.values) {
            view.lockInput()
        }
    }

    fun isAllCompleted(): Boolean {
        // A text with no blanks counts as completed.
        if (completionViews.size == 0) {
            return true
        }
        for (view in completionViews.values) {
            if (!view.isAnswerRight()) {
                return false
            }
        }
        return true
    }

    private fun initView(hostActivity: Activity, attrs: AttributeSet?) {
        activity = hostActivity
        context = hostActivity
        val view = LayoutInflater.from(hostActivity).inflate(R.layout.partial_widget_rich_text, this)
        container = view.findViewById(R.id.root)
        contentView = view.findViewById(R.id.rich_text)
        tagHandler = TagHandler()
        val typedArray = hostActivity.obtainStyledAttributes(attrs, R.styleable.RichTextView)
        // Defaults to 18 sp. No completion views exist yet, so only the
        // TextView is sized.
        setTextSize(typedArray.getFloat(R.styleable.RichTextView_rtv_text_size, 18f))
        density = context!!.resources.displayMetrics.density
        typedArray.recycle()
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (TextUtils.isEmpty(contentView!!.text))
                    return
                if (contentView!!.text !is Spanned) {
                    return
                }
                val spanned = contentView!!.text as Spanned
                val audioSpans = spanned.getSpans(0, spanned.length, AudioSpan::class.java)
                if (!audioSpans.isNullOrEmpty()) {
                    // Only the first audio span gets a listener, so at most one audio icon is
                    // shown.
                    audioSpans[0].setListener(object : AudioSpan.AudioDrawListener {
                        override fun onDrawCompleted(rectF: RectF) {
                            // The icon is created once. Later rect callbacks only update its
                            // margins. With autoStart, the click fires on creation only.
                            if (audioView == null) {
                                audioView = ImageView(getContext())
                                audioView?.setImageResource(R.drawable.anim_audio)
                                // A 27 dp square icon.
                                val layoutParams = LayoutParams(DensityUtils.dp2px(27f), DensityUtils.dp2px(27f))
                                container?.addView(audioView, layoutParams)
                                if (audioClickListener != null) {
                                    audioView?.setOnClickListener(audioClickListener)
                                }
                                if (autoStart) {
                                    audioView?.performClick()
                                }
                            }
                            audioView?.layoutParams?.let {
                                val layoutParams = it as? LayoutParams
                                layoutParams?.setMargins(rectF.left.toInt(), rectF.top.toInt(), 0, 0)
                            }
                        }
                    })
                }
                val answerSpans = spanned.getSpans(0, spanned.length, InputSpan::class.java)
                if (!answerSpans.isNullOrEmpty()) {
                    val size = answerSpans.size
                    for (i in 0 until size) {
                        val span = answerSpans[i]
                        span.setOnInputSpanDrawListener(object : InputSpan.OnInputSpanDrawListener {
                            override fun onSpanSizeReady(rectF: RectF) {
                                // Until every InputSpan has a CompletionView, callbacks create
                                // views. Once the counts match, callbacks only move the existing
                                // views.
                                if (completionViews.size != answerSpans.size) {
                                    // A zero-height rect means the span has not been laid out yet,
                                    // so no view is created or moved for it.
                                    val top = rectF.height() > 0
                                    if (top) {
                                        var completionView: CompletionView? = null
                                        if (completionViews.containsKey(span)) {
                                            completionView = completionViews[span]
                                        } else {
                                            val builder = CompletionView.CompletionViewBuilder(activity)
                                            builder.setTextSize(textSize)
                                            builder.setKeyboardListener(keyboardListener)
                                            builder.setAnswers(span.answer?.split("|"))
                                            // The blank may only extend to the right edge of the
                                            // text. For example, a width of 1000 px and a left of
                                            // 300 px gives a max width of 700 px.
                                            builder.setMaxWidth((contentView!!.width - rectF.left).toInt())
                                            completionView = builder.build()
                                            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                                            // Keyed by span, so later layout passes reuse this
                                            // view instead of adding another one.
                                            completionViews[span] = completionView!!
                                            container!!.addView(completionView, layoutParams)
                                        }
                                        if (completionView != null) {
                                            val x = rectF.left
                                            val y = rectF.top
                                            val layoutParams = completionView.layoutParams as LayoutParams
                                            // Views are positioned by top-left margins inside the
                                            // container, matching the span's rect in the TextView.
                                            layoutParams.setMargins(x.toInt(), y.toInt(), 0, 0)
                                        }
                                    }
                                } else {
                                    val view = completionViews[span]
                                    val x = rectF.left
                                    val y = rectF.top
                                    val layoutParams = view?.getLayoutParams() as? LayoutParams
                                    layoutParams?.setMargins(x.toInt(), y.toInt(), 0, 0)
                                }
                            }
                        })
                    }
                }
                // Runs after the span listeners are set, so blanks that already exist receive the
                // stored answers.
                if (hasUserResults) fillUserAnswers()
            }
        }
        layoutListeners.add(globalLayoutListener)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private inner class TagHandler : EnhancedHtml.TagHandler {

        private var inputValue: String? = null

        /**
         * Shared by input, style and audio. A tag must close before another of these opens.
         */
        private var spanStart: Int = 0

        override fun handleTag(opening: Boolean, tag: String, attributes: Attributes?, output: Editable, xmlReader: XMLReader) {
            if (opening) {
                if (tag.equals("input", ignoreCase = true)) {
                    inputValue = attributes?.getValue("", "value")
                    if (TextUtils.isEmpty(inputValue))
                        // An empty or missing value falls back to this placeholder so the span
                        // still has width.
                        inputValue = "示例"
                    spanStart = output.length
                    output.append(inputValue)
                } else if (tag == "style") {
                    spanStart = output.length
                } else if (tag.equals("audio", ignoreCase = true)) {
                    spanStart = output.length
                    output.append("音频")
                    output.setSpan(AudioSpan(), spanStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (tag == "ironman") {
                    // Covers everything emitted so far, from index 0 up to this tag.
                    output.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RichTextView.getContext(), android.R.color.transparent)), 0, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if (!opening) {
                if (tag.equals("input", ignoreCase = true)) {
                    // The value holds the accepted answers separated by "|". For example, "4|four"
                    // gives ["4", "four"].
                    output.setSpan(InputSpan(context, inputValue, spanStart, output.length), spanStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (tag.equals("style", ignoreCase = true)) {
                    // Text between style tags is removed from the output.
                    output.delete(spanStart, output.length)
                }
            }
        }
    }

}
