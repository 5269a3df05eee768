/*
 * Runs the screen for choosing a grade plus Chinese, math and English textbook editions.
 * onViewCreated creates a CompleteInfoPresenter, starts it, then binds the four
 * InformationItemView rows to it. Each label setter writes one row's right label and then
 * re-checks the next button through applySubmitStatus. Tapping the button sends the four current
 * labels to submit. goHome leaves for HomeFragment.
 */
package com.belvatia.activity.ui.complete

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.ShadowButton

/**
 * 完善信息
 */
class CompleteInfoFragment : BaseFragment(), CompleteInfoContract.View {

    override fun provideLayout(): Int = R.layout.fragment_complete_info

    /**
     * Assigned in onViewCreated; until then every presenter?. call is skipped.
     */
    private var presenter: CompleteInfoContract.Presenter? = null

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = CompleteInfoPresenter(
                context,
                this)
        // start runs before bindGradeEditions, so anything it triggers runs before the rows are
        // bound.
        presenter?.start()

        presenter?.bindGradeEditions(
                requireView().findViewById(R.id.iiv_grade),
                requireView().findViewById(R.id.iiv_chinese),
                requireView().findViewById(R.id.iiv_math),
                requireView().findViewById(R.id.iiv_english))

        // Labels are read when the tap happens, not when the listener is set; a null label throws
        // through the !!.
        requireView().findViewById<ShadowButton>(R.id.sb_next).setOnClickListener {
            presenter?.submit(
                    requireView().findViewById<InformationItemView>(R.id.iiv_grade).rightLabel!!,
                    requireView().findViewById<InformationItemView>(R.id.iiv_chinese).rightLabel!!,
                    requireView().findViewById<InformationItemView>(R.id.iiv_math).rightLabel!!,
                    requireView().findViewById<InformationItemView>(R.id.iiv_english).rightLabel!!)
        }
        // Hides any soft keyboard once setup is done.
        hideSoftInput()
    }

    /**
     * Hides the toolbar and shows the in-layout title and description instead.
     */
    override fun initViewForComplete() {
        hideToolbar()

        requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
    }

    /**
     * Keeps the toolbar, sets its title, and relabels the next button.
     */
    override fun initViewForInfo() {
        setTitle("选择年级和教材版本")

        requireView().findViewById<ShadowButton>(R.id.sb_next).text = "确定"
    }

    override fun setGrade(grade: String) {
        requireView().findViewById<InformationItemView>(R.id.iiv_grade).rightLabel = grade

        applySubmitStatus()
    }

    override fun setChinese(chinese: String) {
        requireView().findViewById<InformationItemView>(R.id.iiv_chinese).rightLabel = chinese

        applySubmitStatus()
    }

    override fun setMath(math: String) {
        requireView().findViewById<InformationItemView>(R.id.iiv_math).rightLabel = math

        applySubmitStatus()
    }

    override fun setEnglish(english: String) {
        requireView().findViewById<InformationItemView>(R.id.iiv_english).rightLabel = english

        applySubmitStatus()
    }

    /**
     * GONE also removes the rows from layout, but their labels stay and are still read by
     * applySubmitStatus and by the click handler.
     */
    override fun showEditions(show: Boolean) {
        requireView().findViewById<InformationItemView>(R.id.iiv_chinese).visibility =
                if (show) View.VISIBLE else View.GONE

        requireView().findViewById<InformationItemView>(R.id.iiv_math).visibility =
                if (show) View.VISIBLE else View.GONE

        requireView().findViewById<InformationItemView>(R.id.iiv_english).visibility =
                if (show) View.VISIBLE else View.GONE
    }

    /**
     * Enables the button when the grade name maps to 7, or when no row still shows the 请选择
     * placeholder. Example: grade chosen, math still 请选择, grade not 7 gives false; a grade mapping
     * to 7 gives true even with every edition unchosen. A null label, even on a hidden row, throws
     * through !!.
     */
    override fun applySubmitStatus() {
        val choose = "请选择"

        val grade = requireView().findViewById<InformationItemView>(R.id.iiv_grade).rightLabel!!

        val chinese = requireView().findViewById<InformationItemView>(R.id.iiv_chinese).rightLabel!!

        val math = requireView().findViewById<InformationItemView>(R.id.iiv_math).rightLabel!!

        val english = requireView().findViewById<InformationItemView>(R.id.iiv_english).rightLabel!!

        when {
            // 年级为7时，不需要检查其他三项
            GradeUtils.getGradeFromName(grade) == 7 ->
                requireView().findViewById<ShadowButton>(R.id.sb_next).status = true

            // 其他年级，四项都已选择时，才去更改状态
            (grade != choose && chinese != choose && math != choose && english != choose) ->
                requireView().findViewById<ShadowButton>(R.id.sb_next).status = true

            // 任一选项未选择时，未填写完全
            else -> requireView().findViewById<ShadowButton>(R.id.sb_next).status = false
        }
    }

    /**
     * Starts HomeFragment through startWithPop rather than a plain start.
     */
    override fun goHome() {
        val fragment = HomeFragment()

        startWithPop(fragment)
    }

    companion object {

        /**
         * The two values meant for newInstance's from argument.
         */
        const val FROM_LOGIN = 1

        const val FROM_INFO = 2

        /**
         * Stores from in the arguments bundle under the key "from"; no other step is done here.
         */
        fun newInstance(from: Int): CompleteInfoFragment {
            val fragment = CompleteInfoFragment()

            val arg = Bundle()

            arg.putInt("from", from)

            fragment.arguments = arg

            return fragment
        }

    }

}
