/*
 * Holds a tab index and a goCourse flag defaulting to true.
 */
package com.belvatia.activity.data.model

data class SwitchCourseTabBean(var tab: Int, var goCourse: Boolean? = true)
