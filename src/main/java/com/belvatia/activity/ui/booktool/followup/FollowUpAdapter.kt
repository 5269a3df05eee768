/*
 * Binds a list of follow-up reading rows in which each sentence row shows its text, translation,
 * position counter, bell button and a voice recorder widget, while footer rows are left as
 * inflated. Each Sentence carries the state that binding reads and scoring writes back (current,
 * enable, score, star, nextEnable, resultSpannableString), so a rebind redraws what was already
 * scored. Recorder events go to the FollowUpListener. A score result is also passed to one shared
 * WaveRoundTracker, whose round callback stores the star, may unlock and rebind the next row, and
 * plays a sound.
 */
package com.belvatia.activity.ui.booktool.followup

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.BookReadAhead.Sentence
import com.belvatia.activity.ui.booktool.WordColorizer
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import com.belvatia.activity.widget.voicewave.tracker.WaveRoundTracker
import com.belvatia.activity.widget.voicewave.tracker.WaveTracker
import kotlinx.android.synthetic.main.item_follow_up.view.*

class FollowUpAdapter(val list: MutableList<Item>, val speakEvent: FollowUpListener)
    : BaseMultiItemQuickAdapter<FollowUpAdapter.Item, BaseViewHolder>(list) {

    // Registers layouts for the two values Item.getItemType can return.
    init {
        addItemType(TYPE_ITEM, R.layout.item_follow_up)
        addItemType(TYPE_FOOTER, R.layout.item_follow_up_footer)
    }

    // Shared by every row; updateRound is keyed by the row's adapter position at the moment a
    // result arrives.
    private val scoreSubmitter = WaveRoundTracker()

    // Updated only in convert, so it holds the position of the most recently bound row whose
    // sentence is current.
    var currentPosition = 0
        private set

    var clickListener: ((View) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: Item?) {
        val itemView = helper.itemView
        // Footer rows and items without a sentence get no binding.
        if (helper.itemViewType != TYPE_ITEM || item == null) return
        val sentence = item.sentence ?: return
        // Prefers the coloured scoring text so that a row rebound after scoring keeps its word
        // colours.
        if (sentence.resultSpannableString != null) {
            itemView.book_content_card_original_tv.text = sentence.resultSpannableString
        } else {
            itemView.book_content_card_original_tv.text = sentence.sentenceText
        }
        itemView.book_content_card_translation_tv.text = sentence.translate
        //小喇叭
        itemView.book_content_card_bell_iv.setOnClickListener {
            speakEvent.onBellClicked(sentence, itemView.book_content_card_bell_iv)
        }
        // Plays the bell for the current row after the view is posted, and does so each time this
        // row is bound, including rebinds from notifyItemChanged.
        if (sentence.current) {
            itemView.book_content_card_bell_iv.post {
                speakEvent.onBellClicked(sentence, itemView.book_content_card_bell_iv)
            }
        }
        itemView.book_content_card_original_tv.isEnabled = sentence.enable
        itemView.book_content_card_translation_tv.isEnabled = sentence.enable
        itemView.book_content_card_bell_iv.isEnabled = sentence.enable

        // The count is one-based, and the total is list.size - 1, leaving one entry out. With five
        // sentence items plus one footer item, the third row reads 3/5.
        val count = "${helper.adapterPosition + 1}"
        //背景、计数
        if (sentence.current) {
            currentPosition = helper.adapterPosition
            itemView.setBackgroundResource(R.drawable.baq_bg_f2f9ff_round_8dp)
            val ssb = SpannableString("$count/${this.list.size - 1}")
            // Only the count digits (0 until count.length) get the blue colour, 18dp size and bold
            // style; the "/total" part keeps the view's default style.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#01AFFE")), 0, count.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(AbsoluteSizeSpan(18, true), 0, count.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, count.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.book_content_card_count_tv.text = ssb
            itemView.book_content_card_voice_sp.setRecordEnable(true)
        } else {
            itemView.setBackgroundResource(R.drawable.baq_bg_white_round_8dp)
            val colorSpan = SpannableString("$count/${this.list.size - 1}")
            // Non-current rows grey the whole string, and recording is enabled only on the current
            // row.
            colorSpan.setSpan(ForegroundColorSpan(Color.parseColor("#7D8289")), 0, colorSpan.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.book_content_card_count_tv.text = colorSpan
            itemView.book_content_card_voice_sp.setRecordEnable(false)
        }

        val changeText = { ssb: SpannableString ->
            itemView.book_content_card_original_tv.text = ssb
        }
        itemView.book_content_card_voice_sp.apply {
            setVolume(sentence.star ?: -1)
            setRecordType(1)
            setRecordId(sentence.sentenceId)
            setOnline(true)
            setScore(100)
            stopPlaying()
            // A score of -1 marks an unrecorded sentence, so the playback controls stay hidden.
            if (sentence.score != -1) {
                setAudiosVisibility(View.VISIBLE)
            } else {
                setAudiosVisibility(View.GONE)
            }

            if (sentence.current) {
                setContent("en_us", "read_sentence", sentence.sentenceText)
            }

            // The callback is replaced on every bind, so a recycled view reports events against
            // the sentence it was bound to last.
            callback = object : SpeakRecorder.Callback {

                override fun onRecordStart() {
                    speakEvent.onRecordRequested(sentence, this@apply)
                }

                override fun onRecordStop() {

                }

                override fun onPlayStart() {

                }

                // A playback pause is forwarded as onRecordFinished, and a playback stop as
                // onRecordStopped.
                override fun onPlayPause() {
                    speakEvent.onRecordFinished(sentence, this@apply)
                }

                override fun onPlayStop() {
                    speakEvent.onRecordStopped(sentence, this@apply)
                }

                override fun onResult(result: RecPaperResult) {
                    // A result on the first row also passes the row view to clickListener.
                    if (helper.adapterPosition == 0) {
                        clickListener?.invoke(helper.itemView)
                    }

                    scoreSubmitter.updateRound(helper.adapterPosition, result.totalScore, object : WaveTracker.RoundCallback {
                        override fun onRoundUpdate(roundIndex: Int, roundStar: Int, isFinish: Boolean, volume: Int) {
                            sentence.star = roundStar
                            setVolume(roundStar)

                            // nextEnable is sticky: once any round finishes it stays true. If row
                            // 2 finishes, item 3 is enabled and rebound; the bound check stops at
                            // the last index, and a footer item has no sentence to enable.
                            sentence.nextEnable = sentence.nextEnable || isFinish
                            if (sentence.nextEnable && (helper.adapterPosition + 1 < data.size)) {
                                data[helper.adapterPosition + 1].sentence?.enable = true
                                notifyItemChanged(helper.adapterPosition + 1)
                            }

                            OperatorSoundUtils.instance.playSound(volume)
                        }
                    })

                    // The score and coloured text are stored on the sentence before the listener
                    // is told, so a later rebind shows them.
                    sentence.score = result.totalScore
                    sentence.resultSpannableString = WordColorizer.colorize(result.words, sentence.sentenceText)

                    // Falls back to the plain sentence text if colorize returned null.
                    changeText(sentence.resultSpannableString ?: SpannableString.valueOf(sentence.sentenceText))

                    speakEvent.onRecordScored(sentence, this@apply, result)
                }
            }

        }
    }

    // The row type depends only on whether sentence is present, so footer is never read; an Item
    // with footer = false is still a footer row.
    data class Item(val sentence: Sentence? = null, val footer:kotlin.Boolean? = null): MultiItemEntity {
        override fun getItemType(): Int {
            return if (sentence != null) TYPE_ITEM else TYPE_FOOTER
        }
    }

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }

    // Each callback receives the row's Sentence together with the recorder widget or bell view
    // that raised it.
    interface FollowUpListener {
        fun onRecordRequested(sentence: Sentence, speakRecorder: SpeakRecorder)

        fun onRecordScored(sentence: Sentence, speakRecorder: SpeakRecorder, recPaperResult: RecPaperResult)

        fun onRecordStopped(sentence: Sentence, speakRecorder: SpeakRecorder)

        fun onRecordFinished(sentence: Sentence, speakRecorder: SpeakRecorder)

        fun onBellClicked(sentence: Sentence, bellImageView: ImageView)

    }
}
