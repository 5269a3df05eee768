/*
 * Gson model: nullable groups, each a big_type name with a nullable small_type section list.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class KnowledgeMainBean(val data: List<Data>?) : BaseBean() {

    data class Data(@SerializedName("big_type") val typeName: String, @SerializedName("small_type") val sections: List<Section>?)
    /**
     * score is mutable, so it can change after parsing.
     */
    data class Section(val id: Int, val name: String, var score: Int)
}
