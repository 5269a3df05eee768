/*
 * Sends a module's progress report to a listener as a ProgressData value: star, total and right
 * counts, content type, a last-module flag and nextType.
 */
package com.belvatia.activity.ui.main.course.answer.flow

interface ProgressListener {
    fun onProgress(data: ProgressData)
    
    data class ProgressData(
            val star: Int,
            val total: Int,
            val right: Int,
            val type: Int,
            val isLastModule: Boolean,
            val nextType : Int
    ) {
        override fun toString(): String =
                "Data(star=$star, total=$total, right=$right, type=$type, isLastModule=$isLastModule, nextType=$nextType)"
    }
}
