/*
 * Shows one dictation section's words in a three-column grid, with a back button and a start
 * button, and leaves all data handling to a presenter. launch packs the section id, title and item
 * list into the Intent, and the presenter reads them back in start(). Presenter callbacks can
 * arrive on EventBus background threads, so the button text and list refresh are posted to the UI
 * thread. onDestroy stops the presenter so that it unregisters from EventBus.
 */
package com.belvatia.activity.ui.dictation.third

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_dictation_third.*

import java.util.ArrayList

/**
 * 听写第三层级
 */
class DictationThirdActivity : BaseActivity(), DictationThirdView {

    companion object {
        /**
         * Does nothing when context is null. The extra keys used here must match the keys the
         * presenter reads.
         */
        fun launch(context: Context?, list: ArrayList<HomeDictationSecondBean.ItemList>, sectionId: Long, sectionTitle: String) {
            context?.let {
                val intent = Intent(context, DictationThirdActivity::class.java)
                intent.putExtra("sectionId", sectionId)
                intent.putExtra("sectionTitle", sectionTitle)
                intent.putParcelableArrayListExtra("list", list)
                context.startActivity(intent)
            }
        }
    }

    override fun provideLayout(): Int = 2131492942

    override fun enableMultiStatus(): Boolean = false

    override fun enableLightStatusBar(): Boolean = false

    override fun baseMode(): Boolean = false

    private var presenter: DictationThirdPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听写汉字目录页"
        ImmersionBar.with(this).init()
        ImmersionBar.setTitleBar(this, clTop)
        back.setOnClickListener {
            onClickBack()
        }
        // Uses a safe call because the presenter is only created after this listener is set.
        start.setOnClickListener {
            presenter?.startDictation()
        }
        presenter = DictationThirdPresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun showTitle(title: String) {
        titleTv.text = title
    }

    override fun showButtonText(content: String) {
        runOnUiThread {
            start.text = content
        }
    }

    /**
     * Builds a new adapter each time it is called. The presenter later changes these same Word
     * objects in place, so notifyWordsChanged can redraw them.
     */
    override fun showWords(words: List<DictationListBean.Word>) {
        val adapter = DictationThirdWordAdapter(words)
        wordRv.layoutManager = GridLayoutManager(this, 3)
        wordRv.adapter = adapter
    }

    override fun notifyWordsChanged() {
        runOnUiThread {
            wordRv.adapter?.notifyDataSetChanged()
        }
    }

}
