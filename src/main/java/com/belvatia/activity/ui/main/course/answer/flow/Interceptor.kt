/*
 * Lets another object decide, per content type, whether back is consumed.
 */
package com.belvatia.activity.ui.main.course.answer.flow

interface Interceptor {
    fun intercept(type: Int): Boolean
}
