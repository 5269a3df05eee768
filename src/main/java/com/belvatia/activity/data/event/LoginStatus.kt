/*
 * Marker annotation kept only in source; the compiler drops it, so runtime reflection cannot see
 * it.
 */
package com.belvatia.activity.data.event

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class LoginStatus
