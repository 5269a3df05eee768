/*
 * Runs a stroke-by-stroke practice of one Chinese character inside a dialog that cannot be
 * cancelled. setWord supplies the character data, which setUiBeforShow passes to a
 * ChineseCharacterView. The view reports each stroke to a PracticeStrokeListener, which updates
 * the stroke counter and name and plays that stroke's audio. When the character is done, the
 * listener shows the retry and done buttons and notifies the caller's listener. Detaching from the
 * window unbinds the stroke listener, drops the caller's listener and stops audio playback.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.widget.ChineseCharacterView
import com.belvatia.activity.widget.CommonShapeButton

class CharacterPracticeDialog(context: Context) : BaseDialog<CharacterPracticeDialog>(context) {

    interface OnPracticeFinishListener {
        fun onPracticeFinished()
    }

    companion object {
        //传入此值时隐藏关闭按钮
        private var noCloseCode = 1001

        fun getNoCloseCode() = noCloseCode
    }

    private var word: CharacterWordDetail.Data? = null
    private var listener: OnPracticeFinishListener? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_character_practice, null)
    }

    override fun setUiBeforShow() {
        // Back press and outside taps cannot close the dialog, so only done, close or an explicit
        // dismiss can end it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<CommonShapeButton>(R.id.done).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.retry).setOnClickListener {
            // Retry replays the character with play(false), whereas the first run starts it with
            // play(true).
            findViewById<ChineseCharacterView>(R.id.characterView).play(false)
        }
        // Without a word, the title, counter and character view stay as the layout defines them.
        word?.let { w ->
            findViewById<TextView>(R.id.practiseTitle).text = context.getString(R.string.character_practice_title, w.strokes.size)
            // The counter shows stroke 1 before any stroke callback arrives.
            findViewById<TextView>(R.id.strokeNumTv).text = context.getString(R.string.character_practice_stroke, 1)
            findViewById<ChineseCharacterView>(R.id.characterView).setStrokes(w.strokes)
                    .setMedians(w.medians)
                    .setOriMedians(w.oriMedians)
                    .setNeedShift(w.needShift)
                    .setStrokeListener(PracticeStrokeListener(w, this))
                    .play(true)
        }
    }

    class PracticeStrokeListener(private val data: CharacterWordDetail.Data, private val dialog: CharacterPracticeDialog) : ChineseCharacterView.OnStrokeListener {

        override fun onStrokeChanged(index: Int) {
            dialog.findViewById<TextView>(R.id.strokeNumTv).text = dialog.context.getString(R.string.character_practice_stroke, index + 1)
            // Stroke names and audios may be shorter than the stroke list, and an index past
            // either list only updates the counter; for example, index 3 with two names leaves the
            // stroke name text unchanged.
            if (index < data.strokeNames.size) {
                dialog.findViewById<TextView>(R.id.strokeTv).text = data.strokeNames[index]
            }
            if (index < data.audios.size) {
                // The playback result and any error are both passed to the no-op consumers.
                RxExoAudio.singleton.play(PlayConfig.fromUrl(data.audios[index].audio))
                        .subscribe(IgnoreBooleanConsumer.instance, IgnoreThrowableConsumer.instance)
            }
        }

        override fun onFinished() {
            dialog.setButtonsVisibility(View.VISIBLE)
            dialog.listener?.onPracticeFinished()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<ChineseCharacterView>(R.id.characterView).setStrokeListener(null)
        listener = null
        RxExoAudio.singleton.stopAndClearListeners()
    }

    fun setWord(word: CharacterWordDetail.Data): CharacterPracticeDialog {
        this.word = word
        return this
    }

    fun setListener(listener: OnPracticeFinishListener): CharacterPracticeDialog {
        this.listener = listener
        return this
    }

    fun setButtonsVisibility(visibility: Int) {
        findViewById<CommonShapeButton>(R.id.retry).visibility = visibility
        findViewById<CommonShapeButton>(R.id.done).visibility = visibility
    }

    /**
     * Hides the close icon only when code equals noCloseCode (1001); any other code, including -1,
     * leaves it visible.
     */
    fun hideCloseForCode(code: Int): CharacterPracticeDialog {
        if (code != -1 && code == noCloseCode) {
            findViewById<ImageView>(R.id.close).visibility = View.GONE
        }
        return this
    }
}
