/*
 * Extends BaseBean and carries a nullable SubclassDetailData payload.
 */
package com.belvatia.activity.data.model

data class SubclassDetailBean(
    var data: SubclassDetailData?
) : BaseBean()
