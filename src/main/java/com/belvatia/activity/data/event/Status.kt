/*
 * Source-only marker annotation; it is absent from compiled classes and from reflection.
 */
package com.belvatia.activity.data.event

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class Status
