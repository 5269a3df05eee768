/*
 * Shows a grade drop-down and a book list, and hands every user action to a
 * SwitchBookFragmentPresenter that is created and started in onViewCreated. The view methods from
 * the contract build the widgets (initDropMenu, initAdapter), refill the list (onBookLoaded) and
 * close the screen with a RESULT_OK bundle (finish). Books are requested on first appearance and
 * again from the retry handler.
 */
package com.belvatia.activity.ui.switchbook

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.DropDownMenu

class SwitchBookFragment : BaseFragment(), SwitchBookContract.View {

    private var presenter: SwitchBookContract.Presenter? = null

    companion object {
        const val SPEAK = 1
        const val LISTEN = 2
        const val ARITHMETIC = 3
        const val WORD = 4
        const val DICTATION = 5
        const val SUBJECT = 6
        const val RC_SWITCH = 111

        /**
         * Stores the three ints in the arguments bundle under the keys "subject", "grade" and
         * "type".
         */
        fun newInstance(subject: Int, grade: Int, type: Int): SwitchBookFragment {
            return SwitchBookFragment().apply {
                val args = Bundle()
                args.putInt("subject", subject)
                args.putInt("grade", grade)
                args.putInt("type", type)
                arguments = args
            }
        }
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_switch_book
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("切换课本")
        // Retry reissues the same request that onFirstAppear makes.
        setRetryClickListener {
            presenter?.requestBooks()
        }
        // Until this assignment, presenter is null, so the safe calls in the listeners do nothing.
        this.presenter = SwitchBookFragmentPresenter(context, this)
        presenter?.start()

    }

    override fun onFirstAppear() {
        presenter?.requestBooks()
    }

    override fun onClickBack(view: android.view.View) {
        pop()
    }

    private var adapter: SwitchBookAdapter? = null

    override fun initDropMenu(gradeArray: Int, grade: String) {
        // Uses view!!, so this must only be called once the fragment's view exists.
        view!!.findViewById<DropDownMenu>(R.id.ddm_bw_select_grade)!!.setMenuList(gradeArray, grade)
        view!!.findViewById<DropDownMenu>(R.id.ddm_bw_select_grade)!!.setOnItemSelectedListener(object : DropDownMenu.OnItemSelectedListener {
            override fun onItemSelected(index: Int, value: String) {
                // Only the selected value string reaches the presenter; the index is dropped.
                presenter?.onGradeChange(value)
            }
        })
    }

    override fun initAdapter(subject: String, grade: String) {
        // The adapter starts with an empty list, and onBookLoaded fills it later.
        adapter = SwitchBookAdapter(ArrayList<SwitchBookData>(), subject, grade)
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: android.view.View, position: Int) {
                presenter?.apply {
                    // The adapter parameter of this callback shadows the field, so the field is
                    // reached through this@SwitchBookFragment; getItem may give null, which
                    // onClickBook accepts.
                    onClickBook(this@SwitchBookFragment.adapter?.getItem(position))
                }
            }

        }
        view!!.findViewById<RecyclerView>(R.id.rv_book)!!.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_book)!!.adapter = adapter
    }

    override fun onBookLoaded(grade: String, books: List<SwitchBookData>?) {
        adapter?.setGrade(grade)
        // The old rows are cleared and redrawn before new ones are added, so an empty list ends
        // with no rows; for books = [], the list is cleared, notified twice and nothing is added.
        adapter?.data?.clear()
        adapter?.notifyDataSetChanged()
        if (books?.isEmpty() == true) {
            adapter?.notifyDataSetChanged()
        }
        // A null books skips addData, which also leaves the list empty.
        books?.let {
            adapter?.addData(it)
        }
    }

    override fun finish(bundle: Bundle) {
        // The result is set before pop, so it is in place when the fragment leaves.
        setFragmentResult(Activity.RESULT_OK, bundle)
        pop()
    }
}
