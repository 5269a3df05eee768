/*
 * Declares callbacks for gift outcomes keyed by gift id; the received and failed calls also take a
 * nullable Callback.Action.
 */
package com.belvatia.activity.gift

interface GiftListener {
    fun onGiftReceived(giftId: Int, afterAction: Callback.Action?)
    fun onRefresh()
    fun onGiftFailed(giftId: Int, afterAction: Callback.Action?)
    fun onGiftStatusChanged(giftId: Int)
}
