/*
 * Plain Gson model for a code, msg and obj reply that does not extend BaseBean.
 */
package com.belvatia.activity.data.model

data class VerifyCodeBean (
        var code: Int,
        var msg: String,
        var obj: String
)
