/*
 * Carries chapter, section and star rating for an arithmetic notification.
 */
package com.belvatia.activity.data.model

data class ArithmeticNotifyBean(
        var chapter: String,
        var section: String,
        var star: Int
) {
}
