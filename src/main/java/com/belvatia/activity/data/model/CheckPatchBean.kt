/*
 * Wraps a patch-check response by adding a CheckPatchData payload to BaseBean.
 */
package com.belvatia.activity.data.model

data class CheckPatchBean(
        var data: CheckPatchData
) : BaseBean()
