/*
 * Wraps one Account in a mutable property; equality follows the Account's own equals.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.Account

data class RemoteInfoChangeNotification(var account: Account)
