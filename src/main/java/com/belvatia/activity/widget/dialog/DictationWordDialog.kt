/*
 * Shows one dictation character, with its stroke-name text and pinyin, either as a gif or as an
 * animated stroke-by-stroke drawing. setupView reads the arguments, wires the close button, then
 * asks the word data to parse itself. If the stroke lists are unusable it shows the gif; otherwise
 * it passes the lists to ChineseCharacterView and starts playback. While strokes advance, a
 * listener colours the stroke text up to the current stroke, and after each finish it replays the
 * animation. newInstance builds the bundle that setupView expects, under the keys "pinyin" and
 * "word".
 */
package com.belvatia.activity.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationSvgData
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.widget.ChineseCharacterView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DictationWordDialog: XXBBaseDialog() {

    private var wordData: DictationSvgData? = null
    private var pinyin = ""

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // A missing argument leaves pinyin as an empty string.
        pinyin = arguments?.getString("pinyin") ?: ""
        wordData = arguments?.getParcelable("word")
        requireView().findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.strokeTv).text = wordData?.stroke
        requireView().findViewById<TextView>(R.id.pinyin).text = pinyin
        // When wordData is null this block never runs, so only the close button, stroke text and
        // pinyin are set.
        wordData?.parseAndGet { strokeNames, strokeDataList, accurateStrokeDataList, auxiliaryStrokeDataList ->
            if (strokeDataList.isNullOrEmpty() || (accurateStrokeDataList.isNullOrEmpty() && auxiliaryStrokeDataList.isNullOrEmpty())) {
                // No usable stroke data: show the gif instead of the animated character
                requireView().findViewById<ImageView>(R.id.pinyinBg).setBackgroundResource(R.mipmap.dictation_word_dialog_00d)
                val gifIv: ImageView = requireView().findViewById(R.id.gifIv)
                gifIv.visibility = View.VISIBLE
                val maskView: View = requireView().findViewById(R.id.gifMask)
                maskView.visibility = View.VISIBLE
                val characterView: ChineseCharacterView = requireView().findViewById(R.id.characterView)
                characterView.visibility = View.GONE
                XXBImageLoader
                    .instance
                    .displayImage(view.context, wordData?.gifPicture, gifIv)
                // Clearing the listener means no highlighting or delayed replay runs for the gif.
                characterView.setStrokeListener(null)
            } else {
                requireView().findViewById<ImageView>(R.id.pinyinBg).setBackgroundResource(R.mipmap.dictation_word_dialog_00c)
                val gifIv: ImageView = requireView().findViewById(R.id.gifIv)
                gifIv.visibility = View.GONE
                val maskView: View = requireView().findViewById(R.id.gifMask)
                maskView.visibility = View.GONE
                val characterView: ChineseCharacterView = requireView().findViewById(R.id.characterView)
                characterView.visibility = View.VISIBLE
                characterView
                    .setStrokeListener(object : ChineseCharacterView.OnStrokeListener {
                        // End of the stroke text highlighted so far
                        var ref = 0
                        override fun onStrokeChanged(pos: Int) {
                            this@DictationWordDialog.wordData ?: return
                            // Position 0 starts a new pass, such as a replay, so the search must
                            // begin again from the start of the text.
                            if (pos == 0) ref = 0
                            if (pos < strokeNames.size) {
                                val style = SpannableString(this@DictationWordDialog.wordData!!.stroke)
                                // The search starts at ref so that repeated stroke names match
                                // successive occurrences. For example, with text "a,b,a" and names
                                // [a,b,a], pos 0 gives ref 1, pos 1 finds "b" at 2 and gives ref
                                // 3, and pos 2 finds "a" at 4 and gives ref 5.
                                ref = this@DictationWordDialog.wordData!!.stroke.indexOf(strokeNames[pos], ref) + strokeNames[pos].length
                                // Only the range from 0 to ref gets the dark colour, so strokes
                                // not yet drawn keep the TextView's own colour.
                                style.setSpan(ForegroundColorSpan(Color.parseColor("#343434")), 0, ref, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                // The view is looked up again with optional chaining, so a
                                // callback that arrives after the view is gone changes nothing.
                                this@DictationWordDialog.view?.findViewById<TextView>(R.id.strokeTv)?.text = style
                            }
                        }

                        override fun onFinished() {
                            activity?.Main()?.launch {
                                // Waiting 2000 ms before playing again makes the animation loop
                                // with a pause between passes.
                                delay(2000)
                                this@DictationWordDialog.view?.findViewById<ChineseCharacterView>(R.id.characterView)?.play(false)
                            }
                        }
                    })
                    .setNeedShift(wordData?.needShift ?: false)
                    .setStrokes(strokeDataList)
                    .setMedians(accurateStrokeDataList)
                    .setOriMedians(auxiliaryStrokeDataList)
                    .play(true)
            }
        }
    }

    // Layout resource id
    override fun getLayoutResId() = R.layout.dialog_dictation_word

    companion object {
        /**
         * Stores both values in the arguments bundle so that setupView can read them back under
         * the same keys.
         */
        fun newInstance(pinyin: String, word: DictationSvgData): DictationWordDialog =
            DictationWordDialog().also { it ->
                it.arguments = Bundle().also { bundle ->
                    bundle.putString("pinyin", pinyin)
                    bundle.putParcelable("word", word)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
