/*
 * Holds a nullable SwitchBookData list as data, extending BaseBean.
 */
package com.belvatia.activity.data.model

data class SwitchBookBean(
        var data: List<SwitchBookData>?
) : BaseBean()
