/*
 * Extends BaseBean with a single nullable string payload held in data.
 */
package com.belvatia.activity.data.model

data class LoginTokenBean(
    var data: String?
) : BaseBean()
