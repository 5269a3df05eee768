/*
 * Home promoter entry response holding nullable image and target url strings.
 */
package com.belvatia.activity.data.model

// {"data":{"image":"","url":""}}
data class HomePromoterEnterBean(var data: Data) : BaseBean() {

    data class Data(var image: String?, var url: String?)

}
