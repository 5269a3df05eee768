/*
 * Declares the two halves of the textbook catalog screen: the presenter loads, deletes and reacts
 * to taps on classes, and the view receives the flattened book and opens a stage.
 */
package com.belvatia.activity.ui.fingerreader.catalog

import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FlatFingerReaderBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.fingerreader.stage.FingerReaderStageFragment

interface FingerReaderCatalogContract {

    interface Presenter: BasePresenter {

        fun requestBook()

        fun deleteBook()

        /**
         * Receives a nullable class so that taps on rows which are not classes can be passed
         * straight through.
         */
        fun onClickClass(clazz: FingerReaderClass?)

    }

    interface View: BaseView {

        fun onBookLoaded(book: FlatFingerReaderBean)

        fun showStage(stage: FingerReaderStageFragment)

    }

}
