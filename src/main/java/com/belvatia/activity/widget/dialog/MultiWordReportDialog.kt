/*
 * Shows a fading report of up to four characters, each paired with a bitmap and a right/wrong
 * mark. The caller chains setWord, setBitmaps and setResults before showing. setUiBeforShow then
 * walks the word's characters by index and sends each one, with the bitmap and result at the same
 * index, to one of four fixed slot routines. Each routine writes into its own group of views.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class MultiWordReportDialog(context: Context) : BaseDialog<MultiWordReportDialog>(context) {

    /**
     * Bitmaps, results and word are read together by index in setUiBeforShow, so element i of each
     * belongs to the i-th character.
     */
    private var bitmaps: List<Bitmap>? = null
    private var results: IntArray? = null
    private var word: String? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        showAnim(com.flyco.animation.FadeEnter.FadeEnter())
        dismissAnim(com.flyco.animation.FadeExit.FadeExit())
        return View.inflate(this.mContext, R.layout.dialog_multi_word_report, null)
    }

    override fun setUiBeforShow() {
        // The word's length alone decides how many slots are filled; a null word fills none,
        // whatever bitmaps or results were set.
        val length = word?.length ?: 0
        val list = bitmaps
        val res = results
        // The when has no else branch, so characters from index 4 on are ignored. For example,
        // "abcde" fills four slots and drops 'e', while "ab" fills only the first two and leaves
        // the third and fourth slots untouched.
        for (index in 0 until length) {
            when(index) {
                // The result counts as right only when it equals 1. Any other value, or a null
                // results array (null == 1 is false), selects the second mark image.
                0 -> showFirstWord(word?.get(index), list?.get(index), res?.get(index) == 1)
                1 -> showSecondWord(word?.get(index), list?.get(index), res?.get(index) == 1)
                2 -> showThirdWord(word?.get(index), list?.get(index), res?.get(index) == 1)
                3 -> showFourthWord(word?.get(index), list?.get(index), res?.get(index) == 1)
            }
        }
    }

    fun setWord(word: String): MultiWordReportDialog {
        this.word = word
        return this
    }

    fun setBitmaps(bitmaps: List<Bitmap>): MultiWordReportDialog {
        this.bitmaps = bitmaps
        return this
    }

    fun setResults(results: IntArray): MultiWordReportDialog {
        this.results = results
        return this
    }

    /**
     * Fills the first slot: the character as text, its bitmap, and the first mipmap when isRight,
     * else the second.
     */
    private fun showFirstWord(word: Char?, bitmap: Bitmap?, isRight: Boolean) {
        findViewById<TextView>(R.id.tv_wrong_word)?.text = word.toString()
        findViewById<ImageView>(R.id.iv_word)?.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.iv_right)?.setImageResource(if (isRight) R.mipmap.multi_word_report_dialog_367 else R.mipmap.multi_word_report_dialog_368)
    }

    private fun showSecondWord(word: Char?, bitmap: Bitmap?, isRight: Boolean) {
        findViewById<TextView>(R.id.tv_wrong_word_1)?.text = word.toString()
        findViewById<ImageView>(R.id.iv_word_1)?.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.iv_right_1)?.setImageResource(if (isRight) R.mipmap.multi_word_report_dialog_367 else R.mipmap.multi_word_report_dialog_368)
    }

    /**
     * Unlike the first two slots, the third and fourth also set their three views to VISIBLE
     * explicitly. Slots that are never reached keep the visibility the layout gave them.
     */
    private fun showThirdWord(word: Char?, bitmap: Bitmap?, isRight: Boolean) {
        findViewById<TextView>(R.id.tv_wrong_word_2)?.text = word.toString()
        findViewById<ImageView>(R.id.iv_word_2)?.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.iv_right_2)?.setImageResource(if (isRight) R.mipmap.multi_word_report_dialog_367 else R.mipmap.multi_word_report_dialog_368)
        findViewById<TextView>(R.id.tv_wrong_word_2)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_word_2)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right_2)?.visibility = View.VISIBLE
    }

    private fun showFourthWord(word: Char?, bitmap: Bitmap?, isRight: Boolean) {
        findViewById<TextView>(R.id.tv_wrong_word_3)?.text = word.toString()
        findViewById<ImageView>(R.id.iv_word_3)?.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.iv_right_3)?.setImageResource(if (isRight) R.mipmap.multi_word_report_dialog_367 else R.mipmap.multi_word_report_dialog_368)
        findViewById<TextView>(R.id.tv_wrong_word_3)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_word_3)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right_3)?.visibility = View.VISIBLE
    }

}
