/*
 * Task-list view contract: start, stop and refresh tasks, and handle the adapter's row clicks.
 */
package com.belvatia.activity.ui.main.scholar

import com.belvatia.activity.ui.base.Startable

interface ScholarTaskView : Startable, ScholarTaskAdapter.OnTaskItemClickListener {
    fun stop()
    fun refreshTasks()
}
