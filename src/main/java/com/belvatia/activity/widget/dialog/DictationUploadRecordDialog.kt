package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View

class DictationUploadRecordDialog : XXBBaseDialog() {

    override fun getLayoutResId(): Int {
        return 2131493314
    }

    /**
     * The layout is shown as is; no views get listeners here.
     */
    override fun setupView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
