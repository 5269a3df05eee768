/*
 * Pairs optional finger-reader data with an optional class list, without extending BaseBean.
 */
package com.belvatia.activity.data.model

data class FlatFingerReaderBean(
    var data: FingerReaderData?,
    var classes: List<FingerReaderClass>?
)
