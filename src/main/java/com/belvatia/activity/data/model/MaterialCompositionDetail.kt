/*
 * Wraps one MaterialDetail in a data property and holds nothing else.
 */
package com.belvatia.activity.data.model

data class MaterialCompositionDetail (
    var data: MaterialDetail
)
