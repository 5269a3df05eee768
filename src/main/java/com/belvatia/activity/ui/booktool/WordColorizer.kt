/*
 * Builds a SpannableString of content where each scored word is coloured by its score band,
 * matching words left to right so repeated words map to successive occurrences.
 */
package com.belvatia.activity.ui.booktool

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.belvatia.activity.widget.voicewave.evaluation.WordScore

object WordColorizer {
    fun colorize(wordResults: List<WordScore>, content: String): SpannableString {
        val span = SpannableString(content)


        var preIndex = 0
        wordResults.forEach {
            // Case-insensitive search from the end of the last match; a word not found is skipped
            // and does not move preIndex. Example: content "the cat the" with results the, the
            // colours offsets 0–3 then 8–11.
            val index = content.indexOf(it.content, preIndex, true)
            if (index != -1) {
                val score = it.score
                // Below 60 and above 80 get their own colours; 60 to 80 inclusive falls to the
                // default.
                val color = when {
                    score < 60 -> "#FF725B"
                    score > 80 -> "#00CD8F"
                    else -> "#2B333A"
                }
                val end = index + it.content.length
                if (index != -1) span.setSpan(
                    ForegroundColorSpan(Color.parseColor(color)),
                    index,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                preIndex = index + it.content.length
            }
        }
        return span
    }
}
