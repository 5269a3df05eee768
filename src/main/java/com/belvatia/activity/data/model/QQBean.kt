/*
 * Reading location formats the stored value into a string resource, so the getter never returns
 * null.
 */
package com.belvatia.activity.data.model

import com.belvatia.activity.AppLike
import com.belvatia.activity.R

class QQBean {
    var key: String? = null
    var location: String? = null
        get() = AppLike.instance.getString(R.string.account_qq_group_title).format(field)
}
