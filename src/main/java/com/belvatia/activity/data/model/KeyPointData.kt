/*
 * Groups key points under a subject number; know may be null.
 */
package com.belvatia.activity.data.model

data class KeyPointData(var subject: Int, var know: List<KeyPointKnow>?)
