package com.belvatia.activity.data.model

/**
 * 教材版本列表
 */
data class FingerReaderBookListBean (
    var data:List<FingerReaderBookListData>?
):BaseBean()
