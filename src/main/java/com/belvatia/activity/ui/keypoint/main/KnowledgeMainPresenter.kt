/*
 * Presenter contract for the knowledge screen, adding term selection.
 */
package com.belvatia.activity.ui.keypoint.main

import com.belvatia.activity.ui.base.Startable

interface KnowledgeMainPresenter : Startable{
    fun selectTerm(term: String)
}
