/*
 * Shows the arithmetic home screen as a header with the book's cover, edition and grade above a
 * two-column grid of sections. The presenter is created once the view exists. The book is
 * requested after the enter animation ends or on retry, and onBookLoaded then fills the header and
 * replaces the list. Section clicks, the right-hand switch text and fragment results all go to the
 * presenter, and the go methods start whichever fragment it hands back.
 */
package com.belvatia.activity.ui.arithmetic

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerFragment
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.utils.BookEditionUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils
import com.belvatia.view.customview.GeneralBookCover

class ArithmeticMainFragment : BaseFragment(), ArithmeticMainContract.View {

    private var presenter: ArithmeticMainContract.Presenter? = null
    private var adapter = ArithmeticMainUnitAdapter(ArrayList())
    /**
     * Inflated on the first onBookLoaded and then kept, so a reload updates one header instead of
     * adding another.
     */
    private var head: android.view.View? = null

    override fun provideLayout() = R.layout.fragment_arithmetic_main

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("口算")
        setRightTv("切换")
        setRetryClickListener { presenter?.requestBook() }

        getView()!!.findViewById<RecyclerView>(R.id.rv_arithmetic).layoutManager = GridLayoutManager(context, 2)
        adapter.apply {
            // Each section takes its spanSize columns out of two, and a null item falls back to 2,
            // a full row; two sections with spanSize 1 share a row.
            setSpanSizeLookup { _: GridLayoutManager, position: Int ->
                (getItem(position) as SectionBean?)?.spanSize ?: 2
            }
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: android.view.View, position: Int) {
                    presenter?.onClickClass(position)
                }
            }
        }
        getView()!!.findViewById<RecyclerView>(R.id.rv_arithmetic).adapter = adapter

        presenter = ArithmeticMainPresenter(context, this)
        presenter?.start()
    }

    override fun enableMultiStatus() = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Loading waits for the transition to finish instead of running in onViewCreated.
        presenter?.requestBook()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with start() in onViewCreated, so the presenter is stopped whenever the view is
        // torn down.
        presenter?.stop()
    }

    override fun onBookLoaded(data: ArithmeticData) {
        if (head == null) {
            head = LayoutInflater.from(context).inflate(R.layout.layout_arithmetic_main_header, null) as ViewGroup
            adapter.setHeaderView(head!!)
        }
        head?.findViewById<GeneralBookCover>(R.id.view_arithmetic_main_header_cover)?.setStatus(4)
        head?.findViewById<GeneralBookCover>(R.id.view_arithmetic_main_header_cover)?.setImageByUrl(data.coverUrl)
        head?.findViewById<TextView>(R.id.tv_arithmetic_main_header_version)?.text = BookEditionUtils.getMathEditionString(data.edition)
        // For grade 7 the term slot is filled with an empty string, so only the grade name shows.
        head?.findViewById<TextView>(R.id.tv_arithmetic_main_header_grade)?.text = if (data.grade == 7) {
            getString(R.string.tools_arithmetic_main_grade, GradeUtils.getGradeName(data.grade), "")
        } else {
            getString(R.string.tools_arithmetic_main_grade, GradeUtils.getGradeName(data.grade), TermUtils.getTermShortName(data.term))
        }
        // Clearing first makes a reload replace the sections instead of appending to them; a null
        // section list leaves the grid empty.
        adapter.data.clear()
        data.section?.let {
            adapter.addData(it)
        }
    }

    /**
     * The switch screen is started for a result under RC_SWITCH, and its result arrives in
     * onFragmentResult.
     */
    override fun goSwitch(fragment: SwitchBookFragment) = startForResult(fragment, SwitchBookFragment.RC_SWITCH)

    override fun goAnswer(answer: ArithmeticAnswerFragment) = start(answer)

    override fun goSkill(skill: ArithmeticSkillFragment) = start(skill)

    /**
     * Redraws every item, since the changed section is not identified.
     */
    override fun onSectionStarChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onClickRightTv(view: android.view.View) {
        presenter?.onClickSwitch()
    }
}
