package com.belvatia.activity.widget.richtext

import android.content.Context
import android.text.Editable
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.xml.sax.XMLReader

/**
 * A read-only [RichTextView] for lists: the stem's HTML as plain styled text, each `<input>` blank
 * shown as a numbered gap "(1)____", and a leading "音频" mark for a stem with audio.
 */
class SimpleRichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** The number of the last blank written. */
    private var tagIndex = 0

    fun setText(content: String, audio: Boolean) {
        resetTagIndex()
        val html = if (audio) "音频 $content" else content
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, Html.TagHandler { opening, tag, output, _: XMLReader ->
            if (opening && tag.equals("input", ignoreCase = true)) {
                tagIndex++
                output.append("($tagIndex)____")
            } else if (tag.equals("style", ignoreCase = true)) {
                skipStyle(opening, output)
            }
        })
    }

    private var styleStart = 0

    // Text between style tags is left out, as RichTextView does.
    private fun skipStyle(opening: Boolean, output: Editable) {
        if (opening) styleStart = output.length else output.delete(styleStart, output.length)
    }

    fun resetTagIndex() {
        tagIndex = 0
    }
}
