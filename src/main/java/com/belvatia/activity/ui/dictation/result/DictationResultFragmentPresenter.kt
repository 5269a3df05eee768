/*
 * A factory function returns the result page's presenter as an object. start reads the score, the
 * words and their drawn bitmaps from the arguments, and stores each word before inflated shows
 * them. Words and bitmaps are matched by position. Posting DictationNotifyBean tells subscribers
 * that the stored words changed.
 */
package com.belvatia.activity.ui.dictation.result

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.db.DictationDbUtils
import com.belvatia.activity.data.model.DictationNotifyBean
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.data.source.ScoreCalculator
import org.greenrobot.eventbus.EventBus

/**
 * The word book's result page (DictationResultContract): each written word is stored as mastered
 * (1) or wrong (2) in its book and class, the stars follow the score, and the wrong words go back
 * to the stage to be written again.
 */
fun DictationResultPresenter(context: Context?, view: DictationResultContract.View): DictationResultContract.Presenter =
    object : DictationResultContract.Presenter {
        private var score = 0
        private var rightCount = 0
        private var words: List<DictationWordData> = emptyList()
        private var bitmaps: List<Bitmap> = emptyList()

        override fun start() {
            // With no arguments nothing is saved, and the page shows no words and the star level
            // for a score of 0.
            val args = (view as? Fragment)?.arguments ?: return
            score = args.getInt("score")
            rightCount = args.getInt("rightCount")
            words = args.getParcelableArrayList("words") ?: emptyList()
            bitmaps = args.getParcelableArrayList("wordBitmaps") ?: emptyList()
            val now = System.currentTimeMillis()
            words.forEach {
                // Only exactly 100 counts as mastered; a score of 95, for example, is stored as
                // wrong (2).
                it.master = if (it.score == 100) 1 else 2
                it.time = now
                DictationDbUtils.saveWrongWord(it)
            }
            // Each class is updated once, however many of its words appear.
            words.map { it.class_id }.distinct().forEach { DictationDbUtils.updateClassMasterWord(it) }
            EventBus.getDefault().post(DictationNotifyBean(true))
        }

        override fun inflated() {
            view.setStar(ScoreCalculator.getScoreLevel(score))
            view.onWordsLoaded(words)
            // For example, with 5 words and rightCount 3 the rewrite action shows; with rightCount
            // 5 it is hidden.
            if (words.size - rightCount > 0) view.setText("消灭错字") else view.hideText()
        }

        override fun onClickWord(position: Int) {
            val word = words.getOrNull(position) ?: return
            // A word with no bitmap at the same position opens no dialog.
            bitmaps.getOrNull(position)?.let { view.showWordDialog(word.word, it, word.master == 1) }
        }

        // Only the words not marked mastered go back, under "words".
        override fun dealWrongWords() =
            view.dismiss(Bundle().apply { putParcelableArrayList("words", ArrayList(words.filter { it.master != 1 })) })

        override fun popToMain() = view.dismissToMain()
    }
