/*
 * Pairs a required integer id with a required name.
 */
package com.belvatia.activity.data.model

data class AssistTeacher(var id: Int, var name:String)
