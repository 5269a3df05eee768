/*
 * Extends BaseBean and carries a nullable ReciteWordData payload.
 */
package com.belvatia.activity.data.model

data class ReciteWordBean(
    var data: ReciteWordData?
) : BaseBean()
