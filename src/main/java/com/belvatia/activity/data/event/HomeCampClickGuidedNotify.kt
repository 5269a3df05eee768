/*
 * Holds one guided flag; the data class supplies equals, hashCode and toString.
 */
package com.belvatia.activity.data.event

data class HomeCampClickGuidedNotify(val guided: Boolean)
