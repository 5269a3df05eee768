/*
 * Marker annotation kept only in source; it declares no allowed values.
 */
package com.belvatia.activity.data.model

@Retention(AnnotationRetention.SOURCE)
annotation class Status
