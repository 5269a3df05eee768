/*
 * Lets the user edit a name passed in through the "name" extra and returns the edited value to the
 * caller. start opens the screen for a result. onCreate fills the field with the old name and puts
 * the cursor at its end. The save button rejects empty text and accepts only text whose
 * StringUtils.measureWidth is at most 6. Accepted text goes back under the same "name" key with
 * RESULT_OK, and the screen then finishes.
 */
package com.belvatia.activity.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager

import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.StringUtils

import kotlinx.android.synthetic.main.activity_change_name.*

class ChangeNameActivity : BaseActivity() {

    companion object Launcher {
        /**
         * A null activity makes this a no-op. Otherwise the caller receives the edited name in its
         * own onActivityResult under the given requestCode.
         */
        fun start(activity: Activity?, oldName: String, requestCode: Int) {
            if (activity != null) {
                val intent = Intent(activity, ChangeNameActivity::class.java)
                intent.putExtra("name", oldName)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_change_name
    }

    override fun softInputMode(): Int {
        // Resizing the window keeps the name field and save button above the soft keyboard.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("修改姓名页")
        setToolbarTitle("修改姓名")
        // If the extra is missing, the field stays empty and the user must type a name before
        // saving.
        val name = intent?.getStringExtra("name")
        if (name != null) {
            et_name.setText(name)
            et_name.setSelection(name.length)
        }

        sb_save.setOnClickListener {
            // Only empty text is rejected here, so a name of spaces passes on to the width check.
            if (TextUtils.isEmpty(et_name.text.toString())) {
                toast("姓名为空")
                return@setOnClickListener
            }
            // the measured name length may be at most 6
            if (StringUtils.measureWidth(et_name.text.toString()) <= 6) {
                val data = Intent()
                data.putExtra("name", et_name.text.toString())
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                toast("姓名过长")
            }
        }
    }
}
