/*
 * Event carrying bitmap lists, one inner list per dictated word.
 */
package com.belvatia.activity.ui.dictation.result

import android.graphics.Bitmap

data class DictationWordsBitmapWrapper(val bitmaps: List<List<Bitmap>>)
