/*
 * Notification carrying a single Boolean update flag about dictation data.
 */
package com.belvatia.activity.data.model

data class DictationNotifyBean(
        var update: Boolean
)
