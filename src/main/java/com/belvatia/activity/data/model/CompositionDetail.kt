/*
 * Wraps a single Composition as the data field of a BaseBean response.
 */
package com.belvatia.activity.data.model

data class CompositionDetail(var data: Composition): BaseBean()
