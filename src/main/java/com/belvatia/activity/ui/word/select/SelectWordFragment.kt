/*
 * Shows a list of words to pick from and opens a learn or exercise screen. onViewCreated wires the
 * buttons, the right-side text and the list, then builds the presenter and calls start; loading
 * waits for onFirstAppear. User actions go to the presenter along with the shared adapter, and the
 * presenter answers through the View callbacks below, which switch between empty and content
 * states, the right-side text and whether the buttons are enabled.
 */
package com.belvatia.activity.ui.word.select

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.ReciteWordData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import com.belvatia.activity.ui.word.learn.LearnWordFragment
import com.belvatia.activity.widget.ShadowButton

class SelectWordFragment: BaseFragment(), SelectWordContract.View {


    companion object {

        /**
         * Packs the book as a Parcelable under "book" and the index under "index" in the fragment
         * arguments.
         */
        fun newInstance(book: ReciteWordData, index: Int): SelectWordFragment{
            return SelectWordFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("book", book)
                    putInt("index", index)
                }
            }
        }
    }

    private var presenter: SelectWordContract.Presenter? = null
    /**
     * Built with an empty list so it can be attached and handed to the presenter before any words
     * load; onWordsLoaded replaces its contents.
     */
    private var adapter: SelectWordAdapter = SelectWordAdapter(arrayListOf())

    override fun provideLayout(): Int = R.layout.fragment_select_recite_word

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRightTv("选择")
        loadingLayout?.setEmptyText("没有错词哦~")
        setRetryClickListener(object: android.view.View.OnClickListener{

            override fun onClick(v: android.view.View?) {
                presenter?.initChoicePool()
            }
        })

        getView()!!.findViewById<ShadowButton>(R.id.sb_learn).setOnClickListener {
            presenter?.beginLearnWords(0, adapter)
        }

        getView()!!.findViewById<ShadowButton>(R.id.sb_test).setOnClickListener {
            presenter?.beginExerciseWords(adapter)
        }

        getView()!!.findViewById<RecyclerView>(R.id.rv_back_word_select_words).apply {
            layoutManager = LinearLayoutManager(this@SelectWordFragment.context)
            adapter = this@SelectWordFragment.adapter
        }

        // Here this is the fragment, so the presenter gets the same adapter the list shows.
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.onClickItem(this.adapter, position)
        }

        // The listeners above use presenter?., so clicks before this line do nothing.
        presenter = SelectWordPresenter(context, this)

        presenter?.start()

    }

    override fun onFirstAppear() {
        presenter?.initChoicePool()
    }

    override fun onSelectAll() {
        setRightTv("取消")
    }

    override fun onCancelSelect() {
        setRightTv("选择")
    }

    /**
     * The empty branch leaves the adapter's rows as they are. For a non-empty list, the old rows
     * are cleared before adding, and setting isSelectable to false hides the icons and marks every
     * word as selected again.
     */
    override fun onWordsLoaded(words: List<ReciteWord>) {
        if (words.isEmpty()){
            showEmpty()
            hideRightTv()
        } else{
            adapter.data.clear()
            adapter.addData(words)
            adapter.isSelectable = false
            showContent()
        }
    }

    /**
     * Zero disables both buttons and any other count enables them; isEnabled and the ShadowButton
     * status are set together.
     */
    override fun onSelectWords(selectedCount: Int) {
        if (selectedCount == 0){
            view!!.findViewById<ShadowButton>(R.id.sb_learn).isEnabled = false
            view!!.findViewById<ShadowButton>(R.id.sb_test).isEnabled = false
            view!!.findViewById<ShadowButton>(R.id.sb_learn).setStatus(false)
            view!!.findViewById<ShadowButton>(R.id.sb_test).setStatus(false)
        } else{
            view!!.findViewById<ShadowButton>(R.id.sb_learn).isEnabled = true
            view!!.findViewById<ShadowButton>(R.id.sb_test).isEnabled = true
            view!!.findViewById<ShadowButton>(R.id.sb_learn).setStatus(true)
            view!!.findViewById<ShadowButton>(R.id.sb_test).setStatus(true)
        }
    }

    override fun goLearn(learn: LearnWordFragment) {
        start(learn)
    }

    override fun goExercise(exercise: WordExerciseFragment) {
        start(exercise)
    }

    override fun onClickRightTv(view: android.view.View) {
        presenter?.onClickSelectAll(adapter)
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
