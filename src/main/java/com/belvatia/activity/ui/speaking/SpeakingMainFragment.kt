/*
 * Hosts the speaking list screen. It builds the presenter when the view is created, asks it for
 * the book on first appearance, and draws the returned cover header and unit/class list. Row
 * clicks, the title-bar switch text and the retry button are forwarded to the presenter, which
 * calls back to navigate or to switch between loading, error and content states.
 */
package com.belvatia.activity.ui.speaking

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.data.model.ListenSpeakData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.speaking.answer.SpeakingAnswerFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.view.customview.GeneralBookCover

// 口语
class SpeakingMainFragment: BaseFragment(), SpeakingMainContract.View {

    private var presenter: SpeakingMainContract.Presenter? = null

    override fun provideLayout() = R.layout.fragment_listening_main

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("口语")
        setRightTv("切换")
        // 口语加载页的"加载失败,重试"的点击监听
        setRetryClickListener (object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                presenter?.requestBook()
            }
        })
        val rvListening = getView()!!.findViewById<RecyclerView>(R.id.rv_listening)
        rvListening.layoutManager = LinearLayoutManager(context)
        // The presenter is created and started here, before onFirstAppear triggers requestBook,
        // because start reads the stored edition, grade and term that the request uses.
        presenter = SpeakingMainPresenter(context, this)
        presenter?.start()
    }

    /**
     * 首次加载回调
     * 加载网络数据[当前course]
     */
    override fun onFirstAppear() {
        presenter?.requestBook()
    }

    // 右上角文字点击响应
    override fun onClickRightTv(view: android.view.View) {
        presenter?.onClickSwitch()
    }

    /**
     * @param   data 口语的课本封面信息[当前course]
     * @param   classes 口语的unit和示例列表[当前course]
     *
     */
    override fun onBookLoaded(data: ListenSpeakData, classes: MutableList<ListenSpeakClass>) {
        // Inflated against the RecyclerView to get its layout params but not attached to it; the
        // adapter adds it as its header.
        val header = LayoutInflater.from(context).inflate(R.layout.layout_listening_main_header,
            view!!.findViewById(R.id.rv_listening), false)
        // A new adapter is built on every load, so a reload after switching books replaces the old
        // list and header entirely.
        val adapter = SpeakingMainAdapter(classes)
        adapter.setHeaderView(header)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            presenter?.onClickClass(adapter.getItem(position))
        }
        val rvListening = view!!.findViewById<RecyclerView>(R.id.rv_listening)
        rvListening.adapter = adapter
        //使用封面
        header.findViewById<GeneralBookCover>(R.id.bc_cover).setStatus(4)
        // 设置当前加载页的course的cover信息
        header.findViewById<GeneralBookCover>(R.id.bc_cover).setImageByUrl(data.coverImg)
        header.findViewById<TextView>(R.id.tv_edition).text = data.edition
        header.findViewById<TextView>(R.id.tv_grade).text = data.grade
    }

    override fun enableMultiStatus() = true

    override fun goExercise(edition: String, grade: String, unit: String, clazz: String) {
        val fragment = SpeakingAnswerFragment.newInstance(edition, grade, unit, clazz)
        start(fragment)
    }

    override fun goSwitch(fragment: SwitchBookFragment) {
        // Request code 111 must match the value the presenter checks in onFragmentResult, or the
        // switch result is ignored.
        startForResult(fragment, 111)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The base class handles the result first; the presenter then decides whether it is a
        // successful book switch.
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

}
