/*
 * Adds one non-null Boolean data flag to BaseBean's fields.
 */
package com.belvatia.activity.data.model

data class OneStepLoginBean(
        val data: Boolean
): BaseBean()
