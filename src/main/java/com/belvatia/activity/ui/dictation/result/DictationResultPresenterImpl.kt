/*
 * Drives the dictation result screen. start() reads the score, the word list, the right count, the
 * used time, the next-step flag and the section title from the launching DictationResultActivity's
 * intent. It then subscribes to EventBus, posts a ready notice, and opens the share result when
 * any word is right. showResultSummary() turns that state into a time title, stars, a report line
 * and a button layout. Word clicks use bitmaps that arrive later through the EventBus subscriber.
 * returnWrongWords() and onNextStep() end the screen with result Intents, and stop() must run to
 * unsubscribe.
 */
package com.belvatia.activity.ui.dictation.result

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.belvatia.activity.data.model.DictationListBean.Word
import com.belvatia.activity.data.source.ScoreCalculator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationResultPresenterImpl(private val context: Context?, private val view: DictationResultView) : DictationResultPresenter {
    private var score = 0
    private var words: ArrayList<Word>? = null
    private var rightCount = 0
    private var hasNextStep = false
    private var wordBitmaps: List<List<Bitmap>>? = null
    private var sectionTitle: String = ""
    /**
     * The value -1 means no time was given: the time title is skipped and the next button is
     * hidden in both branches of showResultSummary.
     */
    private var usedTime: Int = -1

    override fun showResult() {
        view.openShareResult(score, rightCount, words!!, hasNextStep, usedTime,sectionTitle, 1)
    }
    override fun showResultSummary() {
        context?.let {
            if(usedTime!=-1){
                var time  = ""
                // Example: usedTime 125 gives min 2 and second 5, which renders as "2:05". A whole
                // minute such as 120 renders its seconds as "00".
                val second = usedTime%60
                val min = usedTime/60
                time = when {
                    second<=0 -> "00"
                    second<10 -> "0$second"
                    else -> second.toString()
                }
                view.showTitle("用时：${if(min<=0) 0 else min}:$time")
            }
            view.showStars(ScoreCalculator.getScoreLevel(score))
            // The wrong count is derived as list size minus rightCount, so a null list gives 0
            // minus rightCount.
            val wrongCount = (words?.size ?: 0) - rightCount
            view.showReport("共完成${words?.size ?: 0}个，写对${rightCount}个，错${wrongCount}个")
            words?.let { view.showWords(it) }

            // With wrong words and a timed run, the next button shows only when there is no next
            // step, or when the score is at least 60. An untimed run always hides it.
            if (wrongCount > 0) {
                if(usedTime!=-1){
                    view.showCorrectText("消灭错字得三星")
                    if (!hasNextStep) {
                        view.showNextText("完成")
                    } else {
                        if (score >= 60) {
                            view.showNextText("下一关")
                        }else{
                            view.hideNextButton()
                        }
                    }
                }else{
                    view.showCorrectText("消灭错字")
                    view.hideNextButton()
                }

            } else {
                view.hideCorrectButton()
                if(usedTime!=-1){
                    if (hasNextStep) {
                        view.showNextText("下一关")
                    } else {
                        view.showNextText("完成")
                    }
                }else{
                    view.hideNextButton()
                }

            }
        }
    }


    override fun returnWrongWords() {
        words?.let {
            val wrongWords = arrayListOf<Word>()
            for (word in it) {
                // Any score other than exactly 100 counts the word as wrong.
                if (word.score != 100) {
                    wrongWords.add(word)
                }
            }
            val data = Intent()
            data.putParcelableArrayListExtra("words", wrongWords)
            view.finishWithResult(data)
        }
    }

    /**
     * Delivered on the main thread, and only while this presenter is registered between start()
     * and stop().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWordsBitmapLoaded(bitmaps: DictationWordsBitmapWrapper) {
        wordBitmaps = bitmaps.bitmaps
    }

    override fun onWordClicked(pos: Int) {
        // pos must be inside both lists. A missing list compares against -1, so the check fails
        // and nothing opens.
        if (pos < (words?.size ?: -1) && pos < (wordBitmaps?.size ?: -1)) {
            val word = words?.get(pos)
            val bitmaps = wordBitmaps?.get(pos)
            word?.let {
                // A single-character word shows only its first bitmap, plus whether it scored a
                // full 100.
                if (word.word.length == 1) { //单字
                    bitmaps?.let { view.showWordDialog(word.word, bitmaps[0], word.score == 100) }
                } else {
                    bitmaps?.let {
                        // Each part of answer split on "|" fills one slot in order, and slots
                        // without a part stay 0. For example, "80|100" gives [80, 100, 0, 0].
                        val scores = intArrayOf(0, 0, 0, 0)
                        val list = word.answer?.split("|")
                        list?.let {
                            for (i in 0 until list.size) {
                                scores[i] = list[i].toInt()
                            }
                        }
                        view.showResultDialog(word.word, bitmaps, scores)
                    }
                }
            }

        }
    }

    override fun onNextStep() {
        if (hasNextStep) {
            val data = Intent()
            data.putExtra("nextStep", true)
            view.finishWithResult(data)
        } else {
            view.exitToSelect()
        }
    }

    override fun start() {
        // Fields are loaded only when the view is a DictationResultActivity. Otherwise the
        // defaults above stay.
        val activity = view as? DictationResultActivity
        activity?.let {
            // A missing score extra gives 100, but a null intent gives 0.
            score = it.intent?.getIntExtra("score", 100) ?: 0
            words = it.intent?.getParcelableArrayListExtra("words")
            rightCount = it.intent?.getIntExtra("rightCount", 0) ?: 0
            usedTime = it.intent?.getIntExtra("usedTime",-1)?:-1
            hasNextStep = it.intent?.getBooleanExtra("hasNextStep", false) ?: false
            sectionTitle = it.intent.getStringExtra("sectionTitle")
        }

        view.updateShareVisibility(rightCount)

        // Registering before the post means this presenter is already subscribed when the ready
        // notice goes out.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(DictationResultReadyNotify(true))

        // The share result opens on its own only when at least one word was written right.
        if (rightCount>0){
            view.openShareResult(score, rightCount, words!!, hasNextStep, usedTime,sectionTitle, 1)
        }

    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

}
