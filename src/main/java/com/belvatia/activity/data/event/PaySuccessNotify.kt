/*
 * Holds an Int type; the empty companion lets callers add extension members to it.
 */
package com.belvatia.activity.data.event

data class PaySuccessNotify(val type: Int) {
    companion object
}
