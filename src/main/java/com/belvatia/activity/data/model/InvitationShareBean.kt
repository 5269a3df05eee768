/*
 * Response model carrying one nullable string as data, beside BaseBean's fields.
 */
package com.belvatia.activity.data.model

data class InvitationShareBean(var data: String?): BaseBean()
