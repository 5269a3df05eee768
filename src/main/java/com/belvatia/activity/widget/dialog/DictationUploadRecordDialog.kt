/*
 * A dialog that inflates the dictation upload record layout and sets up nothing on it.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R

class DictationUploadRecordDialog : XXBBaseDialog() {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_dictation_upload_record
    }

    override fun setupView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
