/*
 * Carries a single non-null Account value.
 */
package com.belvatia.activity.data.model

data class InfoChangeNotification(
    var account: Account
)
