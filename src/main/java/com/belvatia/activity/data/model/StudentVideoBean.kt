/*
 * Wraps a single non-nullable StudentVideoData under the data key.
 */
package com.belvatia.activity.data.model

data class StudentVideoBean(
        var data: StudentVideoData) : BaseBean()
