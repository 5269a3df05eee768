/*
 * Shows one dictionary character looked up from a search toolbar. The fragment builds a
 * DictionaryDetailPresenter around itself and sends the typed text to it through requestWord. When
 * onWordLoaded receives a DictionaryWordData, it fills the pronunciation grid, image, form fields,
 * nested meaning grids and two tag lists. Tapping a homophone or same-radical tag requests that
 * word through the same presenter, so every section is rebuilt from the new data. Pronunciations
 * play through the RxExoAudio.singleton instance, which is released when the view is destroyed.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryMeaningList
import com.belvatia.activity.data.model.DictionaryMp3
import com.belvatia.activity.data.model.DictionaryWordData
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictionary.detail.single.DictionaryDetailPresenter
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.widget.FlexibleGridView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_dictionary_detail.*
import kotlinx.android.synthetic.main.layout_toolbar_search.*
import kotlinx.android.synthetic.main.layout_toolbar_search.view.*

class DictionaryDetailFragment : BaseFragment(), DictionaryDetailContract.View {
    // Created in onViewCreated; every call goes through ?. so a callback before that point does
    // nothing.
    private var presenter: DictionaryDetailContract.Presenter? = null
    // Assigned only when context is non-null, so play and release are skipped if it never was.
    private var audio: RxExoAudio? = null

    override fun provideLayout(): Int = R.layout.fragment_dictionary_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set custom toolbar
        val toolbar = LayoutInflater.from(context).inflate(R.layout.layout_toolbar_search, null)
        // The toolbar is inflated without a parent and handed to the base class; the search
        // listeners below reach its views through this local reference.
        setCustomToolbarWithBack(toolbar)

        //set empty tip
        loadingLayout?.setEmptyText(getString(R.string.tools_dictionary_search_hint))
        // Until a word loads, the layout shows the empty state with the search hint as its text.
        showEmpty()

        //attach view
        presenter = DictionaryDetailPresenter(context, this)
        // Start runs right after construction, before any search click can call requestWord.
        presenter?.start()

        context?.let { audio = RxExoAudio.singleton }

        //init views
        toolbar.iv_search.setOnClickListener {
            // The raw field text is passed as is, with no trimming, so an empty field still
            // produces a request.
            presenter?.requestWord(toolbar.et_search.editableText.toString())
        }

        // Retry simulates a search click, so it re-requests whatever text the field holds at that
        // moment.
        setRetryClickListener(View.OnClickListener { toolbar.iv_search.performClick() })
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // The search field is looked up through the activity instead of the stored toolbar
        // reference.
        showSoftInput(activity?.et_search)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The audio player is kept for the view's whole life and released only here.
        audio?.release()
    }

    override fun setEmptyTip(emptyTip: String) {
        loadingLayout?.setEmptyText(emptyTip)
    }

    override fun onWordLoaded(word: DictionaryWordData) {
        // Each section setter replaces its own views; the order between them does not matter.
        setSpell(word.mp3)
        setGif(word.gif)
        setForm(word.bihua,word.structure,word.bushou,word.bishun)
        setMeaning(word.word, word.wordMeaning)
        setHomophone(word.homophone)
        setSameRadicals(word.sameRadical)

        // Every new word, including one reached from a tag, is shown from the top.
        scroll_view.scrollTo(0, 0)
        hideSoftInput()
    }

    override fun enableMultiStatus(): Boolean = true

    private fun setSpell(mp3BeanList: List<DictionaryMp3>?) {
        // With a null list the pronunciation grid is not touched at all.
        if (null != mp3BeanList) {
            fgv_spell.setStyle(0)
            fgv_spell.setColumnCount(2)
            fgv_spell.setSpace(60, 60)
            // A click starts the trumpet animation of that item and plays the mp3 at the same
            // position.
            fgv_spell.setOnItemClickListener(object : FlexibleGridView.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (view.findViewById<View>(R.id.iv_trumpet) as ImageView).run {
                        // The cast requires the trumpet's background in the item layout to be an
                        // AnimationDrawable.
                        val animationDrawable = this.background as AnimationDrawable
                        animationDrawable.apply {
                            // Passing true as the second argument restarts the animation from its
                            // first frame on each click.
                            setVisible(true, true)
                            start()
                        }

                    }

                    // All three subscriber callbacks are empty, so playback errors are ignored.
                    audio?.play(PlayConfig.fromUrl(mp3BeanList[position].path))
                            ?.applyUISchedulers()
                            ?.subscribe({}, {}, {})
                }
            })

            fgv_spell.setAdapter(object : FlexibleGridView.FlexibleGridViewAdapter {
                private var count = 0

                override fun setCount(count: Int) {
                    this.count = count
                }

                // The item count comes from the captured list size, not from the stored count
                // field.
                override fun getCount(): Int {
                    return mp3BeanList.size
                }

                override fun getView(viewGroup: ViewGroup): View {
                    return LayoutInflater.from(context).inflate(R.layout.layout_dictionary_spell_item, null)
                }

                override fun bindView(view: View, position: Int) {
                    val tvSpell = view.findViewById<View>(R.id.tv_spell) as TextView
                    tvSpell.text = mp3BeanList[position].pinyin
                }
            })
        }
    }

    private fun setGif(url: String?) {
        if (!url.isNullOrEmpty()) {
            // A null or empty url leaves the image view as it was.
            context?.let { ImageLoader.loadImage(it, wiv_gif, url) }
        }
    }

    private fun setForm(spellCount: String?, structure: String?, radicals: String?, stroke: String?) {
        // Arguments arrive in the order bihua, structure, bushou, bishun from onWordLoaded.
        tv_stroke_count.text = spellCount
        tv_structure.text = structure
        tv_stroke.text = stroke
        // Radicals may be either a value StringUtils.isUrl accepts, shown as an image, or plain
        // text; exactly one of the two views is visible.
        if (StringUtils.isUrl(radicals)) {
            wiv_radicals.visibility = View.VISIBLE
            tv_radicals.visibility = View.GONE
            context?.let { ImageLoader.loadImage(it, wiv_radicals, radicals) }
        } else {
            wiv_radicals.visibility = View.GONE
            tv_radicals.visibility = View.VISIBLE
            tv_radicals.text = radicals
        }
    }

    private fun setMeaning(keyword: String?, wordMeaningBeanList: List<DictionaryMeaningList>?) {
        fgv_meaning.setStyle(0)
        fgv_meaning.setColumnCount(1)
        fgv_meaning.setAdapter(object : FlexibleGridView.FlexibleGridViewAdapter {
            private var count: Int = 0
            override fun setCount(count: Int) {
                this.count = count
            }

            override fun getCount(): Int {
                // A null list gives zero items, so bindView and its !! are never reached.
                return if (wordMeaningBeanList != null) wordMeaningBeanList.size else 0
            }

            override fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(context).inflate(R.layout.layout_dictionary_meaning_item, null)
            }

            override fun bindView(view: View, position: Int) {
                val wordMeaningBean = wordMeaningBeanList!![position]
                val tvSpell = view.findViewById<View>(R.id.tv_spell) as TextView
                tvSpell.text = wordMeaningBean.pinyin
                //sub meaning
                val meaningBeanList = wordMeaningBean.data
                // Each meaning item holds its own nested grid, and a fresh adapter is attached to
                // it on every bind.
                val flexibleGridView = view.findViewById<View>(R.id.fgv_sub_meaning) as FlexibleGridView
                flexibleGridView.setStyle(0)
                flexibleGridView.setColumnCount(1)
                flexibleGridView.setAdapter(object : FlexibleGridView.FlexibleGridViewAdapter {
                    private var count = 0
                    override fun setCount(count: Int) {
                        this.count = count
                    }

                    override fun getCount(): Int = meaningBeanList.size

                    override fun getView(viewGroup: ViewGroup): View =
                            LayoutInflater.from(context).inflate(R.layout.layout_dictionary_sub_meaning_item, null)

                    override fun bindView(view: View, position: Int) {
                        val tvMark = view.findViewById<View>(R.id.rtv_mark) as TextView
                        val tvMeaning = view.findViewById<View>(R.id.tv_meaning) as TextView
                        val tvPhrase = view.findViewById<View>(R.id.tv_example_phrase) as TextView

                        val meaningBean = meaningBeanList[position]
                        // Marks are 1-based: position 0 shows "1".
                        tvMark.text = (position + 1).toString()
                        tvMeaning.text = meaningBean.meaning
                        // The phrase text must be set before highlighting, because
                        // highlightKeyWord builds its spannable from the view's current text.
                        tvPhrase.text = meaningBean.words
                        highlightKeyWord(tvPhrase, meaningBean.words, keyword)
                    }
                })
            }
        })
    }

    private fun setHomophone(list: List<String>) {
        // One TextView tag is inflated per homophone string.
        tfl_homophone.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tvHomophone = LayoutInflater.from(context).inflate(R.layout.layout_dictionary_homophone_item, null) as TextView
                tvHomophone.text = s
                return tvHomophone
            }
        }
        // Returning true marks the tap as handled; the tapped homophone becomes the next lookup.
        tfl_homophone.setOnTagClickListener({ view: View?, position: Int, parent: FlowLayout? ->
            presenter?.requestWord(list[position])
            true
        })
    }

    private fun setSameRadicals(list: List<String>) {
        // Same-radical tags reuse the homophone item layout.
        tfl_same_radical.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tvHomophone = LayoutInflater.from(context).inflate(R.layout.layout_dictionary_homophone_item, null) as TextView
                tvHomophone.text = s
                return tvHomophone
            }
        }
        tfl_same_radical.setOnTagClickListener({ view: View?, position: Int, parent: FlowLayout? ->
            presenter?.requestWord(list[position])
            true
        })
    }

    // Colors each character of string that, as a one-character string, equals keyWord, so a
    // keyWord longer than one character never matches. Spans use offsets into string but are
    // applied to the view's text, so the two must be the same text. Example: string "ab", keyWord
    // "b" gives one orange span from 1 to 2. Nothing happens if either argument is empty.
    fun highlightKeyWord(textView: TextView, string: String?, keyWord: String?) {
        if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(keyWord)) {
            val charArray: CharArray = string!!.toCharArray()
            val spannableString: SpannableString = SpannableString(textView.text)
            // The range 0..size-1 visits every index; an empty string never gets here because of
            // the check above.
            for (i in 0..charArray.size - 1) {
                if (TextUtils.equals(charArray[i].toString(), keyWord)) {
                    // Without a context no span is added, but the unchanged text is still set
                    // again.
                    context?.run {
                        StringUtils.setColorSpan(spannableString, ContextCompat.getColor(this, R.color.orange), i, i + 1)
                    }
                }
            }
            textView.setText(spannableString)
        }
    }
}
