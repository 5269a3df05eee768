/*
 * Presenter contract: a start step plus a way to reload handouts.
 */
package com.belvatia.activity.ui.main.course.recourse

import com.belvatia.activity.ui.base.Startable

interface ClassResourceContract : Startable {

    fun loadHandouts()

}
