/*
 * Shows the detail screen for one character: pinyin, stroke text, radical, stroke count,
 * structure, meanings, and either an interactive stroke-writing view or an animated image.
 * `launch` puts the index, word list, content id and `from` into Intent extras. `onCreate` wires
 * every click listener to a presenter call and then creates the presenter and calls `start()`. The
 * presenter drives the screen back through the `CharacterStageView` overrides below, most of which
 * only switch view visibility. Stroke progress from `ChineseCharacterView` goes back to the
 * presenter and also colours the written part of the stroke text.
 */
package com.belvatia.activity.ui.index.character.stage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.belvatia.activity.R
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.subject.guide.ClassDictationGuidePageActivity
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.ChineseCharacterView
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.FlexibleGridView
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.dialog.CharacterPracticeDialog

import kotlinx.coroutines.launch

class CharacterStageActivity : BaseActivity(), CharacterStageView {

    companion object {
        /**
         * Does nothing when `context` is null. When the caller omits `from`, it is -1. The extra
         * keys are plain string literals, so any code that reads them must use the same spelling.
         */
        fun launch(context: Context?,
                   index: Int,
                   words: ArrayList<CharacterWord>,
                   contentId: Int,
                   from: Int = -1) {
            context?.let {
                context.startActivity(Intent(context, CharacterStageActivity::class.java).apply {
                    putExtra("index", index)
                    putParcelableArrayListExtra("words", words)
                    putExtra("contentId", contentId)
                    putExtra("from", from)
                })
            }
        }
    }

    /**
     * Null until the end of `onCreate`. Every caller uses `?.`, so a callback that fires before
     * then, or after a failed creation, is skipped silently.
     */
    private var presenter: CharacterStagePresenter2? = null

    override fun provideLayout(): Int = R.layout.activity_character_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("识字详情页")
        setRetryClickListener(View.OnClickListener {
            presenter?.playAudio()
        })
        findViewById<CommonShapeButton>(R.id.lastWord).setOnClickListener {
            // The stroke listener is cleared before the presenter acts, so that the listener still
            // bound to the current word can no longer call `checkAnswer` or `replayWord` during
            // the change.
            findViewById<ChineseCharacterView>(R.id.characterView)?.setStrokeListener(null)
            presenter?.finishStage()
        }
        findViewById<CommonShapeButton>(R.id.nextWord).setOnClickListener {
            findViewById<ChineseCharacterView>(R.id.characterView)?.setStrokeListener(null)
            presenter?.retryStage()
        }
        findViewById<CommonShapeButton>(R.id.wordVideo).setOnClickListener {
            presenter?.skipWord()
        }
        findViewById<CommonShapeButton>(R.id.wordWrite).setOnClickListener {
            presenter?.saveProgress()
        }
        findViewById<ImageView>(R.id.trumpet).setOnClickListener {
            presenter?.submitAnswer()
        }
        // Created only after all listeners are attached. The activity is passed both as the
        // Context and as the view that the presenter calls back.
        presenter = CharacterStagePresenter(this, this).apply {
            start()
        }
    }

    /**
     * Fills a one-column grid with one row per meaning, numbered from 1. The character's
     * occurrences in each row's word list are highlighted.
     */
    private fun showMeanings(character: String, meanings: List<CharacterWordDetail.MeaningData>) {
        findViewById<FlexibleGridView>(R.id.meaningGv).apply {
            setStyle(0)
            setColumnCount(1)
            setAdapter(object : FlexibleGridView.FlexibleGridViewAdapter {
                override fun getView(viewGroup: ViewGroup): View {
                    // Inflating with a null parent means the item root's own layout params are not
                    // applied.
                    return LayoutInflater.from(this@CharacterStageActivity).inflate(R.layout.character_word_meaning_item, null)
                }

                override fun getCount(): Int {
                    return meanings.size
                }

                override fun bindView(view: View, position: Int) {
                    val tv_num = view.findViewById<TextView>(R.id.tv_num)
                    val tv_means = view.findViewById<TextView>(R.id.tv_means)
                    val tv_words = view.findViewById<TextView>(R.id.tv_words)
                    val item = meanings[position]
                    tv_num.text = (position + 1).toString()
                    tv_means.text = item.meaning
                    tv_words.text = item.words
                    highlightText(tv_words, item.words, character)
                }
            })
        }
    }

    // Colours every occurrence of the given character inside the view's text
    private fun highlightText(view: TextView, text: String, highlight: String) {
        // Returns early only when both strings are empty. If only `highlight` is empty, the loop
        // still runs, but no one-character string equals it, so nothing is coloured. A `highlight`
        // longer than one character also never matches.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(highlight)) return
        val chars = text.toCharArray()
        // The span wraps `view.text`, not `text`. The indices line up only because `bindView` sets
        // the view's text to this same string just before the call. For example, for "大小大" with
        // highlight "大", ranges [0,1) and [2,3) are coloured.
        val span = SpannableString(view.text)
        for (i in chars.indices) {
            if (TextUtils.equals(chars[i].toString(), highlight)) {
                StringUtils.setColorSpan(span, Color.parseColor("#ffba00"), i, i + 1)
            }
        }
        view.text = span
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    /**
     * `super.onBackPressed()` is not called, so the activity does not finish here by default.
     * Whether to leave is decided entirely by the presenter.
     */
    override fun onBackPressed() {
        presenter?.onBackPressed()
    }

    override fun onClickBack() {
        onBackPressed()
    }

    /**
     * Paired with `onResume`: the sync helper is stopped with the same argument that `onResume`
     * starts it with, and the presenter is told through `nextWord()`.
     */
    override fun onPause() {
        super.onPause()
        SyncTimeHelper.singleton.stop(10)
        presenter?.nextWord()
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(10)
    }

    override fun showContent() {
        findViewById<LoadingLayout>(R.id.loadingLl).showContent()
    }

    override fun showContentLoading() {
        findViewById<LoadingLayout>(R.id.loadingLl).showLoading()
    }

    override fun showEmpty() {
        findViewById<LoadingLayout>(R.id.loadingLl).showEmpty()
    }

    override fun showError() {
        findViewById<LoadingLayout>(R.id.loadingLl).showError()
    }

    override fun showNetworkUnavailable() {
        findViewById<LoadingLayout>(R.id.loadingLl).showNoNetwork()
    }

    override fun showProgress() {
        findViewById<ConstraintLayout>(R.id.bottomBar).visibility = View.VISIBLE
    }

    override fun resetStage() {
        findViewById<ChineseCharacterView>(R.id.characterView)?.setActive(false)
    }

    override fun showWordDetail(word: CharacterWordDetail.Data) {
        // Scrolls back to the top so that each new word starts at the beginning of the page.
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        findViewById<TextView>(R.id.pinyin).text = word.pinyin
        findViewById<TextView>(R.id.strokeTv).text = word.stroke
        findViewById<TextView>(R.id.radicalTv).text = word.radical
        findViewById<TextView>(R.id.strokeNum).text = word.strokeNum.toString()
        if (word.wordMeaning.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.meaningLl).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.meaningLl).visibility = View.VISIBLE
            // Only the first `wordMeaning` entry's data is shown. Any further entries are ignored.
            showMeanings(word.word, word.wordMeaning[0].data)
        }
        if (word.video.isEmpty()) {
            findViewById<CommonShapeButton>(R.id.wordVideo).visibility = View.GONE
        } else {
            findViewById<CommonShapeButton>(R.id.wordVideo).visibility = View.VISIBLE
        }
        // Falls back to the GIF when there are no strokes, or when both median lists are empty.
        // Medians from either list are enough to keep the interactive writer.
        if (word.strokes.isNullOrEmpty() || (word.medians.isNullOrEmpty() && word.oriMedians.isNullOrEmpty())) {
            findViewById<ImageView>(R.id.pinyinBg).setBackgroundResource(R.mipmap.card_4)
            findViewById<ImageView>(R.id.gifIv).visibility = View.VISIBLE
            findViewById<View>(R.id.gifMask).visibility = View.VISIBLE
            findViewById<ChineseCharacterView>(R.id.characterView).visibility = View.GONE
            findViewById<CommonShapeButton>(R.id.wordWrite).visibility = View.GONE
            XXBImageLoader.instance.displayImageNoHolder(this, word.strokeGif, findViewById<ImageView>(R.id.gifIv))
            // The listener is cleared in this branch too, so a listener left from an earlier word
            // with stroke data cannot fire.
            findViewById<ChineseCharacterView>(R.id.characterView).setStrokeListener(null)
        } else {
            findViewById<ImageView>(R.id.pinyinBg).setBackgroundResource(R.mipmap.card_3)
            findViewById<ImageView>(R.id.gifIv).visibility = View.GONE
            findViewById<View>(R.id.gifMask).visibility = View.GONE
            findViewById<ChineseCharacterView>(R.id.characterView).visibility = View.VISIBLE
            findViewById<CommonShapeButton>(R.id.wordWrite).visibility = View.VISIBLE
            findViewById<ChineseCharacterView>(R.id.characterView)
                .setStrokeListener(object: ChineseCharacterView.OnStrokeListener {
                    override fun onFinished() {}
                    // End of the already written part of the stroke text
                    private var strokeIndex = 0
                    // Index 0 restarts the colouring and calls `checkAnswer`, and the last index
                    // calls `replayWord`. For a one-stroke word, index 0 is also the last, but
                    // because of the else-if only `checkAnswer` runs.
                    override fun onStrokeChanged(index: Int) {
                        if (index == 0) {
                            strokeIndex = 0
                            presenter?.checkAnswer()
                        } else if (index == word.strokeNames.size - 1) {
                            presenter?.replayWord()
                        }
                        // Out-of-range indices are ignored, so `strokeNames[index]` is never read
                        // past the end of the list.
                        if (index < word.strokeNames.size) {
                            val ss = SpannableString(word.stroke)
                            // The search starts at the previous end, so repeated stroke names map
                            // to successive occurrences. For example, with stroke "a,b,a" and
                            // names [a,b,a], indices 0, 1 and 2 give ends 1, 3 and 5.
                            strokeIndex = word.stroke.indexOf(word.strokeNames[index], strokeIndex) + word.strokeNames[index].length
                            ss.setSpan(ForegroundColorSpan(Color.parseColor("#343434")), 0, strokeIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            findViewById<TextView>(R.id.strokeTv).text = ss
                        }
                    }
                })
                .setNeedShift(word.needShift)
                .setStrokes(word.strokes)
                .setMedians(word.medians)
                .setOriMedians(word.oriMedians)
                .setActive(true)
        }

        findViewById<TextView>(R.id.structureTv).text = word.structure
        // Switches the loading layout to the content state once every field has been filled.
        showContent()
    }

    override fun showCharacterPracticeDialog(word: CharacterWordDetail.Data, code: Int) {
        // Skips the dialog entirely while the activity is finishing. Otherwise it calls
        // `nextWord()` first, the same call that `onPause` makes.
        if (isFinishing) return
        presenter?.nextWord()
        // The listener reads afterPractice when practice finishes, not when it is created. So the lambda
        // assigned after show() still runs. For any other code, afterPractice stays null and nothing extra
        // happens.
        var afterPractice: ((CharacterPracticeDialog) -> Unit)? = null
        CharacterPracticeDialog(this).apply {
            setListener(object: CharacterPracticeDialog.OnPracticeFinishListener {
                override fun onPracticeFinished() {
                    toast("真棒！笔顺全部写完啦～")
                    presenter?.showHint()
                    afterPractice?.invoke(this@apply)
                }
            })
            setWord(word)
            show()
            // Only the no-close code sets the follow-up action and hides the dialog's close
            // control. Every other code gets a dialog that can be closed as usual.
            if (code == CharacterPracticeDialog.getNoCloseCode()) {
                afterPractice = {
                    it.setButtonsVisibility(View.VISIBLE)
                    this@CharacterStageActivity.Main().launch {
                        // Waits one second on the `Main()` scope, then opens the guide page and
                        // finishes this activity.
                        kotlinx.coroutines.delay(1000)
                        this@CharacterStageActivity.startActivity(Intent(this@CharacterStageActivity, ClassDictationGuidePageActivity::class.java))
                        finish()
                    }
                }
                hideCloseForCode(code)
            }
        }
    }

    override fun showNextWordBtn(isLastWord: Boolean?) {
        // A null value is treated the same as false and shows the "next" style.
        if (isLastWord == true) {
            findViewById<CommonShapeButton>(R.id.nextWord).setCompoundDrawables(null,null, null,null)
            findViewById<CommonShapeButton>(R.id.nextWord).text = "完成"
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_word_next)?.let {
                // Bounds must be set because `setCompoundDrawables` uses the drawable's existing
                // bounds. If the drawable cannot be loaded, the previous icon stays, but the text
                // still changes.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                findViewById<CommonShapeButton>(R.id.nextWord).setCompoundDrawables(
                    null,null, it, null
                )
            }
            findViewById<CommonShapeButton>(R.id.nextWord).text = "下一字"
        }
        // Makes only the button visible. If `hideNextWordBtn` has hidden the bottom bar, it stays
        // hidden until `showProgress` runs.
        findViewById<CommonShapeButton>(R.id.nextWord).visibility = View.VISIBLE
    }

    override fun hideNextWordBtn() {
        // Hides the whole bottom bar, not just the button. `showProgress` is the only method here
        // that makes it visible again.
        findViewById<ConstraintLayout>(R.id.bottomBar).visibility = View.GONE
    }

    override fun showWrongAnswer() {
        findViewById<CommonShapeButton>(R.id.lastWord).visibility = View.GONE
    }

    override fun onWordCompleted() {
        findViewById<ImageView>(R.id.done).visibility = View.VISIBLE
    }

    override fun showExitDialog(){
        findViewById<ImageView>(R.id.done).visibility = View.GONE
    }

    override fun hideKeyboard() {
        findViewById<CommonShapeButton>(R.id.lastWord).visibility = View.VISIBLE
    }

    override fun showCorrectAnimation() {
        findViewById<CommonShapeButton>(R.id.nextWord).visibility = View.GONE
    }

    /**
     * The image is swapped first, and the animation starts only if the new drawable is an
     * `AnimationDrawable`. Otherwise nothing plays.
     */
    override fun playWordAudio() {
        findViewById<ImageView>(R.id.trumpet)?.setImageResource(R.drawable.ic_human_audio)
        (findViewById<ImageView>(R.id.trumpet)?.drawable as? AnimationDrawable)?.start()
    }

    override fun showStageFinished() {
        (findViewById<ImageView>(R.id.trumpet)?.drawable as? AnimationDrawable)?.stop()
        // The running animation is stopped before the drawable is replaced with the static icon.
        findViewById<ImageView>(R.id.trumpet)?.setImageResource(R.mipmap.ic_trumpet)
    }
}
