/*
 * Wraps a nullable VideoData under JSON key data, alongside BaseBean fields.
 */
package com.belvatia.activity.data.model

data class VideoBean(var data: VideoData?) : BaseBean()
