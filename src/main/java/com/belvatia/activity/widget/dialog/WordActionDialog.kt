/*
 * A dialog for one dictionary word: setWord stores it, onCreateView builds the layout with a close
 * button, and setUiBeforShow copies the word, its pinyin and its stroke order into the views just
 * before showing, so setWord must be called before show.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryWord

/**
 * Shows the tapped dictionary character large, with its reading and stroke order.
 */
class WordActionDialog(context: Context) : BaseDialog<WordActionDialog>(context) {

    private var word: DictionaryWord? = null

    fun setWord(word: DictionaryWord) {
        this.word = word
    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        val view = View.inflate(context, R.layout.dialog_word_action, null)
        view.findViewById<View>(R.id.dialog_close).setOnClickListener { dismiss() }
        return view
    }

    override fun setUiBeforShow() {
        // With no word set, all three fields are left empty.
        mOnCreateView.findViewById<TextView>(R.id.word).text = word?.word
        mOnCreateView.findViewById<TextView>(R.id.pinyin).text = word?.pinyin
        mOnCreateView.findViewById<TextView>(R.id.stroke).text = word?.bishun
    }
}
