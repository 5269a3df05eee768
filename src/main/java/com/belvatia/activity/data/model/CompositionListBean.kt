/*
 * Wraps CompositionListData under the data key and extends BaseBean.
 */
package com.belvatia.activity.data.model

data class CompositionListBean(var data: CompositionListData) : BaseBean()
