/*
 * Listener passed to each poster share. A completed share posts a task-complete event for the
 * daily-share task; a cancel, an error or a start does nothing.
 */
package com.belvatia.activity.ui.poster.share

import com.belvatia.activity.data.event.TaskCompleteNotifyBean
import com.belvatia.activity.data.model.TaskType
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus

class ShareResultListener: UMShareListener {
    override fun onResult(media: SHARE_MEDIA?) {
        // Posted on every result, whatever the platform, so listeners may see the task completed
        // more than once.
        EventBus.getDefault().post(TaskCompleteNotifyBean(TaskType.DAILY_SHARE.id))
    }

    override fun onCancel(media: SHARE_MEDIA?) {
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
    }

    override fun onStart(media: SHARE_MEDIA?) {
    }
}
