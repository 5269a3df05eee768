/*
 * Wraps a mutable list of course products as a response body extending BaseBean.
 */
package com.belvatia.activity.data.model

data class CourseProductListBean (
    var data:MutableList<CourseProductBean>
): BaseBean()
