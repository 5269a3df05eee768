/*
 * Wraps a nested Data object holding a single integer online field.
 */
package com.belvatia.activity.data.model

data class GrowingIOInitBean(var data: Data) : BaseBean() {

    data class Data(var online: Int)
}
