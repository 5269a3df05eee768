/*
 * Response wrapper extending BaseBean whose data payload is one plain string.
 */
package com.belvatia.activity.data.model

data class ShortLinkBean(var data: String): BaseBean()
