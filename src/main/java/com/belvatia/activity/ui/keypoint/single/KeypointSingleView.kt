/*
 * Declares the screen callbacks for a knowledge list: showing items, ending a refresh, retrying,
 * and the empty and error states.
 */
package com.belvatia.activity.ui.keypoint.single

import com.belvatia.activity.data.model.KnowledgeMainBean
import com.belvatia.activity.ui.base.BaseView

interface KeypointSingleView : BaseView {

    fun showKnowledgeList(list: List<KnowledgeMainBean.Data>)

    fun finishRefresh()

    fun onRetryClick()

    override fun showEmpty()

    override fun showError()

}
