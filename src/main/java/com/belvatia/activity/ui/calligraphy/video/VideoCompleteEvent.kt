/*
 * EventBus payload carrying the finished word's id; equality and hash depend only on that id.
 */
package com.belvatia.activity.ui.calligraphy.video

class VideoCompleteEvent(val id: Int) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is VideoCompleteEvent && id == other.id
        }
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "CalligraphyVideoNotify(id=$id)"
    }
}
