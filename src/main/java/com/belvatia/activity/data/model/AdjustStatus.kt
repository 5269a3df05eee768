/*
 * Response wrapper whose data object carries a single succeed flag parsed from JSON.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class AdjustStatus(var data: Status): BaseBean() {
    data class Status(@SerializedName("succeed")var succeed: Boolean)
}
