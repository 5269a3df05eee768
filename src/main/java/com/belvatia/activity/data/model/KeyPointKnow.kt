/*
 * A single key point, identified by an integer id, with a name.
 */
package com.belvatia.activity.data.model

data class KeyPointKnow(var id: Int, var name: String)
