/*
 * Response wrapper exposing the has_finished_class flag as received; data may be null.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ClassScholarReceiveBean(var data: Data?) : BaseBean() {
    data class Data(@SerializedName("has_finished_class") var received: Boolean)
}
