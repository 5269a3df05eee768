/*
 * Response bean extending BaseBean, with a nullable dictation book data payload.
 */
package com.belvatia.activity.data.model

data class DictationBean(
        var data: DictationBookData?
) : BaseBean()
