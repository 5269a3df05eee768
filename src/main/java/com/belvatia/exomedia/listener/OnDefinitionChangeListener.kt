/*
 * Groups the video definition constants NONE, HIGH and LOW in the companion of a source-retained
 * annotation.
 */
package com.belvatia.exomedia.listener

/**
 * 视频清晰度切换回调
 */
interface OnDefinitionChangeListener {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Definition {
        companion object DefinitionCompanion {
            const val NONE = 0
            const val HIGH = 1
            const val LOW = 2
        }
    }
}
