/*
 * Response wrapper whose data field carries the phone verification status; it extends BaseBean.
 */
package com.belvatia.activity.data.model

data class BindVerifyCodeBean(
    var data: BindVerifyData
): BaseBean()
