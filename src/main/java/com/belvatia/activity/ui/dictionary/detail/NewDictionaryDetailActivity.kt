/*
 * Shows one dictionary character: its header fields, a list of numbered meanings, and tappable
 * homophone and same-radical items. The start helper packs the word into the intent. onCreate
 * builds the presenter, whose start calls back showWord, and showWord fills every section from
 * that one word. Audio goes through the shared RxExoAudio singleton: each subscription is passed
 * to addDisposable, and the player is stopped with its listeners cleared in onDestroy.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.dialog.WordActionDialog
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class NewDictionaryDetailActivity : BaseActivity(), DictionaryDetailView {

    companion object {

        /**
         * Does nothing when context is null; the word travels as an extra under the key "word",
         * which the presenter reads back.
         */
        fun start(context: Context?, word: DictionaryWord) {
            context?.let {
                val intent = Intent(context, NewDictionaryDetailActivity::class.java)
                intent.putExtra("word", word)
                context.startActivity(intent)
            }
        }
    }

    private var presenter: DictionaryDetailPresenter? = null

    /**
     * Fills the header views and sets the character and voice click listeners; setOnClickListener
     * replaces any earlier listener, so calling showWord again does not stack them.
     */
    private fun bindWord(word: DictionaryWord) {
        setToolbarTitle("\"${word.word}\"字详情")
        findViewById<TextView>(R.id.word).text = word.word
        findViewById<TextView>(R.id.pinyin).text = "【${word.pinyin}】"
        findViewById<TextView>(R.id.bushou).text = "部首：${word.bushou}"
        findViewById<TextView>(R.id.bihua).text = "笔画：${word.bihua}"
        findViewById<TextView>(R.id.structure).text = "结构：${word.structure}"
        findViewById<TextView>(R.id.stroke).text = word.bishun
        findViewById<TextView>(R.id.word).setOnClickListener {
            WordActionDialog(this@NewDictionaryDetailActivity)
                .apply {
                    setWord(word)
                }
                .show()
        }
        findViewById<ImageView>(R.id.voice).setOnClickListener {
            // The error and completion callbacks both stop the speaker animation and restore the
            // static icon, so the icon resets however playback ends; emitted values are ignored.
            val disposable = RxExoAudio.singleton.play(PlayConfig.fromUrl(word.audio))
                .subscribe(NoOpBooleanConsumer, Consumer {
                    (findViewById<ImageView>(R.id.voice).drawable as? AnimationDrawable)?.stop()
                    findViewById<ImageView>(R.id.voice).setImageResource(R.drawable.new_ic_dictionary_search_voice_static)
                }, Action {
                    (findViewById<ImageView>(R.id.voice).drawable as? AnimationDrawable)?.stop()
                    findViewById<ImageView>(R.id.voice).setImageResource(R.drawable.new_ic_dictionary_search_voice_static)
                })
            // setVisible(true, true) rewinds the AnimationDrawable to its first frame before
            // start, so every tap animates from the beginning.
            if (disposable != null) {
                addDisposable(disposable)
                (findViewById<ImageView>(R.id.voice).drawable as? AnimationDrawable)?.also {
                    it.setVisible(true, true)
                    it.start()
                }
            }
        }
        // INVISIBLE hides the voice button for null or empty audio but keeps its space in the
        // layout.
        if (word.audio.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.voice).visibility = View.INVISIBLE
        }
    }

    /**
     * Clears old items first, so showing a word again does not append duplicates; a null list
     * leaves the section empty.
     */
    private fun showHomophones(word: DictionaryWord) {
        findViewById<FlexboxLayout>(R.id.homophoneFbl).removeAllViews()
        word.samePinyinWords?.forEach { homophone ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_sound_word, findViewById<FlexboxLayout>(R.id.homophoneFbl), false)
            itemView.findViewById<TextView>(R.id.homophoneWord).text = homophone
            itemView.findViewById<TextView>(R.id.homophoneWord).setOnClickListener(HomophoneClickListener(homophone, this@NewDictionaryDetailActivity))
            findViewById<FlexboxLayout>(R.id.homophoneFbl).addView(itemView)
        }
    }

    /**
     * Follows the same steps as showHomophones, but reads sameRadicalWords and attaches
     * RadicalClickListener.
     */
    private fun showSameRadicals(word: DictionaryWord) {
        findViewById<FlexboxLayout>(R.id.sameRadicalFbl).removeAllViews()
        word.sameRadicalWords?.forEach { homophone ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_sound_word, findViewById<FlexboxLayout>(R.id.homophoneFbl), false)
            itemView.findViewById<TextView>(R.id.homophoneWord).text = homophone
            itemView.findViewById<TextView>(R.id.homophoneWord).setOnClickListener(RadicalClickListener(homophone, this@NewDictionaryDetailActivity))
            findViewById<FlexboxLayout>(R.id.sameRadicalFbl).addView(itemView)
        }
    }

    override fun showWord(word: DictionaryWord) {
        // Scrolls back to the top so a newly shown word starts at its header.
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        bindWord(word)
        showMeanings(word)
        showHomophones(word)
        showSameRadicals(word)
    }

    /**
     * Flattens the word into adapter rows: one pinyin row, then for each meaning a numbered
     * description row, plus a words row if that meaning has example words. Two meanings where only
     * the first has words give: pinyin, "1.…", words, "2.…".
     */
    private fun showMeanings(word: DictionaryWord) {
        val dataList = mutableListOf<NewDictionaryDetailMeaningAdapter.Item2>()
        dataList.add(NewDictionaryDetailMeaningAdapter.Item2(word.pinyin, null, null))
        word.meaningList?.forEachIndexed { index, meaning ->
            dataList.add(NewDictionaryDetailMeaningAdapter.Item2(null, "${index+1}.${meaning.meaning}", null))
            if (!meaning.words.isNullOrEmpty()) {
                dataList.add(NewDictionaryDetailMeaningAdapter.Item2(null, null, meaning.words))
            }
        }

        val adapter = NewDictionaryDetailMeaningAdapter(dataList)
        // Turns off nested scrolling so the list scrolls with the surrounding NestedScrollView
        // instead of on its own.
        findViewById<RecyclerView>(R.id.meaningRv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.meaningRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.meaningRv).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "字典详情页"
        setToolbarTitle("详情")
        CommonRepository.getInstance().postExposure("H_E_dictionaryExposureDetails")
        // start reads the intent and calls showWord synchronously, so all the findViewById calls
        // in the bind methods run inside onCreate, after super.onCreate.
        presenter = DictionaryDetailPresenterImpl(this, this)
        presenter?.start()
    }

    override fun provideLayout() = R.layout.activity_new_dictionary_detail

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared player and clears its listeners so playback and callbacks do not
        // outlive this screen.
        RxExoAudio.singleton.stopAndClearListeners()
    }
}
