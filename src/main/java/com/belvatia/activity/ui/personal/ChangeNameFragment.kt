/*
 * Lets the user edit one name and return it to the screen that opened it. newInstance stores the
 * old name under the "name" argument, and onViewCreated fills the field with it. The save button
 * checks the text first and shows a toast if it is empty or too wide. Valid text goes back as a
 * RESULT_OK result under the same "name" key, and the fragment then pops itself. Invalid input
 * leaves the screen open.
 */
package com.belvatia.activity.ui.personal

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.StringUtils
import com.belvatia.activity.utils.toast
import kotlinx.android.synthetic.main.fragment_change_name.*

class ChangeNameFragment : BaseFragment() {

    override fun provideLayout(): Int {
        return R.layout.fragment_change_name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("修改姓名")
        // If there are no arguments or no "name" entry, the field starts empty. Otherwise the
        // cursor is placed at the end of the old name.
        arguments?.getString("name")?.let { name ->
            et_name.setText(name)
            et_name.setSelection(name.length)
        }
        sb_save.setOnClickListener {
            when {
                TextUtils.isEmpty(et_name.text.toString()) -> context?.toast("姓名为空")
                // Length is measured by StringUtils.measureWidth, not String.length, so the limit of 6
                // is in that helper's units. Empty input is rejected first.
                StringUtils.measureWidth(et_name.text.toString()) > 6 -> context?.toast("姓名过长")
                else -> {
                    val bundle = Bundle()
                    bundle.putString("name", et_name.text.toString())
                    // PersonalFragment opens this screen with startForResult(RC_NAME), so this
                    // bundle reaches it through onFragmentResult.
                    setFragmentResult(Activity.RESULT_OK, bundle)
                    pop()
                }
            }
        }
    }

    companion object {
        fun newInstance(oldName: String): ChangeNameFragment = ChangeNameFragment().apply {
            arguments = Bundle().apply {
                putString("name", oldName)
            }
        }
    }
}
