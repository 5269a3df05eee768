/*
 * Presenter contract for the course screen, with start coming from Startable.
 */
package com.belvatia.activity.ui.main.quality

import com.belvatia.activity.ui.base.Startable

interface QualityCoursePresenter : Startable {

}
