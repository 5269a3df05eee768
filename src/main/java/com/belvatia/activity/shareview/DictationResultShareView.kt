package com.belvatia.activity.shareview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.shareview.base.Mode
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The dictation result card: the lesson title and the child's avatar, the time used, how many
 * characters were right, and each character with the picture the child wrote for it.
 */
class DictationResultShareView(context: Context) : BaseShareView(context, R.layout.view_dictation_result_share_view) {

    // Set by bindViews, which runs inside the base constructor, so these take no initializer.
    private lateinit var titleView: TextView
    private lateinit var avatarView: RoundedImageView
    private lateinit var timeView: TextView
    private lateinit var correctView: TextView
    private lateinit var wordsView: LinearLayout

    override fun bindViews(root: View) {
        titleView = root.findViewById(R.id.tv_dictation_title)
        avatarView = root.findViewById(R.id.iv_dictation_avatar)
        timeView = root.findViewById(R.id.tv_dictation_time)
        correctView = root.findViewById(R.id.tv_dictation_correct)
        wordsView = root.findViewById(R.id.ll_dictation_words)
    }

    override fun getMode(): Mode = Mode.FIXED

    class Builder(private val context: Context) {

        private val view = DictationResultShareView(context)
        private var avatarUrl = ""
        private var listener: ShareCallback? = null

        fun setHeader(title: String, avatarUrl: String) {
            view.titleView.text = title
            this.avatarUrl = avatarUrl
        }

        fun setUsedTime(minutes: Int, seconds: Int) {
            view.timeView.text = context.getString(R.string.course_dictation_used_time, minutes, seconds)
        }

        /** hasMore: more characters were right than the card shows. */
        fun setCorrectCount(count: Int, hasMore: Boolean) {
            view.correctView.text = context.getString(
                if (hasMore) R.string.course_dictation_correct_more else R.string.course_dictation_correct, count)
        }

        fun setWords(words: List<DictationListBean.Word>?, bitmaps: List<Bitmap?>?) {
            view.wordsView.removeAllViews()
            words?.forEachIndexed { index, word ->
                val cell = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                cell.addView(TextView(context).apply { text = word.word })
                bitmaps?.getOrNull(index)?.let { bitmap ->
                    cell.addView(ImageView(context).apply { setImageBitmap(bitmap) }, LinearLayout.LayoutParams(120, 120))
                }
                view.wordsView.addView(cell)
            }
        }

        fun setListener(listener: ShareCallback?) {
            this.listener = listener
        }

        /** Loads the avatar, then tells the listener the card can be drawn. */
        fun generate() {
            val listener = listener
            XXBImageLoader.instance.displayImageWithCallback(context, avatarUrl, view.avatarView, R.mipmap.default_avatar_ic) {
                listener?.onAttached(view)
            }
        }
    }
}
