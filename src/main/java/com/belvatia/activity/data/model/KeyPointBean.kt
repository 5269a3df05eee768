/*
 * Response model wrapping a nullable list of KeyPointData; callers must null-check it.
 */
package com.belvatia.activity.data.model

data class KeyPointBean(var data: List<KeyPointData>?) : BaseBean()
