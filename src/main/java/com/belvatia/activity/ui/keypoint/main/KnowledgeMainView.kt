/*
 * Callbacks the knowledge presenter uses to set the title and term label.
 */
package com.belvatia.activity.ui.keypoint.main

import com.belvatia.activity.ui.base.BaseView

interface KnowledgeMainView : BaseView {

    fun setToolbarTitle(title: String)

    fun setRightTv(term: String)
}
