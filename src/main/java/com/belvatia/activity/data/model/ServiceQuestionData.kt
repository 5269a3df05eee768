/*
 * Single question record holding id, title, content and an order value.
 */
package com.belvatia.activity.data.model

data class ServiceQuestionData(var content: String, var id: Int, var order: Int, var title: String)
